package com.garlanex.app.h5editor.editor.page;

import com.garlanex.app.postereditor.editor.EditorPanel;

/** The panel of a work's pages: it follows the page the editor switches to. */
public interface PagePanel extends EditorPanel {

    void selectPage(int position);
}
