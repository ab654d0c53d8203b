// Stand-in for the Umeng social share SDK (com.umeng.socialize): share board configuration. The
// stand-in's board shows the app's own platforms; the built-in platform settings are not used.
package com.umeng.socialize.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private final List<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }

    public void supportAppPlatform(Context context, APP_PLATFORM platform, String descriptor, boolean support) {
    }

    public void setShareMail(boolean show) {
    }

    public void setShareSms(boolean show) {
    }

    public void addCustomPlatform(CustomPlatform platform) {
        mCustomPlatforms.add(platform);
    }

    public List<CustomPlatform> getCustomPlatforms() {
        return mCustomPlatforms;
    }
}
