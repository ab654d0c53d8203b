/*
 * Builds a fixed help screen of questions and answers for an expandable list. setListData creates
 * seven HelpContent entries, each with one heading and its answer text. It passes the list to
 * HelpListAdapter, which fills the ExpandableListView found in onCreate. setTitleBar wires a back
 * control that finishes the activity and a right button that opens LegendDialog.
 */
package com.sohu.auto.complain.modules.more;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.modules.home.LegendDialog;
import com.sohu.auto.complain.modules.more.adapter.HelpListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    private ExpandableListView mHelpExpandableListView;

    /**
     * List order is the display order of the groups. Entries are appended only in setListData, so
     * calling it twice would show every question twice.
     */
    private List<HelpContent> mHelpContentList = new ArrayList<HelpContent>();
    private HelpListAdapter mHelpListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        mHelpExpandableListView = (ExpandableListView) findViewById(R.id.helpExpandableListView);

        setTitleBar();
        // Must follow the findViewById above, because setListData sets its adapter on
        // mHelpExpandableListView.
        setListData();
    }

    private void setListData() {
        // Each question gets a fresh HelpContent; the variable is reused, but every list element
        // is a separate object.
        HelpContent helpContent = new HelpContent();
        helpContent.groupString = "● 使用汽车投诉应用付费吗？";
        // Each child list gets exactly one answer string, so every group expands to a single child
        // row.
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList.add("汽车投诉应用的使用完全免费。应用使用过程中，会通过网络联网获取或提交投诉信息数据，在此过程中会产生数据流量，数据流量费用会由网络服务提供商（如，中国移动等）收取，收费标准请咨询当地网络服务提供商，建议您使用免费wifi网络或定制网络服务提供商的流量包月服务。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 汽车投诉应用无法联网怎么办？";
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList
                .add("汽车投诉应用的使用过程中会联接网络，如果应用提示无法联接网络，则请您首先检查您的手机网络功能是否已经打开或可用。如果网络未打开，请打开网络功能后再使用应用；如果网络不可用或信号很弱，则请您移步到网络条件较好的区域再使用应用。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 如何通过汽车投诉应用提交投诉？";
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList
                .add("打开应用后，您可以通过应用下方工具栏中的“我要投诉”按钮或者更多选项页面中的“我要投诉”按钮发起投诉，并按照页面向导完成投诉内容的提交。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 如何查看我的投诉信息及处理进度？";
        helpContent.childStringList = new ArrayList<String>();
        // The numbered steps are joined with \n inside one string, so they stay one child row
        // rather than three.
        helpContent.childStringList
                .add("您在提交投诉后会给您一个投诉单号，同时该单号也会通过短信方式发送给您，请您妥善保存。您可通过以下两种方式查看您的投诉信息及处理进度：\n"
                        + "（1）、您通过汽车投诉应用下方工具栏中的“我的投诉”按钮直接选择您的投诉记录并查看您的投诉信息及处理进度；\n"
                        + "（2）、您可以通过电脑访问tousu.auto.sohu.com进入投诉服务页面或通过汽车投诉应用下方工具栏中的“分类查询”进入分类查询界面，在单号查询输入框内输入您的单号并查询即可查看您的投诉信息及处理进度。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 如何查看我关注车型的同类投诉？";
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList
                .add("您可以通过汽车投诉应用主界面上的分类查询框或下方工具栏中的“分类查询”进入分类查询界面，根据分类选项进行检索并找到您关注车型的同类投诉。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 提交投诉后处理的流程及等待时间？";
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList
                .add("投诉提交成功后，搜狐汽车投诉平台会把您的投诉转发给厂商的负责人，厂商会监督经销商给用户合理的问题解决方案。对于一般的投诉案件，我们要求厂商在10个工作日内给予回复。如果厂商没有及时给与答复，您可以加入我们的QQ交流群173707270，把您的投诉单号告知群管理员，管理员会直接与厂商沟通，推进投诉处理进度。");
        mHelpContentList.add(helpContent);

        helpContent = new HelpContent();
        helpContent.groupString = "● 对处理结果不满意该如何处理？";
        helpContent.childStringList = new ArrayList<String>();
        helpContent.childStringList.add("如果您对厂商的处理结果不满意，您可以发表二次投诉。在投诉中描述投诉处理过程中的问题和您的诉求，我们尽全力帮助您与厂商沟通协调。同时欢迎您加入我们的QQ交流群173707270，与更多网友分享和了解您的维权经验。");
        mHelpContentList.add(helpContent);
        // The adapter is created only after all seven entries are added, so it receives the
        // complete list.
        mHelpListAdapter = new HelpListAdapter(mContext, mHelpContentList);
        mHelpExpandableListView.setAdapter(mHelpListAdapter);

    }

    /**
     * @FUNCTION 设置titlebar
     */
    private void setTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("用户帮助");
        titleTextView.setTextColor(getResources().getColor(
                R.color.title_text_color));

        // 左侧返回按钮
        LinearLayout cancelLinearLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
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
        // Unlike the about screen, the right button is shown here and acts as the legend button.
        okLinearLayout.setVisibility(View.VISIBLE);
        okLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, with RightIndicatorExpandableListView passed
                // as its style resource.
                LegendDialog legendDialog = new LegendDialog(HelpActivity.this,
                        R.style.RightIndicatorExpandableListView);
                legendDialog.show();
            }
        });

        TextView okTextView = (TextView) findViewById(R.id.okTextView);
        // The label and drawable replace the layout's defaults so the button reads as the legend
        // button.
        okTextView.setText("使用图例");
        okTextView.setTextColor(getResources().getColor(R.color.white));
        okTextView.setBackgroundResource(R.drawable.btn_title);
    }

    /**
     * Holder for one help group: groupString is the heading row and childStringList holds the rows
     * shown under it when expanded.
     */
    public class HelpContent {
        public String groupString;
        public List<String> childStringList;
    }
}
