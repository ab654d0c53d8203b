/*
 * Shows the inbox messages that the application object keeps for subject INBOX_CID[0], and
 * refreshes them from the server. The activity registers itself with the application so it is told
 * about new messages. Both that notice and a finished download post message 0 to mHandler, which
 * rebuilds the adapter from the application's list. The refresh button first asks whether the
 * subject has new messages and stores the subject. Only when newCount is above zero does it fetch
 * the new messages, which are placed ahead of the old ones, saved and shown. Errors and the
 * no-new-messages case become toasts through message 1.
 */
package com.sohu.auto.complain.modules.inbox;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.view.TitleNavBarView;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.complain.modules.inbox.adapter.InboxAdapter;
import com.sohu.auto.complain.modules.login.InitActivity;
import com.sohu.auto.complain.protocol.inbox.MessageListRequest;
import com.sohu.auto.complain.protocol.inbox.MessageListResponse;
import com.sohu.auto.complain.protocol.inbox.UpdateMessageRequest;
import com.sohu.auto.complain.service.INoticeMessage;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 收件箱
 */
public class InboxActivity extends BaseActivity implements INoticeMessage {
    private ListView mInboxListView;

    /**
     * Network callbacks and the new-message notice go through this handler, so list rebuilds and
     * toasts run on the thread that created the activity. what 0 rebuilds the list from the
     * application's data. what 1 shows msg.obj as a short toast, so msg.obj must be a String.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setData();
                    break;
                    
                case 1:
                    
                    CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                    default:
                        break;
            }
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.activity_inbox);
        
        init(mContext);
        
        // Registering here means later arrivals call noticeNewMessage on this activity.
        mMyComplainApplication.sNewMessage = 0; // 收到消息标志位清0
        mMyComplainApplication.setNoticeMessage(this);
        cancelNotification(); //取消消息提示
    }
    
    /**
     * 取消消息提示
     */
    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The string resource ID serves as the notification ID, so it must match the ID used where
        // the notification is posted.
        nm.cancel(R.string.notify_id);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        
        // Rebuilds the adapter every time the screen returns, so changes made elsewhere to the
        // shared list are shown, such as read flags cleared before the detail screen opened.
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer inbox may have registered itself since; only this one's registration is dropped.
        if (mMyComplainApplication.mINoticeMessage == this) {
            mMyComplainApplication.setNoticeMessage(null);
        }
    }
    
    /**
     * 界面初始化
     * @param context
     */
    private void init(Context context) {
        mInboxListView = (ListView) findViewById(R.id.inboxPullRefreshListView);
        
        setTitleNavBar();
        
        setListener();
    }
    
    /**
     * 设置导航栏
     */
    private void setTitleNavBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.inboxTitleNavBarView);
        
        titleNavBarView.setMessage("收件箱");
        
        titleNavBarView.setCancelButton("", R.drawable.btn_nav_cancel, R.drawable.btn_nav_cancel,
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        quit();
                    }
                });
        titleNavBarView.setOkButton("刷新", R.drawable.btn_4, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getUpdateMessage(ComplainApplication.INBOX_CID[0]);
            }
        });
    }
    
    
    /**
     * 设置监听器
     */
    private void setListener() {
        mInboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same messageList that setData handed to the adapter.
                com.sohu.auto.complain.entitys.Message message = mMyComplainApplication.getSubjectByID(ComplainApplication.INBOX_CID[0]).messageList.get(position);
                
                // The read flag is cleared both in memory and in the database, by message id,
                // before the detail screen opens with the message URL.
                message.isNew = 0;
                MessageDB messageDB = MessageDB.instance(mContext);
                messageDB.updateMessage(message.id);
                
                Intent intent = new Intent();
                intent.setClass(mContext, MessageDetailActivity.class);
                intent.putExtra("URL", message.url);
                mContext.startActivity(intent);
            }
        });
    }
    
    /**
     * setData
     */
    private void setData() {
        Subject subject = mMyComplainApplication.getSubjectByID(ComplainApplication.INBOX_CID[0]);
        
        // A fresh adapter is built each time instead of notifying the old one.
        mInboxListView.setAdapter(new InboxAdapter(mContext, subject.messageList));
    }
    
    /*
     * 通知有新消息
     */
    @Override
    public void noticeNewMessage(int newMessage) {

        // Only posts to mHandler instead of touching the list directly. The newMessage count is
        // not used.
        mHandler.sendEmptyMessage(0);
    }
    
    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }
        
        return ret;
    }
    
    /**
     * 关闭本页面
     */
    private void quit() {
        // When sMainActivityStart is 0, InitActivity is started before this activity finishes, so
        // closing the inbox lands on that screen.
        if (mMyComplainApplication.sMainActivityStart == 0) {
            Intent intent = new Intent();
            intent.setClass(this, InitActivity.class);
            startActivity(intent);
        }
        finish();
    }
    
    /**
     * 根据cid检查是否有新消息
     */
    private void getUpdateMessage(final String cid) {
        Print.println("cid : " + cid);
        Subject subject = mMyComplainApplication.getSubjectByID(cid);
            // The subject's lastid is sent as a string along with cid.
            UpdateMessageRequest updateMessageRequest = new UpdateMessageRequest(cid,
                    String.valueOf(subject.lastid), mContext);
            ClientSession.getInstance().asynGetResponse(updateMessageRequest,
                    new IResponseListener() {
                        
                        @Override
                        public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                ControlRunnable returnControl) {
                            
                            mMyComplainApplication.haveNewMessage = true;
                            Subject subject = mMyComplainApplication.getSubjectByID(cid);
                            
                            // All stored subjects are deleted and this one is saved, so the
                            // database copy is replaced with the application's current subject.
                            MessageDB messageDB = MessageDB.instance(mContext);
                            messageDB.deleteSubject();
                            messageDB.saveSubject(subject);
                            
                            // Only a positive newCount triggers the second request. With 0,
                            // nothing else happens and the list is not rebuilt.
                            if (subject.newCount > 0) {
                                pushMessage(subject.cid);
                            }
                        }
                    }, new IErrorListener() {
                        
                        @Override
                        public void onError(ErrorResponse error, BaseHttpRequest request,
                                ControlRunnable returnControl) {
                            if (error != null) {
                                // Error type 100005 is shown as the fixed no-new-messages text.
                                // Any other type shows the server's description, and a null error
                                // shows nothing.
                                if (error.getErrorType() != 100005) {
                                    mHandler.sendMessage(mHandler.obtainMessage(1, error.getErrorDesc()));

                                } else {
                                    /**
                                     * 当没有新消息的时候，提示“没有新消息”
                                     */
                                    mHandler.sendMessage(mHandler.obtainMessage(1, "没有新消息"));
                                }
                            }
                        }
                    });
    }
    
    /**
     * Sends the application's current lastid and newCount for cid as strings, then merges the
     * returned messages into the shared list.
     */
    private void pushMessage(String cid) {
        int lastId = mMyComplainApplication.getSubjectByID(cid).lastid;
        int newCount = mMyComplainApplication.getSubjectByID(cid).newCount;
        
        MessageListRequest messageListRequest = new MessageListRequest(cid, String.valueOf(lastId),
                String.valueOf(newCount));
        ClientSession.getInstance().asynGetResponse(messageListRequest, new IResponseListener() {
            
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                    ControlRunnable returnControl) {
                MessageListResponse messageListResponse = (MessageListResponse) response;
                // Only the first subject in the response is used.
                Subject subject = messageListResponse.subjects.get(0);
                String cid = subject.cid;
                
                MessageDB messageDB = MessageDB.instance(mContext);
                messageDB.saveMessage(subject);
                List<com.sohu.auto.complain.entitys.Message> oldMessageList = mMyComplainApplication.getSubjectByID(subject.cid).messageList;
                // Old messages are appended after the fetched ones, so new messages come first.
                // With 2 new and 3 old, the list becomes new1, new2, old1, old2, old3.
                for (com.sohu.auto.complain.entitys.Message oldMessage : oldMessageList) {
                    subject.messageList.add(oldMessage);
                }
                // The merged list replaces the application's list, and newCount is reset to 0
                // before the subject is written back to the database.
                mMyComplainApplication.getSubjectByID(cid).messageList = subject.messageList;
                mMyComplainApplication.getSubjectByID(cid).newCount = 0;
                messageDB.updateSubject(mMyComplainApplication.getSubjectByID(cid));
                
                // The list is rebuilt through the handler rather than from inside this callback.
                mHandler.sendEmptyMessage(0);
            }
        }, new IErrorListener() {
            
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request,
                    ControlRunnable returnControl) {
                if (error != null) {
                    if (error.getErrorType() != 100005) {
                        mHandler.sendMessage(mHandler.obtainMessage(1, error.getErrorDesc()));

                    } else {
                        /**
                         * 当没有新消息的时候，提示“没有新消息”
                         */
                        mHandler.sendMessage(mHandler.obtainMessage(1, "没有新消息"));
                    }
                }
            }
        }, null);
    }
}
