// Stand-in for the Umeng social share SDK (com.umeng.socialize): an app-defined entry of the share
// board, shown by its label on the stand-in's board.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public SocializeListeners.OnCustomPlatformClickListener clickListener;

    public final String label;

    /**
     * iconRes is dropped here; the SDK shows the icon on its board.
     */
    public CustomPlatform(String label, int iconRes) {
        this.label = label;
    }
}
