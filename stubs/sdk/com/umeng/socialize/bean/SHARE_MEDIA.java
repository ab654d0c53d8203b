// Stand-in for the Umeng social share SDK (com.umeng.socialize): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, QZONE, RENREN, DOUBAN
}
