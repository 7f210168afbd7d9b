// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (the React Native host is not rebuilt here;
// the app registers no view managers, so only the type is needed).
package com.facebook.react.uimanager;

import android.view.View;

/** Creates and updates native views for a JavaScript component type. */
public abstract class ViewManager<T extends View, C> {
}
