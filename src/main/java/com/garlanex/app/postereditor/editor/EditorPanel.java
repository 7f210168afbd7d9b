package com.garlanex.app.postereditor.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A bottom panel of an editor screen (layers, text, image ...): the screen shows one at a time,
 * hands it the activity's life cycle and results, and sizes its content by the panel's height.
 */
public interface EditorPanel {

    /** Opens the panel, or closes it when it is open; true when it is open afterwards. */
    boolean togglePanel(boolean animate);

    /** Shows the panel's content anew (for the current selection). */
    void updateContent(boolean animate);

    void hidePanel();

    int getHeight();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    /** The screen stops using the panel (it is replaced); the panel lets go of what it holds. */
    void onDetach();

    /**
     * The screen hands itself to a panel that needs it (the layer list, to size itself and follow
     * the list's changes); the other panels get their callbacks instead.
     */
    default void setActivity(Activity activity) {
    }

    /** Opens the panel unless it is open. */
    default void show(boolean animate) {
        if (!togglePanel(animate)) {
            // it was open and has just closed
            togglePanel(animate);
        }
    }
}
