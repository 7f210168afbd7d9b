package com.garlanex.app.video.videocut;

/**
 * One thumbnail FrameExtractor took from a video: the image file it was saved to.
 */
public class VideoFrame {

    private final String path;

    public VideoFrame(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
