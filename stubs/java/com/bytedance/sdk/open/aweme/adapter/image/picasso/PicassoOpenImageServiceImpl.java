/*
 * Stand-in for the Douyin open SDK's Picasso image adapter
 * (com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl). The stand-in SDK shows no
 * images, so the adapter only marks which image service the app configured.
 */
package com.bytedance.sdk.open.aweme.adapter.image.picasso;

public class PicassoOpenImageServiceImpl {
    @Override
    public String toString() {
        return "Picasso image service";
    }
}
