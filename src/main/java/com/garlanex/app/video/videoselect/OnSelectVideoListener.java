package com.garlanex.app.video.videoselect;

/**
 * Told the local path of the video the user picked (from the phone's videos, the camera or the video library)
 * by VideoSelectEditorBottomView, VideoLibFilterView, VideoItemView and VideosListFragment.
 */
public interface OnSelectVideoListener {
    void onVideoSelected(String path);
}
