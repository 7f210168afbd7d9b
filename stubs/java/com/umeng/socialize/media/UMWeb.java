/*
 * Stand-in for the Umeng social SDK's web page to share (com.umeng.socialize.media.UMWeb).
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + mUrl + ", " + super.toString() + "}";
    }
}
