// Stand-in for the Umeng social share SDK (com.umeng.socialize): a message for a share record.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMRichMedia;

public class UMShareMsg {
    public String text;

    public void setMediaData(UMRichMedia media) {
    }
}
