package com.garlanex.app.home;

import android.content.Context;
import android.os.Bundle;

import com.garlanex.app.neteditor.JumpProviderFactory;

/**
 * Opens the main screen on one of its tabs (by index), through the jump provider, as the jump provider's own
 * "open works tab" does.
 */
public class HomeNavigator {

    public static void open(Context context, int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_indicator_index", tabIndex);
        JumpProviderFactory.INSTANCE.invoke().openPageWithBundle(context, bundle);
    }

    public static void openTab(Context context, int tabIndex) {
        open(context, tabIndex);
    }

    public static void navigate(Context context, int tabIndex) {
        open(context, tabIndex);
    }
}
