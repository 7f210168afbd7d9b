package com.garlanex.app.h5editor.interfaces;

import com.garlanex.app.h5editor.model.FormatLibModel;

/**
 * The screen hosting the format library (FormatLibraryActivity) hears the format the user picked, and its
 * position in the list, from FormatLibraryPresenter and BoughtFormatFragment.
 */
public interface FormatLibrarySelectListener {
    void onFormatSelected(FormatLibModel formatLibModel, int position);
}
