// Stand-in for the Umeng social share SDK (com.umeng.socialize): kind of service requested.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
