package com.garlanex.app.util.display;

import com.garlanex.app.util.system.OnUnCaughtExceptionListener;

/**
 * A screen that reacts to an app-wide exception (registered on the {@link AppEventBus}); the same callback as
 * {@link OnUnCaughtExceptionListener}.
 */
public interface AppEventListener extends OnUnCaughtExceptionListener {
}
