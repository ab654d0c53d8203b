/*
 * Collects the problem step of a complaint: the chosen question categories, a short title, a
 * detailed text and the URLs of uploaded pictures. All of these are mirrored into the shared
 * complaint model on the application object (mMyComplainApplication.mComplain). init fills the
 * views from that model. The back arrow and the back key save the fields back into it and finish,
 * while the next button validates first, then writes the same fields and opens the
 * contact-information screen. Pictures come from the camera or the gallery through
 * startActivityForResult, and onActivityResult turns each result into a file path for uploadPic.
 * Network callbacks post numbered messages to mHandler, which shows toasts, updates the progress
 * dialog and refreshes the picture list.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.dialog.CustomListDialog;
import com.sohu.auto.complain.base.dialog.CustomProgressDialog;
import com.sohu.auto.complain.base.view.LinearLayoutForListView;
import com.sohu.auto.complain.base.widget.CustomToast;
import com.sohu.auto.complain.modules.editcomplain.adapter.CarQuestionPicAdapter;
import com.sohu.auto.complain.protocol.complain.UploadPicRequest;
import com.sohu.auto.complain.protocol.complain.UploadPicResponse;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.CustomMultiPartEntity;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @description 车品投诉选择问题界面,Activity
 * 
 */
public class EditCarQuestionActivity extends BaseActivity implements INetStateListener
{
    // 从相册选取图片的请求码
    private static final int PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * Request code for camera capture; onActivityResult matches on it, so it must differ from
     * PHOTO_PICKED_WITH_DATA and from 0, which is used for question selection.
     */
    private static final int CAMERA_WITH_DATA = 3023;

    public static final String IMAGE_CAPTURE_NAME = "cameraTmp.png";

    /**
     * Short title of the complaint; checkComplainQuestion rejects it when empty.
     */
    private EditText mSimpleCarQuestionEditText;

    /**
     * Detailed description; checkComplainQuestion also rejects it when empty.
     */
    private EditText mMinuteCarQuestionEditText;

    private Button mAddPictureButton;

    /**
     * 保存已上传图片地址的list
     */
    private ArrayList<String> mPicContentList = new ArrayList<String>();

    /**
     * 保存问题对应的ID
     */
    private String mQuestionID;
    private String mainProName;

    /**
     * Picture rows are rendered by this layout from mCarQuestionPicAdapter, which holds the same
     * list object as mPicContentList, so a URL added after an upload appears once fillLinearLayout
     * runs.
     */
    private LinearLayoutForListView mPictureLinearLayoutForListView;
    private CarQuestionPicAdapter mCarQuestionPicAdapter;
    private TextView mPicTipsTextView;

