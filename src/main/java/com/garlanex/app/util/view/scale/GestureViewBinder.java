package com.garlanex.app.util.view.scale;

/**
 * Binds pinch-zoom gestures of a container to a view it scales. The poster project render keeps a
 * reference of this type (a field it never sets), so no member is called.
 */
public class GestureViewBinder {
}
