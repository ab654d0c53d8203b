// Stand-in for the Umeng social share SDK (com.umeng.socialize): share board configuration. The
// stand-in shows no board, so the settings are accepted and not used.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {
    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void supportAppPlatform(Context context, APP_PLATFORM platform, String descriptor, boolean support) {
    }

    public void setShareMail(boolean show) {
    }

    public void setShareSms(boolean show) {
    }

    public void addCustomPlatform(CustomPlatform platform) {
    }
}
