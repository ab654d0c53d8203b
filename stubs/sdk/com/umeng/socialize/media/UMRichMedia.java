// Stand-in for the Umeng social share SDK (com.umeng.socialize): media attached to a share record.
package com.umeng.socialize.media;

public class UMRichMedia {
    public static UMRichMedia toUMRichMedia(UMediaObject media) {
        return new UMRichMedia();
    }
}
