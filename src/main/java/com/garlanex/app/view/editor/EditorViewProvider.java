package com.garlanex.app.view.editor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import com.garlanex.app.R;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the editor's bottom panels, one at a time, in the editor screen's bottom drawer
 * (R.id.layout_editor_drawer_bottom, or the content view when the screen has none). Each screen
 * has one provider; each panel class is created once, from its (Context) constructor, and kept
 * until reset(). Showing a panel hides the one shown before and keeps it for back().
 */
public class EditorViewProvider {

    /** Implemented by panels that lead to others; back() from those others comes back to them. */
    public interface BottomPanelListener {
    }

    private static final Map<Activity, EditorViewProvider> PROVIDERS = new WeakHashMap<>();

    /** Drops a screen's provider when the screen is destroyed. */
    private static final Application.ActivityLifecycleCallbacks RELEASE_ON_DESTROY =
            new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) {
                    PROVIDERS.remove(a);
                }
            };

    private static boolean releaseRegistered;

    private final Activity activity;
    private final Map<Class<?>, View> views = new LinkedHashMap<>();
    private final ArrayDeque<View> backStack = new ArrayDeque<>();
    private View current;

    private EditorViewProvider(Activity activity) {
        this.activity = activity;
    }

    /** The provider of the screen the context belongs to; null when the context has no screen. */
    public static EditorViewProvider from(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return null;
        }
        EditorViewProvider provider = PROVIDERS.get(activity);
        if (provider == null) {
            provider = new EditorViewProvider(activity);
            PROVIDERS.put(activity, provider);
            if (!releaseRegistered) {
                activity.getApplication().registerActivityLifecycleCallbacks(RELEASE_ON_DESTROY);
                releaseRegistered = true;
            }
        }
        return provider;
    }

    public static EditorViewProvider get(Context context) {
        return from(context);
    }

    public static EditorViewProvider getInstance(Context context) {
        return from(context);
    }

    public static EditorViewProvider of(Context context) {
        return from(context);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private ViewGroup container() {
        View drawer = activity.findViewById(R.id.layout_editor_drawer_bottom);
        if (drawer instanceof ViewGroup) {
            return (ViewGroup) drawer;
        }
        return activity.findViewById(android.R.id.content);
    }

    /** The panel of this class, created and added (hidden) on first use. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Class<T> cls) {
        View view = views.get(cls);
        if (view == null) {
            try {
                Constructor<T> constructor = cls.getConstructor(Context.class);
                view = constructor.newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no (Context) constructor for " + cls.getName(), e);
            }
            view.setVisibility(View.GONE);
            container().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            views.put(cls, view);
        }
        return (T) view;
    }

    /** Shows the panel of this class; the panel shown before is hidden and kept for back(). */
    public <T extends View> T show(Class<T> cls) {
        T view = getView(cls);
        if (current != null && current != view) {
            current.setVisibility(View.GONE);
            if (current instanceof BottomPanelListener) {
                backStack.push(current);
            }
        }
        current = view;
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        return view;
    }

    public <T extends View> T showView(Class<T> cls) {
        return show(cls);
    }

    public <T extends View> T open(Class<T> cls) {
        return show(cls);
    }

    /** Hides the shown panel and shows again the one it was opened from, if any. */
    public void back() {
        if (current != null) {
            current.setVisibility(View.GONE);
        }
        current = backStack.poll();
        if (current != null) {
            current.setVisibility(View.VISIBLE);
        }
    }

    public void goBack() {
        back();
    }

    /** Hides the shown panel and forgets the panels it was opened from. */
    public void dismiss() {
        if (current != null) {
            current.setVisibility(View.GONE);
            current = null;
        }
        backStack.clear();
    }

    public void hideAll() {
        for (View view : views.values()) {
            view.setVisibility(View.GONE);
        }
        current = null;
        backStack.clear();
    }

    /** Removes every panel, so the next show() creates it afresh. */
    public void reset() {
        hideAll();
        for (View view : views.values()) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        views.clear();
    }

    /** Expanded, the drawer takes the height it is given; collapsed, it wraps the shown panel. */
    public void setExpanded(boolean expanded) {
        ViewGroup container = container();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && container.getId() != android.R.id.content) {
            params.height = expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(params);
        }
    }

    /**
     * Whether an element's panel is open. With no element selected, the panels opened for the
     * last one are no longer a way back.
     */
    public void setItemSelected(boolean selected) {
        if (!selected) {
            backStack.clear();
        }
    }

    /** Lays the drawer out again after the shown panel changed its content. */
    public void update(boolean animate) {
        ViewGroup container = container();
        if (animate) {
            TransitionManager.beginDelayedTransition(container);
        }
        container.requestLayout();
    }
}
