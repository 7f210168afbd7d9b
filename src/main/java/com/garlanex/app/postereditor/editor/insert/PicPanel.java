package com.garlanex.app.postereditor.editor.insert;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.BottomViewPanel;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.ImageSettingBottomView;

/**
 * The panel of the selected picture: its link and opacity, which shows the picture's opacity and
 * writes its changes to it through the editor.
 */
public class PicPanel extends BottomViewPanel {

    public PicPanel() {
        // the bottom view finds the editor of its screen itself
        super(ImageSettingBottomView.class);
    }

    @Override
    public boolean togglePanel(boolean animate) {
        boolean open = super.togglePanel(animate);
        ImageSettingBottomView view = (ImageSettingBottomView) getView();
        if (open && view != null) {
            EditorController editor = EditorHelper.getController(view.getContext());
            ElementData picture = editor.getCurrentElement();
            if (picture != null) {
                view.setOpacity(picture.getOpacity());
            }
            view.setOnAlphaChangedListener(alpha -> editor.setAttribute("opacity", alpha));
        }
        return open;
    }
}
