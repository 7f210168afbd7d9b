package com.garlanex.app.postereditor.editor.shape;

import com.garlanex.app.postereditor.editor.BottomViewPanel;

import com.garlanex.app.postereditor.ui.view.editor.MaterialSettingsBottomView;

/** The panel of the selected shape: its colours and opacity. */
public class ShapePanel extends BottomViewPanel {

    public ShapePanel() {
        // the bottom view finds the editor of its screen itself
        super(MaterialSettingsBottomView.class);
    }
}
