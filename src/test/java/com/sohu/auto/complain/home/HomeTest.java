/*
 * Exercises the home screen opened from the launcher. It covers the latest-complaints list with
 * its counts, paging, pull-to-refresh and reload, and opening a complaint's details both from the
 * list and from the stored complaints. It also covers the menu's buttons and exit question, the
 * legend shown on first use, and the once-a-day update check. Expected rows and counts come from
 * the same server the app calls, through Seed, so the checks follow whatever data that server
 * holds. Every test opens home through homeWithList, which waits for the list adapter, and the
 * database singleton is cleared before each test.
 */
package com.sohu.auto.complain.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.complain.AppTestBase;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.Seed;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.dialog.CustomListDialog;
import com.sohu.auto.complain.base.widget.MyMenu;
import com.sohu.auto.complain.base.widget.PullToRefreshListView;
import com.sohu.auto.complain.base.widget.viewflow.ViewFlow;
import com.sohu.auto.complain.database.MyComplaintDB;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.modules.editcomplain.EditCarInfoActivity;
import com.sohu.auto.complain.modules.home.HomeActivity;
import com.sohu.auto.complain.modules.home.LegendDialog;
import com.sohu.auto.complain.modules.home.adapter.ComplainItemAdapter;
import com.sohu.auto.complain.modules.more.MoreActivity;
import com.sohu.auto.complain.modules.more.SuggestionActivity;
import com.sohu.auto.complain.modules.ordersearch.ClassifySearchActivity;
import com.sohu.auto.complain.modules.ordersearch.ComplainDetailsActivity;
import com.sohu.auto.framework.net.ClientSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The home screen's jobs (issue 6), from the launcher. */
public class HomeTest extends AppTestBase {

    @Before
    public void forgetComplaintDb() throws Exception {
        // MyComplaintDB keeps the first context it was given; each test has a new app and data dir.
        Field instance = MyComplaintDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field through reflection is the only way the test reaches it,
        // because the field is private.
        instance.set(null, null);
    }

    @Test
    public void latestComplaintsPageAndRefresh() throws Exception {
        // Complaints are filed first, so the list has more than one page before home loads it.
        JSONArray all = ensureTwoPages();
        HomeActivity home = homeWithList();
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.complainListView);
        // Only the counts are read from this one-item page.
        JSONObject counts = serverList(1);
        assertEquals(counts.getString("COUNTFINISH"), text(home, R.id.solveItemTextView));
        assertEquals(counts.getString("COUNT"), text(home, R.id.unsolvedItemTextView));
        ComplainItemAdapter first = adapter(list);
        // One page of the home list holds 20 complaints.
        assertEquals(20, first.getCount());
        assertRow(list, 0, all.getJSONObject(0));
        assertRow(list, 19, all.getJSONObject(19));

        home.findViewById(R.id.footerTextView).performClick();
        waitFor(() -> adapter(list).getCount() > 20);
        // The second page adds up to 20 more, so with fewer than 40 in total the count is all of
        // them. For example, 27 complaints give 27 rows.
        assertEquals(Math.min(40, all.length()), adapter(list).getCount());
        assertRow(list, 20, all.getJSONObject(20));

        pullDown(list);
        // A refresh installs a new adapter, so a change of identity signals that the reload has
        // arrived.
        waitFor(() -> adapter(list) != first);
        // After the refresh only the first page is shown again.
        assertEquals(20, adapter(list).getCount());

