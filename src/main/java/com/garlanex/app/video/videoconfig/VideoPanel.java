package com.garlanex.app.video.videoconfig;

import com.garlanex.app.postereditor.editor.BottomViewPanel;

/** The panel of the selected video element: its cut, filter and volume settings. */
public class VideoPanel extends BottomViewPanel {

    public VideoPanel() {
        super(VideoConfigEditorBottomView.class);
    }
}