    private TextView mCarQuestionTextView;
    private ImageView mCarQuestionImageView;
    /**
     * Static reference to the most recently initialised instance, set at the start of init.
     */
    public static EditCarQuestionActivity sInstance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_car_question);
        // init looks up views, so it has to run after setContentView.
        init(getBaseContext());

    }

    private void init(Context context)
    {
        sInstance = this;
        mCarQuestionTextView = (TextView) findViewById(R.id.carQuestionTextView);
        // The category label is restored only when the model already has one; otherwise the
        // layout's own text stays, and checkComplainQuestion tests that text for emptiness.
        if (mMyComplainApplication.mComplain.mainProName != null)
        {
            mCarQuestionTextView.setText("以选择的问题类型 : \n" + mMyComplainApplication.mComplain.mainProName);
        }

        mCarQuestionImageView = (ImageView) findViewById(R.id.carQuestionImageView);
        // mQuestionID stays null when the model has no minor ID, and saveData then writes that
        // null back.
        if (mMyComplainApplication.mComplain.minorProId != null)
        {
            mQuestionID = mMyComplainApplication.mComplain.minorProId;
            mainProName = mMyComplainApplication.mComplain.mainProName;
        }

        mSimpleCarQuestionEditText = (EditText) findViewById(R.id.simpleCarQuestionEditText);
        if (mMyComplainApplication.mComplain.title != null)
        {
            mSimpleCarQuestionEditText.setText(mMyComplainApplication.mComplain.title);
        }

        mMinuteCarQuestionEditText = (EditText) findViewById(R.id.minuteCarQuestionEditText);
        if (mMyComplainApplication.mComplain.detail != null)
        {
            mMinuteCarQuestionEditText.setText(mMyComplainApplication.mComplain.detail);
        }

        mAddPictureButton = (Button) findViewById(R.id.addPictureButton);

        mPictureLinearLayoutForListView = (LinearLayoutForListView) findViewById(R.id.pictureListView);

        mPicTipsTextView = (TextView) findViewById(R.id.picTipsTextView);

        TextView bottomSecondTextView = (TextView) findViewById(R.id.bottomSecondTextView);
        ComplainApplication.setTextViewBold(bottomSecondTextView);
        // A non-empty list in the model is adopted as the same object, not copied, so later
        // uploads add straight into the model's list; otherwise the fresh empty list is kept.
        if (mMyComplainApplication.mComplain.cPicList != null && mMyComplainApplication.mComplain.cPicList.size() > 0)
        {
            mPicContentList = mMyComplainApplication.mComplain.cPicList;
        }

        // setPictureListViewData comes last so the adapter receives whichever list was chosen just
        // above.
        setTitleBar();
        setListener();

        setPictureListViewData();

    }

    private void setListener()
    {
        // Both the category text and its arrow image open the selection screen with request code
        // 0.
        mCarQuestionTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EditCarQuestionActivity.this, SelectComplainQuestionActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        mCarQuestionImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EditCarQuestionActivity.this, SelectComplainQuestionActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        mAddPictureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doPickPhotoAction();
            }
        });

        mPictureLinearLayoutForListView.setOnclickLinstener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void setPictureListViewData()
    {
        // The adapter gets the picture list, the layout that renders it and the tips view.
        mCarQuestionPicAdapter = new CarQuestionPicAdapter(EditCarQuestionActivity.this, mPicContentList,
                mPictureLinearLayoutForListView, mPicTipsTextView);
        mPictureLinearLayoutForListView.setAdapter(mCarQuestionPicAdapter);
    }

    private void setTitleBar()
    {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("汽车投诉");
        titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
        // 返回箭头
        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        cancelLinearLayout.setVisibility(View.VISIBLE);
        // The back arrow behaves like the back key in onKeyDown: it saves the fields into the
        // model without validation, then finishes.
        cancelLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveData();
                finish(mSimpleCarQuestionEditText);
            }
        });
        TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        cancelTextView.setText("");

        LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        okLinearLayout.setVisibility(View.VISIBLE);
        // The next button runs validation before anything is written to the model.
        okLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addAndEditCarQuestion();
            }
        });
        TextView okTextView = (TextView) findViewById(R.id.okTextView);
        okTextView.setText("下一步");
        okTextView.setTextColor(getResources().getColor(R.color.white));
        okTextView.setBackgroundResource(R.drawable.btn_title);
    }

    /**
     * 添加 以及 编辑车品投诉问题
     */
    private void addAndEditCarQuestion()
    {
        // On a validation failure a toast is posted through message 0 and neither the model nor
        // the navigation changes.
        if (checkComplainQuestion())
        {
            // 将输入以及上传的文件，写到Model中
            mMyComplainApplication.mComplain.minorProId = mQuestionID;
            mMyComplainApplication.mComplain.title = mSimpleCarQuestionEditText.getText().toString();
            mMyComplainApplication.mComplain.detail = mMinuteCarQuestionEditText.getText().toString();
            // The model receives the list reference itself, the same object the adapter displays.
            mMyComplainApplication.mComplain.cPicList = mPicContentList;

            // This screen is not finished, so it stays on the back stack under the contact screen.
            Intent intent = new Intent(EditCarQuestionActivity.this, ContactInformationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 保存数据,供返回时使用
     */
    private void saveData()
    {
        // 将输入以及上传的文件，写到Model中
        mMyComplainApplication.mComplain.minorProId = mQuestionID;
        mMyComplainApplication.mComplain.title = mSimpleCarQuestionEditText.getText().toString();
        mMyComplainApplication.mComplain.detail = mMinuteCarQuestionEditText.getText().toString();
        mMyComplainApplication.mComplain.cPicList = mPicContentList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Dispatches on the request code: 0 for question selection, then camera, then gallery; any
        // result other than RESULT_OK is ignored in every branch.
        switch (requestCode)
        {
        // 选择问题类别
            case 0:
                switch (resultCode)
                {
                    case RESULT_OK:
                        // The ID string and the label are rebuilt from scratch from the isChecked
                        // flags in the application's question lists.
                        mQuestionID = "";
                        String name = "";
                        // mQuestionChildrenList is indexed in parallel with mQuestionGroupList, so
                        // each group index i needs a children list.
                        for (int i = 0; i < mMyComplainApplication.mQuestionGroupList.size(); i++)
                        {
                            String subName = "";

                            for (int j = 0; j < mMyComplainApplication.mQuestionChildrenList.get(i).size(); j++)
                            {
                                if (mMyComplainApplication.mQuestionChildrenList.get(i).get(j).isChecked)
                                {
                                    // Example: group A with checked children x (id 5) and y (id 7)
                                    // builds subName "、x、y" and an ID string of "5,7,", trailing
                                    // comma kept.
                                    subName += "、" + mMyComplainApplication.mQuestionChildrenList.get(i).get(j).name;
                                    mQuestionID += mMyComplainApplication.mQuestionChildrenList.get(i).get(j).id + ",";
                                }
                            }
                            if (!subName.equals(""))
                            {
                                // replaceFirst drops the leading separator, giving "x、y" and then
                                // "A(x、y)" plus a newline; groups with no checked child are
                                // skipped, and with nothing checked the label is empty, which
                                // checkComplainQuestion rejects.
                                subName = subName.replaceFirst("、", "");
                                subName = mMyComplainApplication.mQuestionGroupList.get(i) + "(" + subName + ")" + "\n";
                                name += subName;
                            }
                        }
                        mCarQuestionTextView.setText(name);
                        // The label reaches the model at once, but mQuestionID is written only by
                        // saveData or the next button.
                        mMyComplainApplication.mComplain.mainProName = name;

                        break;
                }
                break;
            // 相机
            case CAMERA_WITH_DATA:
                switch (resultCode)
                {
                    case RESULT_OK:
                        // 相机保存在SD卡上的图片,直接通过绝对路径上传
                        String imagePathString = ComplainApplication.SDCARD_ROOT_PATH + "/"
                                + "ComplainData" + "/"
                                + mMyComplainApplication.mCameraPicNameString + ".png";
                        Log.e("imagePathString", imagePathString);
                        uploadPic(imagePathString);

                        break;
                }
                break;

            // 相册
            case PHOTO_PICKED_WITH_DATA:
                switch (resultCode)
                {
                    case RESULT_OK:
                        // The gallery Uri is turned into a file path; a null path shows a toast
                        // and nothing is uploaded.
                        Uri uri = data.getData();
                        String selectPicPathString = getPath(uri);
                        Print.println("selectedImagePath : " + selectPicPathString);
                        if (selectPicPathString == null)
                        {
                            CustomToast.makeText(this, "无法读取所选图片", Toast.LENGTH_LONG).show();
                            // This break leaves only the inner switch; the outer break follows.
                            break;
                        }
                        uploadPic(selectPicPathString);

                        break;
                }
                break;
        }
    }

    private void uploadPic(String picPathString)
    {
        // The dialog is created before the request so that message 2 and the dialog's cancel
        // button have a pd to act on.
        onShowProgressDialog();
        UploadPicRequest request = new UploadPicRequest(picPathString, new CustomMultiPartEntity.ProgressListener()
        {
            // total comes from setContentLength; with 512 of 2048 bytes sent, transferred computes
            // 25 percent.
            private int total;

            @Override
            public void transferred(long num)
            {
                int percent = (int) (((float) num / total) * 100);
                // Message 2 carries the percent to the dialog on the handler's thread.
                mHandler.sendMessage(mHandler.obtainMessage(2, percent));
            }

            @Override
            public void setContentLength(int total)
            {
                this.total = total;
            }
        });
        // Passing this as the state listener lets onStartConnect record currentThread, which the
        // dialog's cancel button uses.
        ClientSession.getInstance().asynGetResponse(request, new IResponseListener()
        {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
            {

                UploadPicResponse uploadPicResponse = (UploadPicResponse) response;
                // A non-null picUrl counts as success: the URL is added, message 3 dismisses the
                // dialog and message 1 refreshes the rows and the count, handled in the order they
                // are sent.
                if (uploadPicResponse.picUrl != null)
                {
                    mPicContentList.add(uploadPicResponse.picUrl);
                    mHandler.sendEmptyMessage(3);
                    mHandler.sendEmptyMessage(1);
                }
                else
                {
                    // A response without a URL dismisses the dialog and shows a retry toast
                    // through message 4.
                    mHandler.sendMessage(mHandler.obtainMessage(4, "图片上传失败，请重试！"));
                }
            }
        }, new IErrorListener()
        {
            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable currentThread)
            {
                // Message 4 is posted only when errorResponse is non-null.
                if (errorResponse != null)
                {
                    mHandler.sendMessage(mHandler.obtainMessage(4, "图片上传失败，请重试！"));
                }
            }
        }, this);
    }

    private void doPickPhotoAction()
    {
        // / 得到一个list
        List<String> list = new ArrayList<String>();
        // The item handler below switches on view IDs 0 and 1, and these two entries are listed in
        // that order: camera, then gallery.
        list.add("相机");
        list.add("相册");
        CustomListDialog.getCustomListDialog(this, R.style.CustomDialog)
                .setTitle(-1, "温馨提示")
                .setMessage(list)
                .setCancelButton(null, -1, new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                    }
                })
                .setOnItemClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int id = v.getId();
                        switch (id)
                        {
                            case 0:
                                // 判断是否有SD卡
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                                {
                                    // 启动照相机
                                    doTakePhoto();
                                }
                                else
                                {
                                    CustomToast.makeText(EditCarQuestionActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
                                }

                                break;
                            case 1:
                                // 启动相册
                                doPickPhotoFromGallery();
                                break;
                        }

                    }
                }).show();
    }

    /**
     * / 照相功能，调起系统照相机
     */
    protected void doTakePhoto()
    {
        try
        {
            // The name has one-second resolution, so two shots taken within the same second get
            // the same file name.
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            mMyComplainApplication.mCameraPicNameString = dt.format(new Date());
            Log.e("doTakePhoto mCameraPicNameString", mMyComplainApplication.mCameraPicNameString);
            File pathDir = new File(ComplainApplication.SDCARD_ROOT_PATH + "/"
                    + "ComplainData");
            // The directory is created first because the camera app writes straight into the
            // EXTRA_OUTPUT file.
            if (!pathDir.exists())
            {
                pathDir.mkdirs();
            }
            File newFile = new File(ComplainApplication.SDCARD_ROOT_PATH + "/"
                    + "ComplainData" + "/", mMyComplainApplication.mCameraPicNameString + ".png");
            Intent cameraapp = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the result intent is not read; onActivityResult rebuilds the
            // path from the stored name instead.
            cameraapp.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
            startActivityForResult(cameraapp, CAMERA_WITH_DATA);
        }
        catch (ActivityNotFoundException e)
        {
            CustomToast.makeText(this, "未找到可用的图片程序", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 启动手机相册
     */
    private void doPickPhotoFromGallery()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_PICKED_WITH_DATA);
        }
        catch (ActivityNotFoundException e)
        {
            CustomToast.makeText(this, "未找到可用的图片程序", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 根据文件Uri查询图片的路径
     */
    private String getPath(Uri uri)
    {
        String[] projection =
        { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to this activity's lifecycle. The path is read from the
        // DATA column of the first row only; a provider without one gives null.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        // Returns null when there is no cursor, no DATA column or no row at all.
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst())
        {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }

    private boolean checkComplainQuestion()
    {
        boolean flag = false;
        // The checks run in order and only the first failure is reported, so one toast appears per
        // tap.
        if (mCarQuestionTextView.getText().toString().equals(""))
        {
            Message msg = mHandler.obtainMessage(0, "请添加投诉问题类型!");
            mHandler.sendMessage(msg);
        }
        else if (mSimpleCarQuestionEditText.getText().toString().equals(""))
        {
            Message msg = mHandler.obtainMessage(0, "请简单的描述投诉的内容!");
            mHandler.sendMessage(msg);
        }
        else if (mMinuteCarQuestionEditText.getText().toString().equals(""))
        {
            Message msg = mHandler.obtainMessage(0, "请添加详细的投诉内容!");
            mHandler.sendMessage(msg);
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    /**
     * 判断是否安装SD卡
     */
    public static boolean isHasSdcard()
    {
        // Same mounted-state test as the inline check in doPickPhotoAction.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Created during construction on the main thread, so messages are handled there: 0 toast, 1
     * refresh pictures, 2 progress percent, 3 dismiss dialog, 4 dismiss plus toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // mContext is provided by BaseActivity.
                    CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Rebuilds the rows from the adapter; the count text is the current size of
                    // the shared list.
                    mPictureLinearLayoutForListView.fillLinearLayout();
                    mPicTipsTextView.setText("以添加的照片 : " + mPicContentList.size() + "张");
                    break;
                case 2:
                    // The Integer percent from the upload listener is handed to the dialog.
                    pd.setMessage((Integer) msg.obj);
                    break;
                case 3:
                    if (pd != null)
                    {
                        pd.dismiss();
                    }
                    break;
                case 4:
                    if (pd != null)
                    {
                        pd.dismiss();
                    }
                    CustomToast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Replaced by a new dialog on every upload; the handler messages act on the latest one.
     */
    private CustomProgressDialog pd;

    private void onShowProgressDialog()
    {
        pd = new CustomProgressDialog(this, R.style.CustomDialog);
        pd.setTitle(-1, "正在上传，请等待...");
        pd.setCancelable(false);
        // Cancels the running request through currentThread, which stays null until onStartConnect
        // fires, so an early tap does nothing.
        pd.setCancelButton(null, -1, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentThread != null)
                {
                    currentThread.cancel();
                }
            }
        });
        pd.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consume = false;
        switch (keyCode)
        {
            // The back key saves and finishes like the back arrow, and returning true keeps super
            // from also handling it.
            case KeyEvent.KEYCODE_BACK:
                saveData();
                finish(mSimpleCarQuestionEditText);
                consume = true;
                break;
            default:
                // Every other key goes to the default handling.
                consume = super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }

    /**
     * 保存当前正在进行的控制对象
     */
    private ControlRunnable currentThread;

    @Override
    public void onStartConnect(BaseHttpRequest request, ControlRunnable currentThread)
    {
        // Stores the request's control object so the upload can be cancelled.
        this.currentThread = currentThread;
    }

    /**
     * The remaining state callbacks do nothing; upload progress comes from the multipart listener
     * in uploadPic.
     */
    @Override
    public void onConnected(BaseHttpRequest request, ControlRunnable currentThread)
    {
    }

    @Override
    public void onStartSend(BaseHttpRequest request, ControlRunnable currentThread, int totalLen)
    {

    }

    @Override
    public void onSend(BaseHttpRequest request, ControlRunnable currentThread, int len)
    {
    }

    @Override
    public void onSendFinish(BaseHttpRequest request, ControlRunnable currentThread)
    {
    }

    @Override
    public void onStartRecv(BaseHttpRequest request, ControlRunnable currentThread, int totalLen)
    {

    }

    @Override
    public void onRecv(BaseHttpRequest request, ControlRunnable currentThread, int len)
    {
    }

    @Override
    public void onRecvFinish(BaseHttpRequest request, ControlRunnable currentThread)
    {

    }

    @Override
    public void onCancel(BaseHttpRequest request, ControlRunnable currentThread)
    {

    }

    @Override
    public void onNetError(BaseHttpRequest request, ControlRunnable currentThread, ErrorResponse errorInfo)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the analytics session timing, paired with the call in onPause.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
