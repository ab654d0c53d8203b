/*
 * Follows a complaint's comments through the details screen, the comment form, the comment list
 * web page and the reply form. Each child screen's outcome is handed back with giveResult before
 * its parent is used again. The test's WebView only records the URL it was asked to load, so page
 * contents are fetched from the stub server with Seed.page.
 */
package com.sohu.auto.complain.ordersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.Seed;
import com.sohu.auto.complain.modules.ordersearch.CommentActivity;
import com.sohu.auto.complain.modules.ordersearch.CommentListActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Comments on a complaint: none yet, one posted, the comment page, and a reply from its link. */
public class CommentTest extends OrderSearchTestBase {

    @Test
    public void commentPostedThenListedAndReplied() throws Exception {
        ComplainDetailsActivity details = openDetails("100102");
        // With no comments yet, the comment entry only gives a toast and opens no list.
        details.findViewById(R.id.okLinearLayout).performClick();
        waitFor(() -> "暂无网友评论".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        details.findViewById(R.id.commentLayout).performClick();
        CommentActivity comment = next(CommentActivity.class);
        // An empty comment only gets a toast.
        comment.findViewById(R.id.commentButton).performClick();
        waitFor(() -> "评论内容不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) comment.findViewById(R.id.commentEditText)).setText("同款车也遇到过，店里态度很差。");
        comment.findViewById(R.id.commentButton).performClick();
        waitFor(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Once the form's result is handed back, the same entry opens the comment list instead of
        // giving the toast.
        giveResult(details, comment);

        details.findViewById(R.id.okLinearLayout).performClick();
        CommentListActivity list = next(CommentListActivity.class);
        WebView web = list.findViewById(R.id.message_detail);
        String url = shadowOf(web).getLastLoadedUrl();
        // The trailing & keeps the match exact: without it, complaintId=1001020 would match as
        // well.
        assertTrue(url, url.contains("complaintId=100102&"));
        String page = Seed.page(url);
        assertTrue(page, page.contains("同款车也遇到过，店里态度很差。"));

        // the page's reply link opens the comment screen in reply mode
        Matcher link = Pattern.compile("sohuauto://complaint/comment/\\d+").matcher(page);
        assertTrue(link.find());
        // The test's WebView follows no links, so a tap is simulated by handing the reply URL to
        // the page's WebViewClient.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group());
        CommentActivity reply = next(CommentActivity.class);
        assertEquals("回复评论", ((Button) reply.findViewById(R.id.commentButton)).getText().toString());
        ((EditText) reply.findViewById(R.id.commentEditText)).setText("我的也是，已经投诉了。");
        reply.findViewById(R.id.commentButton).performClick();
        waitFor(reply::isFinishing);
        giveResult(list, reply);
        // After the reply the list loads a URL that differs from the first, and the page at that
        // URL holds the reply.
        waitFor(() -> !url.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(Seed.page(shadowOf(web).getLastLoadedUrl()).contains("我的也是，已经投诉了。"));
    }
}
