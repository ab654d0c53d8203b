// Stand-in for the Umeng social share SDK (com.umeng.socialize): the share service. Its share board
// is a plain list of the app's own platforms, and "更多" hands the share text to the system share
// chooser (ACTION_SEND).
package com.umeng.socialize.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class UMSocialService {
    private String mShareContent;
    private SocializeConfig mConfig = new SocializeConfig();

    UMSocialService() {
    }

    public void openShare(final Context context, boolean forceLogin) {
        final List<CustomPlatform> platforms = mConfig.getCustomPlatforms();
        String[] labels = new String[platforms.size() + 1];
        for (int i = 0; i < platforms.size(); i++) {
            labels[i] = platforms.get(i).label;
        }
        labels[platforms.size()] = "更多";
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which < platforms.size()) {
                    // The share image passed on is always null here; the SDK passes the media set
                    // on the service.
                    platforms.get(which).clickListener.onClick(platforms.get(which), mShareContent, null);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
                context.startActivity(Intent.createChooser(intent, null));
            }
        }).show();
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
