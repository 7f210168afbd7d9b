package com.garlanex.app.postereditor.editor.text;

import com.garlanex.app.postereditor.editor.BottomViewPanel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView;

/** The panel of the selected text: its style settings. */
public class TextPanel extends BottomViewPanel {

    public TextPanel(EditorController editor) {
        // the bottom view finds the editor of its screen itself
        super(TextSettingBottomView.class);
    }
}
