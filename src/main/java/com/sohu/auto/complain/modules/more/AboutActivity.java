/*
 * Shows a static about screen. onCreate lays out activity_about and writes a fixed version label.
 * It then sets up the title bar with a back control that finishes the activity and a hidden right
 * button.
 */
package com.sohu.auto.complain.modules.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    /**
     * Filled once in onCreate and not changed afterwards.
     */
    private TextView mVersionTextView;

    private ImageView mAboutIconImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        mVersionTextView = (TextView) findViewById(R.id.versionTextView);
        // The label is a literal rather than being read from package info, so it changes only when
        // this string is edited.
        mVersionTextView.setText("版本 : 2.4.1");

        mAboutIconImageView = (ImageView) findViewById(R.id.aboutIconImageView);
        setTitleBar();
    }

    /**
     * @FUNCTION 设置titlebar
     */
    private void setTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("关于");
        titleTextView.setTextColor(getResources().getColor(
                R.color.title_text_color));

        // 左侧返回按钮
        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        // Finishing returns to whichever activity opened this screen.
        cancelLinearLayout.setVisibility(View.VISIBLE);
        cancelLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        cancelTextView.setText("");

        // 右侧操作按钮
        LinearLayout okLinearLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        // INVISIBLE keeps the button's layout space, unlike GONE, so the title keeps its position.
        // Its click listener has an empty body.
        okLinearLayout.setVisibility(View.INVISIBLE);
        okLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        TextView okTextView = (TextView) findViewById(R.id.okTextView);
        okTextView.setText("");
    }
}
