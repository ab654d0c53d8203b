// Stand-in for the Umeng social share SDK (com.umeng.socialize): an app-defined entry of the share
// board. The stand-in shows no board, so the listener is never called.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public SocializeListeners.OnCustomPlatformClickListener clickListener;

    public CustomPlatform(String label, int iconRes) {
    }
}
