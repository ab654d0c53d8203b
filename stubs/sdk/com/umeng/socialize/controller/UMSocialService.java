// Stand-in for the Umeng social share SDK (com.umeng.socialize): the share service. Instead of the
// SDK's share board, openShare hands the share text to the system share chooser (ACTION_SEND).
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
    private String mShareContent;
    private SocializeConfig mConfig = new SocializeConfig();

    UMSocialService() {
    }

    public void openShare(Context context, boolean forceLogin) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setGlobalConfig(SocializeConfig config) {
        mConfig = config;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    /**
     * Records a share made through an app-defined platform: nothing is recorded here.
     */
    public void postShareByCustomPlatform(Context context, String usid, String platform, UMShareMsg msg,
            SocializeListeners.SnsPostListener listener) {
    }
}
