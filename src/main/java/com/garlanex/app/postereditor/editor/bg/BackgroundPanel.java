package com.garlanex.app.postereditor.editor.bg;

import com.garlanex.app.postereditor.editor.BottomViewPanel;

import com.garlanex.app.postereditor.ui.view.editor.BgBottomView;

/** The panel of the page background: colour or picture. */
public class BackgroundPanel extends BottomViewPanel {

    public BackgroundPanel() {
        // the bottom view finds the editor of its screen itself
        super(BgBottomView.class);
    }
}
