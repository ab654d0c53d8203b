/*
 * Drives the whole inbox path in one run, with each step relying on the last. The home screen
 * schedules the message alarm and fetches column 31 into MessageDB. More then opens InboxActivity,
 * and its adapter is checked against that store. Refresh is pressed twice: first with nothing new
 * on StubServer, then after StubServer.addMessage, so the count of 6 depends on the five kept
 * earlier. A row click marks the message read and opens MessageDetailActivity, whose WebView back
 * handling is checked. stored() reads MessageDB directly, so the assertions see what was
 * persisted, not only the in-memory Subject.
 */
package com.sohu.auto.complain.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.inbox.InboxActivity;
import com.sohu.auto.complain.modules.inbox.MessageDetailActivity;
import com.sohu.auto.complain.modules.more.MoreActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StubServer;

/**
 * The inbox opened from More: stored and fetched messages, refresh, a message page.
 */
public class InboxTest extends InboxTestBase {

    @Test
    public void inboxListsRefreshesAndOpensAMessage() throws Exception {
        final HomeActivity home = openHome();
        final ComplainApplication app = (ComplainApplication) home.getApplication();
        // Home starts the repeating new-message check (its run is NewMessageAlarmTest's).
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // Home fetches the newest five messages of column 31 and keeps them on the device.
        waitFor(() -> app.getSubjectByID("31").messageList.size() == 5);
        // The database holds the five as well, so the fetch was written to the device and not only
        // kept in the application's Subject.
        assertEquals(5, stored().size());

        home.findViewById(R.id.moreButton).performClick();
        MoreActivity more = next(MoreActivity.class);
        more.findViewById(R.id.boxLayout).performClick();
        InboxActivity inbox = next(InboxActivity.class);
        ListView list = (ListView) inbox.findViewById(R.id.inboxPullRefreshListView);
        // This equals the stored count only because InboxTestBase emptied the database first;
        // messages left by earlier tests would raise it.
        assertEquals(5, list.getAdapter().getCount());

        // Refresh with nothing new.
        inbox.findViewById(R.id.okLinearLayout).performClick();
        // The refresh answers asynchronously, so the toast text is polled rather than read once.
        waitFor(() -> "没有新消息".equals(ShadowToast.getTextOfLatestToast()));

        // Refresh after the server got a new message: it comes first, the kept ones follow.
        int id = StubServer.addMessage("新的投诉处理通知");
        inbox.findViewById(R.id.okLinearLayout).performClick();
        // Five kept plus one new gives 6; the count is awaited because the list changes only after
        // the fetch returns.
        waitFor(() -> list.getAdapter().getCount() == 6);
        Message first = (Message) list.getAdapter().getItem(0);
        assertEquals(id, first.id);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新的投诉处理通知", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_order_imgarrow).getVisibility()); // unread
        // The new message is written to MessageDB too, so the stored count follows the list: 5 + 1
        // = 6.
        assertEquals(6, stored().size());

        // A row opens the message page and marks the message read.
        shadowOf(list).performItemClick(0);
        // The read flag is already 0 in the database when the click returns, before the detail
        // screen is taken.
        assertEquals(0, stored().get(0).isNew);
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.message_detail);
        // The page loads the url of the Message object taken from the adapter, not one read again
        // from storage.
        assertEquals(first.url, shadowOf(web).getLastLoadedUrl());
        assertEquals("收件箱", ((TextView) detail.findViewById(R.id.titleMessageTextView)).getText().toString());
        // A link opens inside the page; back first returns to the message, then closes.
        // Robolectric's WebView records no pages, so both loads are entered as the engine would.
        String link = stored().get(1).url;
        // stored().get(1) is an older message, used here only for its url as a link target.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(first.url);
        shadowOf(web).pushEntryToHistory(link);
        // With two history entries the WebView can go back, so this press calls goBack and the
        // page stays open.
        pressBack(detail);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // After one goBack no earlier entry is left, so this press finishes the activity.
        pressBack(detail);
        assertTrue(detail.isFinishing());

        // Back closes the inbox; the home screen ran, so nothing else opens.
        pressBack(inbox);
        assertTrue(inbox.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sends only a key-down event straight to onKeyDown, so each activity's own back handling
     * runs; no key-up follows.
     */
    private static void pressBack(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Reads column 31 from MessageDB on every call, so the list reflects the database at that
     * moment; index 0 is the newest message.
     */
    private static List<Message> stored() {
        Subject subject = MessageDB.instance(RuntimeEnvironment.getApplication()).getMessageByCid("31");
        return subject.messageList;
    }
}
