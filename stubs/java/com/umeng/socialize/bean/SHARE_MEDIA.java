/*
 * Stand-in for the Umeng social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app
 * shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
