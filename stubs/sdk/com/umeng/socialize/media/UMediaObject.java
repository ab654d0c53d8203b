// Stand-in for the Umeng social share SDK (com.umeng.socialize): shared media (image etc.).
package com.umeng.socialize.media;

public interface UMediaObject {
}
