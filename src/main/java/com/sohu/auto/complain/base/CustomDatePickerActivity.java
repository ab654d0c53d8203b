/*
 * Lets the user pick a date and returns year, month and day to the caller. onCreate shows the
 * titleString extra and passes the intent to initDatePicker. initDatePicker splits the "ymd" extra
 * on '-', or today's date formatted per "flag" when the extra is empty, and sets up the picker and
 * a header label. Two tokens give month mode with the day fixed to 1; three give a full date.
 * onClickSetDate returns the picker's values, while onClickCancel finishes with no result.
 */
package com.sohu.auto.complain.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.debug.Print;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class CustomDatePickerActivity extends BaseActivity {

    private DatePicker mDatePicker;
    private TextView mDateTextView;

    private String titleString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_date_picker);

        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        mDateTextView = (TextView) findViewById(R.id.title_date);

        Intent intent = getIntent();
        titleString = intent.getStringExtra("titleString");
        ((TextView) findViewById(R.id.title)).setText(titleString);
        initDatePicker(intent);
    }

    private void initDatePicker(Intent intent) {
        // flag matters only when ymd is empty: 1 gives yyyy-MM and so two tokens, while 0 or any
        // other value gives yyyy-MM-dd.
        String ymdString = intent.getStringExtra("ymd");
        int flag = intent.getIntExtra("flag", 0);
        if (ymdString == null || ymdString.equals("")) {
            String simpolDateFormatString = "yyyy-MM-dd";
            if (flag == 0) {
                simpolDateFormatString = "yyyy-MM-dd";

            } else if (1 == flag) {
                simpolDateFormatString = "yyyy-MM";

            }

            // SimpleDateFormat built from a pattern alone uses the device's default locale and
            // time zone for today's date.
            SimpleDateFormat formatter = new SimpleDateFormat(simpolDateFormatString);
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            ymdString = formatter.format(curDate);
            Print.println("ymdString = " + ymdString);

        }
        List<String> ymdArrayList = new ArrayList<String>();

        // StringTokenizer skips empty tokens, so "a--b" yields two tokens, not three.
        StringTokenizer stringTokenizer = new StringTokenizer(ymdString, "-");
        while (stringTokenizer.hasMoreElements()) {
            String token = (String) stringTokenizer.nextElement();
            ymdArrayList.add(token);
        }

        // A token count other than 2 or 3 leaves both the picker and the header label untouched.
        if (2 == ymdArrayList.size()) {
            mDateTextView.setText(new StringBuilder().append(ymdArrayList.get(0)).append("年").append(ymdArrayList.get(1)).append("月").toString());
            // DatePicker months are 0-based, so the token "03" becomes 2. In month mode the day is
            // the 1st, which every month has.
            mDatePicker.init(Integer.parseInt(ymdArrayList.get(0)), Integer.parseInt(ymdArrayList.get(1)) - 1, 1,
                    new DatePicker.OnDateChangedListener() {
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // 0 + Integer.toString(...) is string concatenation, so month 3 is
                            // shown as "03". The first label copies the tokens as given, but later
                            // labels are padded this way.
                            mDateTextView.setText(new StringBuilder().append(year).append("年")
                                    .append((monthOfYear + 1) < 10 ? 0 + Integer.toString(monthOfYear + 1) : Integer.toString(monthOfYear + 1)).append("月").toString());
                        }
                    });
        } else if (3 == ymdArrayList.size()) {
            mDateTextView.setText(new StringBuilder().append(ymdArrayList.get(0)).append("年").append(ymdArrayList.get(1)).append("月").append(ymdArrayList.get(2)).append("日").toString());
            // Integer.parseInt throws NumberFormatException for a non-numeric token, which would
            // fail onCreate.
            mDatePicker.init(Integer.parseInt(ymdArrayList.get(0)), Integer.parseInt(ymdArrayList.get(1)) - 1, Integer.parseInt(ymdArrayList.get(2)),
                    new DatePicker.OnDateChangedListener() {
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            mDateTextView.setText(new StringBuilder().append(year).append("年")
                                    .append((monthOfYear + 1) < 10 ? 0 + Integer.toString(monthOfYear + 1) : Integer.toString(monthOfYear + 1)).append("月")
                                    .append(dayOfMonth < 10 ? 0 + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth)).append("日").toString());
                        }
                    });
        }
    }

    /**
     * Default key handling still runs, so Back still finishes. True is returned for every key
     * regardless of what super returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * getMonth is 0-based as DatePicker reports it, so March is returned as 2 and the caller must
     * add 1.
     */
    public void onClickSetDate(View view) {
        mDatePicker.clearFocus();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("year", mDatePicker.getYear());
        bundle.putInt("month", mDatePicker.getMonth());
        bundle.putInt("day", mDatePicker.getDayOfMonth());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No setResult is called, so the caller receives RESULT_CANCELED.
     */
    public void onClickCancel(View view) {
        finish();
    }

}
