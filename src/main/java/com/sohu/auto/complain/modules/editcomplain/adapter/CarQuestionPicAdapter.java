/*
 * Lists the picture paths attached to a complaint, one row per path, showing only the part after
 * the last slash, and lets the user delete a row after confirming. A delete button click only
 * posts a message with the row position to mHandler. The handler's callback then shows the
 * confirmation dialog. On OK it removes that path from the shared list, asks the
 * LinearLayoutForListView to rebuild its rows, and rewrites the tips text with the new count.
 */
package com.sohu.auto.complain.modules.editcomplain.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.dialog.CustomAlertDialog;
import com.sohu.auto.complain.base.view.LinearLayoutForListView;
import com.sohu.auto.debug.Print;

import java.util.List;

public class CarQuestionPicAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Shared with the caller; removing an entry here also changes the caller's list.
     */
    private List<String> mPicContentList;
    private LinearLayoutForListView mLinearLayoutForListView;
    private TextView mPicTipsTextView;

    public CarQuestionPicAdapter(Activity context, List<String> picContentList,
            LinearLayoutForListView linearLayoutForListView, TextView picTipsTextView) {
        this.mContext = context;
        this.mPicContentList = picContentList;
        this.mLinearLayoutForListView = linearLayoutForListView;
        this.mPicTipsTextView = picTipsTextView;
    }

    @Override
    public int getCount() {
        return mPicContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_question_pic_listview, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.picNameTextview);
        if (mPicContentList.get(position) != null) {
            // Splits on "/" and shows the last segment, e.g. "a/b/c.jpg" gives "c.jpg"; a path
            // with no slash is shown whole.
            String[] strings = mPicContentList.get(position).split("\\/");
            textView.setText(strings[strings.length - 1]);
        }

        final Button button = (Button) convertView.findViewById(R.id.deletePictureButton);
        // Stores the position on the button itself, so the click listener reads the row it was
        // last bound to, even after convertView is reused for another row.
        button.setTag(position);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Print.println("(Integer)button.getTag() : " + button.getTag());
                int pos = (Integer) button.getTag();
                // Message code 0 is the only case mHandler's callback acts on, with the row index
                // carried in the "position" Bundle entry.
                Message message = mHandler.obtainMessage(0);
                Bundle data = new Bundle();
                data.putInt("position", pos);
                message.setData(data);
                mHandler.sendMessage(message);

            }
        });
        return convertView;
    }

    /**
     * Constructed during field initialisation, so it runs on the Looper of the thread that creates
     * the adapter, normally the UI thread, where dialogs may be shown.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final int position = msg.getData().getInt("position");
                    // Reads the path when the message is handled, so the dialog names whatever
                    // entry is at that index at that moment.
                    final String picNameString = mPicContentList.get(position);
                    CustomAlertDialog.getCustomAlertDialog(mContext, R.style.CustomDialog)
                            .setTitle(-1, "温馨提示")
                            .setMessage("是否删除投诉图片" + picNameString + "?")
                            .setOkButton(null, -1, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Removes by index, then calls fillLinearLayout so the
                                    // displayed rows are rebuilt from the shortened list; the tips
                                    // text is updated last, using the new size.
                                    mPicContentList.remove(position);
                                    mLinearLayoutForListView.fillLinearLayout();
                                    mPicTipsTextView.setText("以添加的照片 : " + mPicContentList.size() + "张");
                                }
                            })
                            .setCancelButton(null, -1, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

}
