// Stand-in for the Umeng social share SDK (com.umeng.socialize): hands out the share services.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    /**
     * One service per descriptor, as in the SDK, so content set on it stays for later calls.
     */
    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            sServices.put(descriptor, service);
        }
        return service;
    }

    /**
     * Direct share to a weibo platform: there is no platform client here, so nothing is sent.
     */
    public static void shareTo(Activity activity, SHARE_MEDIA platform, String content, byte[] image) {
    }
}
