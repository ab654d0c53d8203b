package com.sohu.auto.complain.ordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchResultActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.complain.modules.ordersearch.dialog.ProcessingProgressDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The details of a complaint: its fields, processing steps, similar complaints and sharing. */
public class ComplainDetailsTest extends OrderSearchTestBase {

    @Test
    public void detailsShowFieldsStepsSimilarAndShare() throws Exception {
        ComplainDetailsActivity details = openDetails("100104");
        assertEquals("2013-04-03 09:20", text(details, R.id.orderDateTextView));
        assertEquals("河北省-石家庄市", text(details, R.id.cityTextView));
        assertEquals("60%", text(details, R.id.progressTextView));
        assertEquals("您的投诉已转交厂家处理。", text(details, R.id.manufacturersAnswerTextView));
        // The factory block shows because this complaint has a factory answer with an author.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_factory).getVisibility());
        assertEquals("回答者：比亚迪客户服务中心", text(details, R.id.fieldAuthorTextView2));
        // The count comes from the detail reply's commentListTotal, which is zero for this
        // complaint.
        assertEquals("0评论", text(details, R.id.okTextView));

        details.findViewById(R.id.progressButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProcessingProgressDialog);
        Dialog steps = ShadowDialog.getLatestDialog();
        assertTrue(steps.isShowing());
        assertEquals("(2013-04-02 11:05)", text(steps, R.id.userComplainDateTextView));
        assertEquals("(2013-04-12 17:30)", text(steps, R.id.manufacturerResultDateTextView));
        // A step with no time shows an empty string, not empty brackets.
        assertEquals("", text(steps, R.id.userResultDateTextView));
        assertEquals(View.VISIBLE, steps.findViewById(R.id.blueLinearLayout).getVisibility());
        steps.findViewById(R.id.titleCancelButton).performClick();
        assertFalse(steps.isShowing());

        // "similar complaints": the chooser's first entry searches the same brand and model
        details.findViewById(R.id.similarButton).performClick();
        // The chooser is a new dialog; comparing against steps keeps the wait from ending on the
        // closed steps dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != steps);
        ViewGroup entries = ShadowDialog.getLatestDialog().findViewById(R.id.messageListView);
        // Rows are found by id 0, so the chooser is expected to give each row its index as its id.
        assertEquals("更多比亚迪-F3投诉", ((TextView) entries.findViewById(0).findViewById(R.id.textView)).getText().toString());
        entries.findViewById(0).performClick();
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        ClassifySearchResultActivity similar = next(ClassifySearchResultActivity.class);
        // A count of 1 means no other complaint in the stub data shares this brand and model.
        assertEquals("查询 \"比亚迪-F3\" 投诉共1条", text(similar, R.id.searchContentTextView));

        // the share button (onClickShare from the layout) opens the share board; its text is ShareTest's
        details.findViewById(R.id.shareLayout).performClick();
        clickDialogItem("更多");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
    }

    /** Real text measuring: a long author under the second answer must not push its time apart. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longAnswerAuthorLeavesTheTimeWhole() throws Exception {
        // Only with native graphics is the text laid out for real. A single line and a right edge
        // inside the window then show that the time fits beside the long author.
        ComplainDetailsActivity details = openDetails("100102");
        TextView time = details.findViewById(R.id.comeFromDateTextView2);
        int[] at = new int[2];
        time.getLocationInWindow(at);
        assertEquals("  2013-02-18 16:00", time.getText().toString());
        assertEquals(1, time.getLineCount());
        assertTrue(at[0] + time.getWidth() <= time.getRootView().getWidth());
    }

    /**
     * Two overloads are needed because Activity and Dialog each declare their own findViewById and
     * share no type that has it.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
