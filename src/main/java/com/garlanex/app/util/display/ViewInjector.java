package com.garlanex.app.util.display;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Fills a screen's fields marked {@link Bind} with the views of those ids found under a root view
 * (the screen's fields and those of its superclasses). A field whose view is not there keeps its
 * value.
 */
public final class ViewInjector {

    /** The id of the view that goes into the field. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Bind {
        int value();
    }

    /** The same as {@link Bind}, under the name views of the H5 editor use. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface InjectView {
        int value();
    }

    private ViewInjector() {
    }

    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (bind == null && injectView == null) {
                    continue;
                }
                int id = bind != null ? bind.value() : injectView.value();
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("view " + root.getResources().getResourceEntryName(id)
                            + " is a " + view.getClass().getName() + ", not the " + field.getType().getName() + " of " + field.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field.getName(), e);
                }
            }
        }
    }
}
