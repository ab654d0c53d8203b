/*
 * Backs the inbox list with the given messages, one row per message in list order. getView reuses
 * a recycled row when one is offered. It then writes the message's new-mark visibility, title,
 * author and publish date into that row.
 */
package com.sohu.auto.complain.modules.inbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.entitys.Message;

import java.util.List;

/**
 * Inbox rows in list order: title, author and date of each message. The new-message mark shows
 * only while isNew is 1.
 */
public class InboxAdapter extends BaseAdapter {
	private Context mContext;
	private List<Message> mMessageList;

	public InboxAdapter(Context context, List<Message> messageList) {
		mContext = context;
		mMessageList = messageList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing. The adapter
		// framework asks getItem and getView only for positions below this count.
		return (mMessageList == null ? 0 : mMessageList.size());
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_inbox, null);
		}
		Message message = mMessageList.get(position);

		ImageView newImageView = (ImageView) convertView.findViewById(R.id.list_order_imgarrow);
		// INVISIBLE keeps the mark's space, unlike GONE, so titles line up whether or not a row is
		// new. Every row sets the visibility, because a recycled row may still show the previous
		// message's mark.
		newImageView.setVisibility(message.isNew == 1 ? View.VISIBLE : View.INVISIBLE);

		TextView titleTextView = (TextView) convertView.findViewById(R.id.message_title);
		titleTextView.setText(message.title);
		TextView authorTextView = (TextView) convertView.findViewById(R.id.message_author);
		authorTextView.setText(message.author);
		TextView dateTextView = (TextView) convertView.findViewById(R.id.message_pudate);
		dateTextView.setText(message.pubdate);

		return convertView;
	}
}
