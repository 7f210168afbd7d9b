/*
 * Stand-in for the Douyin open SDK's share request (com.bytedance.sdk.open.aweme.share.Share.Request).
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        /** Where in Douyin the content goes (the app passes 1). */
        public int shareToType;
    }
}
