/*
 * Stand-in for the Douyin open SDK's video to share (com.bytedance.sdk.open.aweme.base.VideoObject).
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    /** Local paths of the videos. */
    public ArrayList<String> mVideoPaths;
}
