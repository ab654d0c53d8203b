// Stand-in for the Umeng social share SDK (com.umeng.socialize): third-party app platforms.
package com.umeng.socialize.bean;

public enum APP_PLATFORM {
    FACEBOOK, TWITTER, GOOGLE
}
