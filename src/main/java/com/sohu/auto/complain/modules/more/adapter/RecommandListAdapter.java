/*
 * Fills each list row with one Recommand entry: its title, description, size in megabytes and an
 * icon. Rows alternate backgrounds and reuse a recycled view when one is given. Each bound row
 * starts a new ImageLoadTask for its icon, keyed by a file name built from the entry id in the
 * app's files directory.
 */
package com.sohu.auto.complain.modules.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.Recommand;
import com.sohu.auto.complain.task.ImageLoadTask;

import java.text.DecimalFormat;
import java.util.List;

public class RecommandListAdapter extends BaseAdapter {
	private List<Recommand> mMessageList;
	private Context mContext;

	public RecommandListAdapter(Context context, List<Recommand> messageList) {
		super();
		mContext = context;
		mMessageList = messageList;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so getView is not reached for it.
		return mMessageList != null ? mMessageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMessageList != null ? mMessageList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_recommand, null);
		}
		// Odd rows get the list_item_bg background; even rows have none, also when recycled.
		if (position % 2 != 0)
			convertView.setBackgroundResource(R.color.list_item_bg);
		else
			convertView.setBackgroundResource(0);
		Recommand message = mMessageList.get(position);
		TextView messageTitle = (TextView) convertView.findViewById(R.id.title);
		if (message.title != null) {
			ComplainApplication.setTextViewBold(messageTitle);
			messageTitle.setText(message.title);
		} else {
			messageTitle.setText("");
		}
		TextView messageDesc = (TextView) convertView
				.findViewById(R.id.descTextView);
		if (message.descript != null) {
			ComplainApplication.setTextViewBold(messageDesc);
			messageDesc.setText(message.descript);
		} else {
			messageDesc.setText("");
		}
		TextView softwareSizeFlagTextView = (TextView) convertView
				.findViewById(R.id.softwareSizeFlagTextView);
		ComplainApplication.setTextViewBold(softwareSizeFlagTextView);

		TextView messageSoftwareSize = (TextView) convertView
				.findViewById(R.id.softwareSizeTextView);

		System.out.println("message.size : " + message.size);

		if (message.size != null) {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			// The size string is parsed as a float and divided by 1024; for example "2048" gives
			// "2.00" and the text "2.00M". A non-numeric size makes parseFloat throw
			// NumberFormatException.
			String num = df.format(Float.parseFloat(message.size) / 1024);
			ComplainApplication.setTextViewBold(messageSoftwareSize);
			messageSoftwareSize.setText(num + "M");
		} else {
			messageSoftwareSize.setText("");
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageurl);

		// Icons are cached as appicon<id>.png in the app's private files directory.
		String headPath = mContext.getFilesDir().getPath() + "/";
		// A new task starts on every bind, including rebinding a recycled view.
		new ImageLoadTask()
				.execute(
						headPath + "appicon" + message.id + ".png",
						message.imageUrl,
						imageView,
						null,
						1);
		return convertView;
	}
}
