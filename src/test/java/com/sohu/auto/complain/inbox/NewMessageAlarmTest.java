/*
 * Starts from ACTION_BOOT_COMPLETED alone, so the alarm checked here comes from the boot path and
 * not from HomeActivity. The intent saved in the alarm's PendingIntent is reused by fire(), which
 * runs the receiver and its delayed TimerTask synchronously. notification() then polls
 * NotificationManager for the one notification slot. Two rounds share state: the first round
 * stores every message of column 31, so the second sees exactly one new message. The InboxActivity
 * opened in round one is also checked to refresh on its own.
 */
package com.sohu.auto.complain.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.modules.inbox.InboxActivity;
import com.sohu.auto.complain.modules.inbox.PushMessageDetailActivity;
import com.sohu.auto.complain.modules.login.InitActivity;
import com.sohu.auto.complain.service.AlarmManagerBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.TimerTask;

import stub.StubServer;

/**
 * The background check after boot (the home screen never ran): the alarm, the notifications for
 * several and for one new message, and the screens they open.
 */
public class NewMessageAlarmTest extends InboxTestBase {

    @Test
    public void bootAlarmNotifiesNewMessages() throws Exception {
        ComplainApplication app = (ComplainApplication) RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot broadcast be handled before the scheduled alarm is inspected.
        idleFor(10);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        // 30 * 60 * 1000 ms is a repeat every 30 minutes.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        // getSavedIntent returns the intent wrapped in the alarm's PendingIntent, which names the
        // receiver class; fire() delivers that same intent.
        Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), alarmIntent.getComponent().getClassName());

        // Nothing is kept on the device yet, so every message of column 31 is new.
        fire(app, alarmIntent);
        waitFor(() -> !app.getSubjectByID("31").messageList.isEmpty());
        // count is whatever StubServer holds for column 31, not a fixed number, so the expected
        // text is built from it; 5 messages give "5条未读消息".
        int count = app.getSubjectByID("31").messageList.size();
        Notification several = notification(app);
        assertEquals("新消息", shadowOf(several).getContentTitle().toString());
        assertEquals(count + "条未读消息", shadowOf(several).getContentText().toString());
        // Sending the content intent starts the activity it wraps, as tapping the notification
        // would.
        several.contentIntent.send();
        InboxActivity inbox = next(InboxActivity.class);
        ListView list = (ListView) inbox.findViewById(R.id.inboxPullRefreshListView);
        // The inbox shows all of them, because InboxTestBase emptied the database before this
        // test.
        assertEquals(count, list.getAdapter().getCount());

        // One more message: its notification opens the message itself, and the open inbox refreshes.
        int id = StubServer.addMessage("车辆召回最新公告");
        fire(app, alarmIntent);
        // list belongs to the inbox opened in the first round; its count growing from count to
        // count + 1 with no click shows that the open inbox refreshed itself.
        waitFor(() -> list.getAdapter().getCount() == count + 1);
        // Both rounds post under the same id, and a later post with that id replaces the earlier
        // one, so this reads the one-message notification.
        Notification one = notification(app);
        assertEquals("重要通知", shadowOf(one).getContentTitle().toString());
        assertEquals("车辆召回最新公告", shadowOf(one).getContentText().toString());
        one.contentIntent.send();
        PushMessageDetailActivity detail = next(PushMessageDetailActivity.class);
        // Index 0 is the newest, so this is the message just added.
        Message message = app.getSubjectByID("31").messageList.get(0);
        assertEquals(id, message.id);
        // Opening the notification marks the message read, both in the application's list and in
        // MessageDB.
        assertEquals(0, message.isNew);
        assertEquals(0, MessageDB.instance(app).getMessageByCid("31").messageList.get(0).isNew);
        assertEquals(message.url, shadowOf((WebView) detail.findViewById(R.id.message_detail)).getLastLoadedUrl());

        // Closing, with the home screen never started, opens the app's start screen.
        detail.findViewById(R.id.cancelLinearLayout).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(InitActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Delivers the alarm's broadcast to a new receiver, as the system does. Its java.util.Timer
     * runs on real time, outside Robolectric's clock, so the task it holds for 30 s is run at once
     * (the task cancels that timer itself).
     */
    private static void fire(Context context, Intent alarmIntent) throws Exception {
        // A new receiver for each delivery mirrors the system, which creates one per broadcast;
        // the task field is read from this instance.
        AlarmManagerBroadcastReceiver receiver = new AlarmManagerBroadcastReceiver();
        receiver.onReceive(context, alarmIntent);
        // the device is kept awake until the delayed update has gone out
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The private field is reached by reflection because only the receiver holds the task;
        // renaming that field breaks this test.
        Field task = AlarmManagerBroadcastReceiver.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(receiver)).run();
        // The wake lock is released by running the task itself, not by onReceive.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Polls until something is posted under R.string.notify_id, then returns whatever notification
     * holds that id at that moment.
     */
    private static Notification notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(R.string.notify_id) != null);
        return shadowOf(manager).getNotification(R.string.notify_id);
    }
}
