/*
 * Stores user settings and a once-per-day marker in one private SharedPreferences file whose name
 * the caller chooses. Each of the three boolean flags has a setter that writes its key with a
 * synchronous commit, and a getter that returns a default when the key was never written.
 * checkExceedDay compares the stored "date" string with today and rewrites it only when today is
 * later, so a call on a new day returns true and later calls that day return false.
 */
package com.sohu.auto.complain.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MySettings {
	private static final String TAG = "MySettings";
	public static final String AUTO_UPDATE_STRING = "auto_update";
	public static final String INFORM_STRING = "inform";
	public static final String FIRST_USE = "first_use";
	private SharedPreferences mSharedPreferences;
	private Context mContext;
	
	/**
	 * Holds only the result of the latest checkExceedDay call, which returns it.
	 */
	private boolean mExceedDay;

	public MySettings(Context context, String sharedNameString) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(sharedNameString,
				Context.MODE_PRIVATE);// 创建那个文件
	}

	public void setAutoUpdate(boolean flag) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(AUTO_UPDATE_STRING, flag);// 键值对
		editor.commit();
	}

	public boolean getAutoUpdate() {
		// Defaults to true, as does getFirstUse, until false is stored; getInform defaults to
		// false.
		return mSharedPreferences.getBoolean(AUTO_UPDATE_STRING, true);
	}

	public void setInform(boolean flag) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(INFORM_STRING, flag);// 键值对
		editor.commit();
	}

	public boolean getInform() {
		return mSharedPreferences.getBoolean(INFORM_STRING, false);
	}

	public void setFirstUse(boolean flag) {
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(FIRST_USE, flag);// 键值对
		editor.commit();
	}

	public boolean getFirstUse() {
		return mSharedPreferences.getBoolean(FIRST_USE, true);
	}
	/**
	 * 检查是否已进入新的一天：如果文件中没有日期或文件中的日期小于当前日期，
	 * 则说明新的一天的开始，返回True，同时更新时间；否则返回False.
	 */
	public boolean checkExceedDay() {
		Editor editor = mSharedPreferences.edit();
		// Both dates are formatted and reparsed with this day-only pattern, which drops the time
		// of day, so the comparison below is by calendar day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String	dateString = sDateFormat.format(new Date());
		System.out.println(dateString);
		String fileString = mSharedPreferences.getString("date", null);
		// A missing date counts as a new day, so today's string is saved and true is returned.
		if(fileString == null){
			editor.putString("date", dateString);
			editor.commit();
			mExceedDay = true;
		}else{
			Calendar fileCalendar = Calendar.getInstance();
			Calendar dateCalendar = Calendar.getInstance();
			try {
				//比较文件中保存的时间和当前时间的大小.
				fileCalendar.setTime(sDateFormat.parse(fileString));
				dateCalendar.setTime(sDateFormat.parse(dateString));
			} catch (ParseException e) {
				System.err.println("格式不正确");
			}
			// Example: if the stored date is yesterday, the result is negative, so today is saved
			// and true is returned; a second call on the same day parses as equal and returns
			// false.
			int result = fileCalendar.compareTo(dateCalendar);
			if (result == 0){
				mExceedDay = false;
				System.out.println("fileDateCalendar相等dateCalendar");
			}
			else if (result<0){
				editor.putString("date", dateString);
				editor.commit();
				mExceedDay = true;
				System.out.println("fileDateCalendar小于dateCalendar");
			}
			else if (result>0){
				mExceedDay = false;
				System.out.println("fileDateCalendar大于dateCalendar");
			}
		}
		return mExceedDay;
	}
}
