package com.garlanex.app.postereditor.editor.text;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.BottomViewPanel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.ui.view.editor.TextSettingBottomView;

/**
 * The panel of the selected text: its style settings, which show the text's attributes and write
 * their changes to it through the editor (so they can be undone).
 */
public class TextPanel extends BottomViewPanel {

    private final EditorController editor;

    public TextPanel(EditorController editor) {
        // the bottom view finds the editor of its screen itself
        super(TextSettingBottomView.class);
        this.editor = editor;
    }

    @Override
    public boolean togglePanel(boolean animate) {
        boolean open = super.togglePanel(animate);
        if (open) {
            bind();
        }
        return open;
    }

    @Override
    public void updateContent(boolean animate) {
        super.updateContent(animate);
        bind();
    }

    private void bind() {
        TextSettingBottomView view = (TextSettingBottomView) getView();
        ElementData text = editor.getCurrentElement();
        if (view != null && text != null) {
            view.setTextData(text);
            view.setChangeAttrListener(editor::setAttribute);
        }
    }
}
