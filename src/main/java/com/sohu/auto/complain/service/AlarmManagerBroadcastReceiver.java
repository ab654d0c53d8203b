/*
 * Checks the server for new inbox messages on a schedule and turns them into notifications,
 * database rows and updates to the shared in-memory subject list. setAlarm and setOnetimeTimer
 * register this receiver with the AlarmManager. onReceive takes a wake lock and starts a 30-second
 * timer whose task calls getUpdateMessage. When that request answers, pushMessage runs once for
 * each subject whose newCount is above zero. onReceive must run before the task, because it sets
 * mContext, mNotificationManager and mAutoApplication, which the callbacks read after onReceive
 * has returned. State shared with the rest of the app lives on the application object: sSubjects,
 * sNewMessage, haveNewMessage and mINoticeMessage.
 */
package com.sohu.auto.complain.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.complain.modules.inbox.InboxActivity;
import com.sohu.auto.complain.modules.inbox.PushMessageDetailActivity;
import com.sohu.auto.complain.protocol.inbox.MessageListRequest;
import com.sohu.auto.complain.protocol.inbox.MessageListResponse;
import com.sohu.auto.complain.protocol.inbox.UpdateMessageRequest;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set by onReceive, cancelAlarm and setOnetimeTimer, and read later by the network callbacks
	 * and showNotification.
	 */
	private Context mContext;

	private NotificationManager mNotificationManager;

	private ComplainApplication mAutoApplication;

	/**
	 * Extra key: setAlarm stores FALSE and setOnetimeTimer stores TRUE, but onReceive never reads
	 * it.
	 */
	public static final String ONE_TIME = "onetime";

	private Timer timer;

	/** Held from the broadcast until the delayed update has gone out. */
	private PowerManager.WakeLock wl;

	/**
	 * Runs once, after the delay set in onReceive. The timer is cancelled after the update request
	 * goes out, which ends its thread, and the wake lock is let go.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			updateMessage();
			if (timer != null) {
				timer.cancel();
			}
			wl.release();
		}

	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off, so the delayed task
		// and its request can finish.
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
		wl.acquire();
		// 要做的工作写这里
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
		mAutoApplication = (ComplainApplication) mContext.getApplicationContext();

		// The work is moved off onReceive onto the Timer's own thread and delayed 30L * 1000 =
		// 30000 ms.
		timer = new Timer();
		timer.schedule(task, 30L * 1000);
	}

	public void setAlarm(Context context) {
		Log.e("AlarmManagerBroadcastReceiver", "startAlarm");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(ONE_TIME, Boolean.FALSE);
		// cancelAlarm builds an equal intent with the same class and request code 0, and extras
		// are ignored in that comparison, so its PendingIntent matches this one and the alarm is
		// cancelled.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// RTC_WAKEUP with start time now fires at once and then every 1000 * 60 * 30 = 1,800,000
		// ms, even from sleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000L * 60 * 30, pi); // 半小时
	}

	public void cancelAlarm(Context context) {
		this.mContext = context;
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	public void setOnetimeTimer(Context context) {
		this.mContext = context;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		i.putExtra(ONE_TIME, Boolean.TRUE);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// One-shot alarm that fires immediately.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
	}

	/**
	 * 显示通知
	 * 
	 * @param icon
	 * @param tickertext
	 * @param title
	 * @param message
	 * @param cid
	 */
	public void showNotification(int icon, String tickertext, String title, Message message, String cid) {
		Notification notification = new Notification(icon,
				title + ": " + message.title, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = null;
		// pushMessage raises sNewMessage before each call, so the first message (count 1) opens
		// its detail page, and any message after that (count 2 or more) opens the inbox instead.
		if (mAutoApplication.sNewMessage == 1) {// 1 条新消息 直接跳转到详情页面
			i = new Intent(mContext, PushMessageDetailActivity.class);
			i.putExtra("ID", message.id);
			i.putExtra("CID", cid);
			i.putExtra("URL", message.url);
			// cid must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			i.putExtra("TYPE", Integer.parseInt(cid));

		} else { // 多条新消息 跳转到收件箱
			i = new Intent(mContext, InboxActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// FLAG_UPDATE_CURRENT overwrites the extras of the existing request-0 PendingIntent, so
		// tapping opens the latest message.
		PendingIntent pt = PendingIntent.getActivity(mContext, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 多条新消息时：标题显示”新消息“，详情为”N条未读消息“
		if (mAutoApplication.sNewMessage == 1) {
			notification.setLatestEventInfo(mContext, title, message.title, pt);
		} else {
			notification.setLatestEventInfo(mContext, "新消息",
					mAutoApplication.sNewMessage + "条未读消息", pt);
		}

		// 通过通知管理器来发起通知，ID区分是为了以后能更新
		mNotificationManager.notify(R.string.notify_id, notification);
	}

	/**
	 * 更新所有消息 访问" 批量获取消息数" 接口
	 */
	private void updateMessage() {
		getUpdateMessage();
	}

	/**
	 * 获取更新消息 访问"获取批量消息列表" 接口
	 * 
	 * 更新lastid 和 newCount 属性
	 * 
	 * cid_str 是字符串类型的 逗号分割字符串
	 * 
	 * lastid_str 是字符串类型的 逗号分割字符串
	 */
	private void getUpdateMessage() {
		List<Subject> subjects = mAutoApplication.sSubjects;

		String cid_str = "";
		String lastid_str = "";

		// Builds parallel comma lists. For example, subjects with cid 1 and 2 and lastid 10 and 20
		// give "1,2," and "10,20,", which the next lines trim to "1,2" and "10,20".
		for (Subject subject : subjects) {
			cid_str += subject.cid + ",";
			lastid_str += subject.lastid + ",";
		}

		cid_str = cid_str.substring(0, cid_str.length() - 1);
		lastid_str = lastid_str.substring(0, lastid_str.length() - 1);

		ClientSession.getInstance().asynGetResponse(
				new UpdateMessageRequest(cid_str, lastid_str, mContext),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// 是否有新的消息
						mAutoApplication.haveNewMessage = true;
						
						List<Subject> subjects = mAutoApplication.sSubjects;
						// The table is emptied and then every subject is saved, so the stored rows
						// match the in-memory list.
						MessageDB.instance(mContext).deleteSubject(); // 先清除
						for (Subject subject : subjects) {
							MessageDB.instance(mContext).saveSubject(subject); // 然后更新
							if (subject.newCount > 0) { // 如果有新的消息就获取之
								pushMessage(subject.cid);
							}
						}
					}
				}, null, null);
	}

	/**
	 * 推送消息 访问消息列表接口 获取所有新消息进行推送
	 */
	private void pushMessage(String cid) {
		int lastid = mAutoApplication.getSubjectByID(cid).lastid;
		int newCount = mAutoApplication.getSubjectByID(cid).newCount;

		ClientSession.getInstance().asynGetResponse(
				new MessageListRequest(cid, lastid + "", newCount + ""),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						MessageListResponse messageListResponse = (MessageListResponse) response;
						List<Subject> subjects = messageListResponse.subjects;
						// Only the first returned subject drives the notifications and the memory
						// merge. The save loop below covers all returned subjects.
						String cid = subjects.get(0).cid;

						// 推送所有消息
						for (Message message : subjects.get(0).messageList) {
							if (message != null) {
								// 通知展示内容
								mNotificationManager.cancel(R.string.notify_id); // 如果已经有了先cancel掉
								String cName = "";
								if (cid.equals(ComplainApplication.INBOX_CID[0])) {
									cName = "重要通知";
								} else if (cid.equals(ComplainApplication.INBOX_CID[1])) {
									cName = "搜狐车讯";
								} else if (cid.equals(ComplainApplication.INBOX_CID[2])) {
									cName = "养车贴士";
								}

								// The count is raised before showNotification, so it already
								// includes this message when the branch there is chosen.
								mAutoApplication.sNewMessage = mAutoApplication.sNewMessage + 1;
								showNotification(R.drawable.icon, mContext
										.getResources().getString(
												R.string.app_name), cName, message,
										cid);
							}
						}

						for (Subject subject : subjects) {
							MessageDB.instance(mContext)
									.saveMessage(subject); // 保存新的消息
						}

							// 合并内存消息列表
							List<Message> oldMessageList = mAutoApplication
									.getSubjectByID(cid).messageList;
							// The fetched messages stay at the front and the previously held ones
							// are appended after them.
							for (Message message : oldMessageList) { // 把原来的消息全部添加到新的消息序列中
								subjects.get(0).messageList.add(message);
							}
							mAutoApplication.getSubjectByID(cid).messageList = subjects
									.get(0).messageList; // 同步到内存
							// newCount is reset to 0 once the messages are merged and saved.
							mAutoApplication.getSubjectByID(cid).newCount = 0; // 重置0

							// 修改数据库
							MessageDB.instance(mContext).updateSubject(
									mAutoApplication.getSubjectByID(cid));

							// 通知界面
							if (mAutoApplication.mINoticeMessage != null) {
								if (cid.equals(ComplainApplication.INBOX_CID[0])) {
									mAutoApplication.mINoticeMessage
											.noticeNewMessage(2); // 重要通知
								} else if (cid.equals(ComplainApplication.INBOX_CID[1])) {
									mAutoApplication.mINoticeMessage
											.noticeNewMessage(3); // 搜狐车讯
								} else if (cid.equals(ComplainApplication.INBOX_CID[2])) {
									mAutoApplication.mINoticeMessage
											.noticeNewMessage(4); // 养车贴士
								}
							}
					}
				}, null, null);
	}
}
