/*
 * Ties an open flag to one view that the activity's EditorViewProvider shows, updates and hides.
 * togglePanel sets the flag, hidePanel clears it, and updateContent and getHeight act only while
 * it is set. Without callbacks or an activity, calls do nothing and return false or zero, though
 * hidePanel still clears the flag. onDestroy hides the view before dropping the callbacks, so
 * later calls find no provider.
 */
package com.garlanex.app.postereditor.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garlanex.app.view.editor.EditorViewProvider;

/**
 * An editor panel that is one bottom view of the editor screen (through the screen's
 * {@link EditorViewProvider}): opening shows it, closing hides it, its height is the view's.
 */
public abstract class BottomViewPanel implements EditorPanel {

    private final Class<? extends View> viewClass;
    private EditorCallbacks callbacks;
    private boolean open;

    protected BottomViewPanel(Class<? extends View> viewClass) {
        this.viewClass = viewClass;
    }

    public void setCallbacks(EditorCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The provider is looked up on every call rather than kept, so it follows whatever activity
     * the callbacks hand back.
     */
    private EditorViewProvider provider() {
        Activity activity = callbacks == null ? null : callbacks.getActivity();
        return activity == null ? null : EditorViewProvider.from(activity);
    }

    @Override
    public boolean togglePanel(boolean animate) {
        EditorViewProvider provider = provider();
        if (provider == null) {
            return false;
        }
        // An open panel closes and returns false; EditorPanel.show relies on this and toggles a
        // second time to reopen it.
        if (open) {
            hidePanel();
            return false;
        }
        provider.show(viewClass);
        provider.update(animate);
        open = true;
        return true;
    }

    /** The panel's view on the screen, null without a screen. */
    protected View getView() {
        EditorViewProvider provider = provider();
        return provider == null ? null : provider.getView(viewClass);
    }

    @Override
    public void updateContent(boolean animate) {
        EditorViewProvider provider = provider();
        if (provider != null && open) {
            provider.update(animate);
        }
    }

    @Override
    public void hidePanel() {
        EditorViewProvider provider = provider();
        if (provider != null && open) {
            provider.getView(viewClass).setVisibility(View.GONE);
        }
        // The flag is cleared even when no provider was found, so the next toggle opens the panel.
        open = false;
    }

    @Override
    public int getHeight() {
        EditorViewProvider provider = provider();
        // A closed panel reports zero height even if its view still has a size.
        return provider == null || !open ? 0 : provider.getView(viewClass).getHeight();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        hidePanel();
        callbacks = null;
    }

    @Override
    public void onDetach() {
        hidePanel();
    }
}
