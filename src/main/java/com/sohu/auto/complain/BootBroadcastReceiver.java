/*
 * Receives a broadcast and starts the repeating message alarm by casting the application context
 * to ComplainApplication and calling its startMessageService.
 */
package com.sohu.auto.complain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
	private Context mContext; 
	private ComplainApplication mComplainApplication;
    @Override
    public void onReceive(Context context, Intent intent) {
           	mContext = context;
           	mComplainApplication = (ComplainApplication)mContext.getApplicationContext();
			mComplainApplication.startMessageService();
    }
}