        ComplainItemAdapter pulled = adapter(list);
        home.findViewById(R.id.footerTextView).performClick();
        waitFor(() -> adapter(list).getCount() > 20);
        // Page two is loaded first, so the reload below is seen to drop back to one page starting
        // from the newest complaint.
        home.findViewById(R.id.okLinearLayout).performClick();
        waitFor(() -> adapter(list) != pulled);
        assertEquals(20, adapter(list).getCount());
        assertRow(list, 0, all.getJSONObject(0));
    }

    @Test
    public void tappingAComplaintOpensItsDetails() throws Exception {
        JSONObject newest = serverList(1).getJSONArray("complaintList").getJSONObject(0);
        HomeActivity home = homeWithList();
        ListView list = (ListView) home.findViewById(R.id.complainListView);
        // The header takes position 0 and child 0, so the newest complaint is at position 1 and
        // child 1.
        list.performItemClick(list.getChildAt(1), 1, 0); // position 0 is the pull-down header
        Complain complain = detailsOpened();
        assertEquals(newest.getString("id"), complain.id);
        assertEquals(newest.getString("title"), complain.title);
    }

    @Test
    public void myComplaintsListsTheStoredOnes() throws Exception {
        HomeActivity home = homeWithList();
        home.findViewById(R.id.myComplainButton).performClick();
        // With the database still empty, the button shows a toast instead of a list.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有投诉过，请点击【我要投诉】", ShadowToast.getTextOfLatestToast());

        JSONObject newest = serverList(1).getJSONArray("complaintList").getJSONObject(0);
        Complain stored = new Complain();
        stored.id = newest.getString("id");
        stored.title = newest.getString("title");
        // Saving the complaint makes the same button open a list dialog instead, where each row
        // reads id--title.
        MyComplaintDB.Instance(home).save(stored);
        home.findViewById(R.id.myComplainButton).performClick();
        shadowOf(home.getMainLooper()).idle();
        CustomListDialog dialog = (CustomListDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.messageListView);
        assertEquals(1, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals(stored.id + "--" + stored.title, ((TextView) row.findViewById(R.id.textView)).getText().toString());
        row.performClick();
        assertEquals(stored.id, detailsOpened().id);
    }

    @Test
    public void menuOpensScreensAndAsksToExit() throws Exception {
        HomeActivity home = homeWithList();
        int[] buttons = { R.id.haveComplainButton, R.id.classifySearchButton, R.id.friendsShareButton,
                R.id.suggestionButton, R.id.moreButton };
        // null marks the share button, which starts an SMS view intent instead of a screen.
        Class<?>[] screens = { EditCarInfoActivity.class, ClassifySearchActivity.class, null,
                SuggestionActivity.class, MoreActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            openMenu(home).findViewById(buttons[i]).performClick();
            // Each click's intent is taken off the queue, so the next check reads only its own
            // intent.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("vnd.android-dir/mms-sms", started.getType());
                assertEquals(home.getString(R.string.friends_share), started.getStringExtra("sms_body"));
            }
        }
        // Back, the same question and exiting through it are FoundationTest's
        openMenu(home).findViewById(R.id.exitButton).performClick();
        shadowOf(home.getMainLooper()).idle();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
        assertEquals(home.getString(R.string.whether_exit), message.getText().toString());
    }

    @Test
    public void legendShowsOnFirstUseOnly() throws Exception {
        homeWithList();
        // The dialog is looked up by type among all shown dialogs, because other dialogs may have
        // been opened after the legend.
        LegendDialog legend = (LegendDialog) shown(LegendDialog.class);
        ViewFlow flow = (ViewFlow) legend.findViewById(R.id.viewflow);
        assertEquals(4, flow.getAdapter().getCount());
        // A tap on any page before the last leaves the legend up. On the last page, index 3 of 4,
        // a tap closes it.
        tap(flow);
        assertTrue(legend.isShowing());
        flow.setSelection(3);
        tap(flow);
        assertFalse(legend.isShowing());

        homeWithList();
        // Opening home a second time shows no new legend, so the last one found is still the
        // first; a second instance would fail assertSame.
        assertSame(legend, shown(LegendDialog.class));
    }

    @Test
    public void updateCheckRunsOncePerDayAndQuietly() throws Exception {
        homeWithList();
        settle();
        // The server's release version is left as it is, and no alert may appear.
        assertNull(shown(CustomAlertDialog.class)); // up to date: nothing is said

        String version = stub.StubServer.releaseVersion;
        // The server is given a different release version, which is restored in finally so that
        // later tests see the original.
        stub.StubServer.releaseVersion = "9.9";
        try {
            HomeActivity home = homeWithList();
            settle();
            // The first opening in this test already recorded today's check, so this opening skips
            // it.
            assertNull(shown(CustomAlertDialog.class)); // already checked today

            // The check's day is kept in preferences named after the device IMEI. Backdating it
            // makes the next opening check again.
            home.getSharedPreferences(ClientSession.getInstance().IMEI, Activity.MODE_PRIVATE).edit()
                    .putString("date", "2000-01-01").commit(); // the day of the last check
            homeWithList();
            waitFor(() -> shown(CustomAlertDialog.class) != null);
            TextView message = (TextView) shown(CustomAlertDialog.class).findViewById(R.id.messageTextView);
            assertEquals("发现新版本，是否更新?", message.getText().toString());
        } finally {
            stub.StubServer.releaseVersion = version;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static HomeActivity homeWithList() throws Exception {
        HomeActivity home = openHome();
        ListView list = (ListView) home.findViewById(R.id.complainListView);
        // The adapter is set only when the first page has arrived, so every test starts with a
        // filled list.
        waitFor(() -> adapter(list) != null);
        return home;
    }

    private static ComplainItemAdapter adapter(ListView list) {
        // The pull-down header makes the list wrap its adapter in a HeaderViewListAdapter. null
        // means the first page has not arrived yet.
        return list.getAdapter() == null ? null
                : (ComplainItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void assertRow(ListView list, int position, JSONObject complaint) throws Exception {
        // A null convertView makes the adapter build a new row, so rows outside the visible area
        // can be checked too.
        View row = adapter(list).getView(position, null, list);
        // The brand is shown in brackets followed by two spaces.
        assertEquals("[" + complaint.getString("brandName") + "]  ", text(row, R.id.brandTextView));
        assertEquals(complaint.getString("title"), text(row, R.id.complainTitleTextView));
        assertEquals(complaint.getString("date"), text(row, R.id.dateTextView));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger pulls the list down well past its header and lets go. */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and come 50 ms apart, while y goes from 100 to 120 to
        // 700 before the finger lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private static MyMenu openMenu(HomeActivity home) {
        home.openOptionsMenu();
        shadowOf(home.getMainLooper()).idle();
        // The options menu is shown as a dialog, so after idling the latest dialog is the menu.
        return (MyMenu) ShadowDialog.getLatestDialog();
    }

    /** The complaint handed to the details screen, which is then started as the system would. */
    private static Complain detailsOpened() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // next starts the queued activity, so its intent can be read as the details screen
        // received it.
        ComplainDetailsActivity details = next(ComplainDetailsActivity.class);
        return (Complain) details.getIntent().getSerializableExtra("Complain");
    }

    /** The last dialog of that type shown in this test, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        // The loop goes over every dialog shown and keeps overwriting found, so the result is the
        // last one of that type.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = dialog;
            }
        }
        return found;
    }

    /** Lets a second of network answers arrive. */
    private static void settle() {
        // The condition can only become true through time passing, so pending replies get about
        // one second to be delivered while waitFor polls.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * All complaints the list shows, newest first, after filing enough through the stand-in that
     * there is a second page of 20 (of a brand that ClassifySearchTest does not count).
     */
    private static JSONArray ensureTwoPages() throws Exception {
        // Filing starts from the current count and stops at 21 complaints, one more than a page.
        // For example, 15 already present means 6 more are filed, for i = 15 through 20.
        for (int i = serverList(1000).getJSONArray("complaintList").length(); i <= 20; i++) {
            Seed.complaint("101", "10102", "42,", "测试投诉" + i);
        }
        return serverList(1000).getJSONArray("complaintList");
    }

    /** The stand-in's answer to the list request: counts and the newest complaints. */
    private static JSONObject serverList(int pagesize) throws Exception {
        // A page size of 1000 fetches every complaint in one answer; a size of 1 is used when only
        // the counts or the newest complaint are needed.
        return new JSONObject(Seed.page("http://complaints.example/mobile/complaintsListServer.ac?pagesize=" + pagesize));
    }
}
