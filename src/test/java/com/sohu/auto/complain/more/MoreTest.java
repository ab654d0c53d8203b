/*
 * Three independent tests, each opening a fresh More screen through openMore. rowsOpenTheirScreens
 * pairs two parallel arrays by index, clicks each row and consumes the intent it started, so each
 * iteration sees only its own start. lookupByNumber covers an empty, an unknown and a known
 * complaint number against StubServer. noticeSettingIsSavedAndReadBack checks that the checkbox
 * state reaches ComplainApplication.sMySettings and shows again in a new MoreActivity.
 */
package com.sohu.auto.complain.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.inbox.InboxActivity;
import com.sohu.auto.complain.modules.more.AboutActivity;
import com.sohu.auto.complain.modules.more.HelpActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.RecommendListActivity;
import com.sohu.auto.complain.modules.more.SuggestionActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The More screen's rows, its complaint lookup and its new-complaint notice setting.
 */
public class MoreTest extends MoreTestBase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MoreActivity more = openMore();
        // rows[i] must open screens[i], so both arrays keep the same order and length.
        int[] rows = { R.id.classifySearchLayout, R.id.haveComplainLayout, R.id.newComplainLayout, R.id.boxLayout,
                R.id.aboutLayout, R.id.helpLayout, R.id.suggestionLayout, R.id.recommendedLayout };
        Class<?>[] screens = { ClassifySearchActivity.class, EditCarInfoActivity.class, HomeActivity.class,
                InboxActivity.class, AboutActivity.class, HelpActivity.class, SuggestionActivity.class,
                RecommendListActivity.class };
        // After the loop this holds the last intent started, the one from the recommended row.
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            // Some rows start their screen only after a server call, so the loop waits until a
            // start is queued.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent from the queue, so the next iteration's
            // peek sees only the newer start.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // the recommended list was fetched from the server for its flag first
        assertEquals(RecommendListActivity.RECOMMEND, started.getIntExtra("flag", -1));
        assertFalse(((ComplainApplication) RuntimeEnvironment.getApplication()).sRecommands.isEmpty());
    }

    @Test
    public void lookupByNumber() throws Exception {
        MoreActivity more = openMore();
        EditText number = (EditText) more.findViewById(R.id.orderEditText);

        more.findViewById(R.id.searchButton).performClick();
        // The empty-number check needs no server, so a short idle is enough before reading the
        // toast.
        idleFor(10);
        assertEquals("请输入您的投诉单号", ShadowToast.getTextOfLatestToast());

        number.setText("999999");
        more.findViewById(R.id.searchButton).performClick();
        // StubServer has no complaint 999999, so its not-found toast is awaited.
        waitFor(() -> "投诉单号不存在".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("100102");
        more.findViewById(R.id.searchButton).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ComplainDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The found Complain travels as the serializable extra "Complain"; its id and title come
        // from StubServer's record 100102.
        Complain complain = (Complain) details.getSerializableExtra("Complain");
        assertEquals("100102", complain.id);
        assertEquals("4S店服务态度差", complain.title);
    }

    @Test
    public void noticeSettingIsSavedAndReadBack() throws Exception {
        MoreActivity more = openMore();
        CheckBox box = (CheckBox) more.findViewById(R.id.newComplainInformCheckBox);
        // The test expects the notice setting to be off when More first opens.
        assertFalse(box.isChecked());
        // Clicking the row, not the box itself, toggles it and writes the setting at once.
        more.findViewById(R.id.newComplainInformLayout).performClick();
        assertTrue(box.isChecked());
        assertTrue(ComplainApplication.sMySettings.getInform());

        // Back to the home screen and into More again: the box shows the saved setting.
        more.findViewById(R.id.cancelLinearLayout).performClick();
        idleFor(10);
        assertTrue(more.isFinishing());
        // home is the HomeActivity kept by openMore, reused after More closed.
        home.findViewById(R.id.moreButton).performClick();
        MoreActivity again = next(MoreActivity.class);
        // A new MoreActivity has no state from the finished one, so the checked box comes from the
        // saved setting.
        assertTrue(((CheckBox) again.findViewById(R.id.newComplainInformCheckBox)).isChecked());
    }
}
