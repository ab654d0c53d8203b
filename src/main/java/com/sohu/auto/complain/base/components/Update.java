/*
 * Checks a server for a newer app release, asks the user whether to update, downloads the package,
 * saves it in the app's files directory and starts the system installer. One shared instance does
 * the work: checkUpdate must be called first, since it sets the Activity that every dialog, file
 * path and install intent uses. Most UI steps are integer messages to mHandler: 0 error dialog, 2
 * up-to-date notice, 3 update prompt, 4 start check, 5 show progress, 6 hide progress. The check
 * reply posts 3 or 2, and accepting the prompt calls downloadApp. During the download, onRecv
 * updates the percent, and onResponse saves the package and then installs it.
 */
package com.sohu.auto.complain.base.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.dialog.CustomProgressDialog;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.entitys.AppUpdateInfo;
import com.sohu.auto.complain.protocol.appupdate.AppDownloadRequest;
import com.sohu.auto.complain.protocol.appupdate.AppDownloadResponse;
import com.sohu.auto.complain.protocol.appupdate.AppUpdateRequest;
import com.sohu.auto.complain.protocol.appupdate.AppUpdateResponse;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Update implements IResponseListener, IErrorListener,
        INetStateListener {

    /**
     * Replaced on every checkUpdate, so dialogs and the saved file always use the most recent
     * caller's Activity.
     */
    private Activity mActivity;
    private static Update sInstance;
    /**
     * Download URL from the last check reply that found a newer version; downloadApp reads it when
     * the user accepts the prompt.
     */
    private String mAppUrl;
    /**
     * Bytes received so far in the current download; downloadApp resets it to 0 and onRecv adds
     * each chunk.
     */
    private int mCount;
    /**
     * True marks an automatic check: case 2 then shows no "already latest" dialog, and
     * autoAppUpdate uses the four-argument request call.
     */
    private boolean mFlagUpdate = true;
    /**
     * Non-null while the progress dialog is showing; case 5 creates one only when this is null, so
     * repeated 5 messages never stack dialogs.
     */
    private CustomProgressDialog mDownLoadDialog;
    /**
     * Storage state captured once per checkUpdate; downloadApp refuses to start when it is false.
     */
    private boolean mSdCardExit;
    /**
     * Set by onRecv, so it stays null until the first chunk arrives and a cancel before then does
     * nothing.
     */
    private ControlRunnable mCurrentThread;
    /**
     * Current update prompt; showUpdateDialog dismisses any earlier one so at most one is open.
     */
    private CustomAlertDialog mCustomAlertDialog;

    private Update() {
    }

    /**
     * Synchronized so two threads cannot create two instances; mHandler is built during
     * construction and binds to the calling thread's Looper, so the first call must come from a
     * thread that has one.
     */
    public static synchronized Update getUpdateInstance() {
        if (sInstance == null) {
            sInstance = new Update();
        }
        return sInstance;
    }

    /**
     * 刷新更新信息
     */
    public void checkUpdate(Activity activity, boolean flag) {
        mActivity = activity;
        mFlagUpdate = flag;
        mSdCardExit = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // The check runs later on the handler's thread, not inside this call.
        mHandler.sendEmptyMessage(4);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // obj carries the text from onError or the save-failure message posted by
                // onResponse.
                String errorString = (String) msg.obj;
                // 提示错误信息
                CustomAlertDialog
                        .getCustomAlertDialog(mActivity,
                                R.style.CustomDialog)
                        .setTitle(-1, "温馨提示")
                        .setMessage(errorString)
                        .setOkButton(null, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
            // 已是最新版本
            case 2:
                // Only a manual check (flag false) tells the user nothing newer exists.
                if (!mFlagUpdate) {
                	CustomAlertDialog
                	.getCustomAlertDialog(mActivity,
                	      R.style.CustomDialog)
                	.setTitle(-1, "温馨提示")
                	.setMessage("已是最新版本。")
                	.setOkButton(null, -1, new View.OnClickListener() {
                	    @Override
                	    public void onClick(View v) {
                	
                	    }
                	}).show();
                }
                break;
            // 有新版本时弹出更新对话框
            case 3:
                showUpdateDialog();
                break;
            case 4:
                // 自动更新
                autoAppUpdate();
                break;
            case 5:
                synchronized (mActivity) {
                    if (mDownLoadDialog == null) {
                        mDownLoadDialog = new CustomProgressDialog(mActivity,
                                R.style.CustomDialog);
                        mDownLoadDialog.setCancelable(false);
                        mDownLoadDialog.setTitle(-1,"正在下载，请等待...");
                        mDownLoadDialog.setCancelButton(null, -1,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel the transfer, then drop the reference so the next
                                        // message 5 builds a fresh dialog.
                                        onCancelDownload();
                                        mDownLoadDialog = null;
                                    }
                                });
                        mDownLoadDialog.show();
                    }
                }
                break;
            case 6:
                if (mDownLoadDialog != null) {
                    mDownLoadDialog.dismiss();
                    mDownLoadDialog = null;
                }
                break;
            default:
                break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    public void onCancel(BaseHttpRequest request, ControlRunnable controlRunnable) {
    }

    @Override
    public void onConnected(BaseHttpRequest request, ControlRunnable controlRunnable) {
    }

    @Override
    public void onNetError(BaseHttpRequest request,
            ControlRunnable controlRunnable, ErrorResponse errorResponse) {
    }

    @Override
    public void onRecv(BaseHttpRequest request, ControlRunnable controlRunnable, int count) {
        // Keeping the runnable here is what lets onCancelDownload stop the transfer.
        mCurrentThread = controlRunnable;
        mCount = mCount + count;
        // Multiplying by 100L keeps the product in long, so large files don't overflow int; 512000
        // of 2048000 bytes gives 25.
        int percent = (int) ((mCount * 100L) / request.contentLength);
        if (mDownLoadDialog != null) {
            mDownLoadDialog.setMessage(percent);
        }
    }

    @Override
    public void onRecvFinish(BaseHttpRequest request, ControlRunnable controlRunnable) {
    }

    @Override
    public void onSend(BaseHttpRequest request, ControlRunnable controlRunnable, int count) {
    }

    @Override
    public void onSendFinish(BaseHttpRequest request, ControlRunnable controlRunnable) {
    }

    @Override
    public void onStartConnect(BaseHttpRequest request, ControlRunnable controlRunnable) {
    }

    @Override
    public void onStartRecv(BaseHttpRequest request, ControlRunnable controlRunnable,
            int count) {
    }

    @Override
    public void onStartSend(BaseHttpRequest request, ControlRunnable controlRunnable,
            int count) {
    }

    @Override
    public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
            ControlRunnable controlRunnable) {
        // 请求失败
        if (errorResponse != null) {
            String errorDesc = errorResponse.getErrorDesc();
            // The error dialog is queued before message 6, so they are handled in that order.
            Message msg = mHandler.obtainMessage(0, errorDesc);
            mHandler.sendMessage(msg);
            // Also closes a running download's progress dialog; when none is showing, case 6 does
            // nothing.
            mHandler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
            ControlRunnable controlRunnable) {
        // Only downloadApp registers this object as a response listener, and the check uses its
        // own listener, so the cast always sees a download reply.
        AppDownloadResponse downloadResponse = (AppDownloadResponse) response;
        boolean saved = saveApp(downloadResponse.getBytes(), "Complain.apk");
        // 保存后开始安装
        mHandler.sendEmptyMessage(6);
        if (saved) {
            // installApp rebuilds the same files-directory path and name that saveApp wrote to.
            installApp();
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(0, "安装包保存失败，请稍后重试"));
        }
    }

    /**
     * 下载并安装APP
     */
    private void downloadApp() {
        if (mSdCardExit) {
            // Reset before the request so the percent starts from zero on each new download.
            mCount = 0;
            // The dialog is posted, so chunks received before it appears update nothing.
            mHandler.sendEmptyMessage(5);
            AppDownloadRequest request = new AppDownloadRequest(mAppUrl);
            // This object serves as the response, error and net-state listener.
            ClientSession.getInstance()
                    .asynGetResponse(request, this, this, this);
        } else {
            CustomToast.makeText(mActivity, "未发现SD卡，请插入SD卡后再试。",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 弹出升级提示框
     */
    private void showUpdateDialog() {
        try {
            if (mCustomAlertDialog != null) {
                mCustomAlertDialog.dismiss();
                mCustomAlertDialog = null;
            }
            mCustomAlertDialog = new CustomAlertDialog(mActivity,
                    R.style.CustomDialog);
            mCustomAlertDialog
                    .setTitle(-1, "软件更新")
                    .setMessage("发现新版本，是否更新?")
                    .setOkButton("更新", -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // downloadApp uses the mAppUrl that the check stored before posting
                            // message 3.
                            downloadApp();
                            mCustomAlertDialog = null;
                        }
                    }).setCancelButton("取消", -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomAlertDialog = null;
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测更新信息
     */
    private void autoAppUpdate() {
        // Both branches apply the same version test; the automatic branch differs only in passing
        // null error and net-state listeners.
        if (!mFlagUpdate) {
            ClientSession.getInstance().asynGetResponse(new AppUpdateRequest(),
                    new IResponseListener() {

                        @Override
                        public void onResponse(BaseHttpResponse response,
                                BaseHttpRequest request, ControlRunnable currentThread) {
                            AppUpdateResponse updateResponse = (AppUpdateResponse) response;
                            AppUpdateInfo info = updateResponse.appUpdateInfo;
                            try {
                                // Compared against the fixed current version "2.6": a reply of
                                // "2.10" posts 3, while "2.6" or "2.5.9" post 2.
                                if (isNewerVersion(info.version, "2.6")) {
                                    // The URL is stored before message 3 is posted, so the
                                    // prompt's download sees it.
                                    mAppUrl = info.url;
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    mHandler.sendEmptyMessage(2);
                                }
                            } catch (NumberFormatException e) {
                                // A version with a non-numeric part is treated as "not newer".
                                mHandler.sendEmptyMessage(2);
                            }
                        }

                    });
        } else {
            ClientSession.getInstance().asynGetResponse(new AppUpdateRequest(),
                    new IResponseListener() {

                        @Override
                        public void onResponse(BaseHttpResponse response,
                                BaseHttpRequest request, ControlRunnable currentThread) {
                            AppUpdateResponse updateResponse = (AppUpdateResponse) response;
                            AppUpdateInfo info = updateResponse.appUpdateInfo;
                            try {
                                if (isNewerVersion(info.version, "2.6")) {
                                    mAppUrl = info.url;
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    mHandler.sendEmptyMessage(2);
                                }
                            } catch (NumberFormatException e) {
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    }, null, null);
        }
    }

    /**
     * 点击取消下载处理事件
     */
    public void onCancelDownload() {
        // Without a runnable from onRecv there is nothing to cancel.
        if (mCurrentThread != null) {
            ClientSession.getInstance().cancel(mCurrentThread);
        }
    }

    /**
     * 安装APK文件
     */
    private void installApp() {
        // Must match the directory and name that saveApp writes.
        String path = mActivity.getFilesDir() + "/Complain.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    /**
     * 将data以文件的形式保存到外部存储设备SDcard中
     * 
     * @param data
     *            需要保存的数据
     * @param fileName
     *            保存成文件后的文件名字
     * @return true表示保存成功；false表示保存失败。
     */
    public boolean saveApp(byte[] data, final String fileName) {
        // Stays false unless the write completes and the file is made readable by all.
        boolean saveSuccess = false;
        // Kept in the app's own files, where no other app can replace it before the install; only
        // made readable, so that the installer can open it.
        final File file = new File(mActivity.getFilesDir(), fileName);
        // Removes the previous package so no bytes from an older download remain.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            // A file that cannot be created reports failure immediately.
            return saveSuccess;
        }
        // Try-with-resources closes the stream even when the write throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.flush();
            // Success rests on setReadable(true, false), so a full write whose permission change
            // fails still returns false.
            saveSuccess = file.setReadable(true, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saveSuccess;
    }

    /**
     * Compares dotted versions part by part as numbers, so 2.10 is newer than 2.6. A part that is
     * not a number throws NumberFormatException.
     */
    private static boolean isNewerVersion(String version, String current) {
        // The dot is escaped because split takes a regular expression.
        String[] parts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        // Loops to the longer array, counting missing parts as 0: "2.6.0" equals "2.6", and
        // "2.6.1" beats it on the third part, 1 > 0.
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            if (part != currentPart) {
                return part > currentPart;
            }
        }
        // All parts equal means the same version, which is not newer.
        return false;
    }
}
