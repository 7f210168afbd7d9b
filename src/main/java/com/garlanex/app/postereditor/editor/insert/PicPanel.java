package com.garlanex.app.postereditor.editor.insert;

import com.garlanex.app.postereditor.editor.BottomViewPanel;

import com.garlanex.app.postereditor.ui.view.editor.ImageSettingBottomView;

/** The panel of the selected picture: its link and opacity. */
public class PicPanel extends BottomViewPanel {

    public PicPanel() {
        // the bottom view finds the editor of its screen itself
        super(ImageSettingBottomView.class);
    }
}
