package com.garlanex.app.postereditor.editor.exam;

import com.garlanex.app.postereditor.editor.BottomViewPanel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.ui.view.editor.GroupSettingBottomView;

/** The panel of the selected group: its opacity and animation. */
public class ExamPanel extends BottomViewPanel {

    public ExamPanel(EditorController editor) {
        // the bottom view finds the editor of its screen itself
        super(GroupSettingBottomView.class);
    }
}
