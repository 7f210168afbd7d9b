package com.garlanex.app.util.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the instance fields of a class (its own and its superclasses'), by name. Built with an
 * object and an OnGetCallBack, startRunData() hands each field's name and value (as a string; a
 * null field is skipped) to the callback. Built with a class and an OnSetCallBack, startRunData()
 * creates an instance with the no-argument constructor and fills each field with the value the
 * callback gives for its name; a string is converted to a number or boolean field, and an empty
 * or null value leaves the field at its default.
 */
public class ClassSetAndGetKeyAndValue {

    public interface OnGetCallBack {
        void onCall(String key, String value);
    }

    public interface OnSetCallBack {
        /** isInteger tells that the field holds a whole number. */
        Object setCall(String key, boolean isInteger);
    }

    private final Object source;
    private final Class<?> target;
    private final OnGetCallBack getCallBack;
    private final OnSetCallBack setCallBack;

    public ClassSetAndGetKeyAndValue(Object source, OnGetCallBack callBack) {
        this.source = source;
        this.target = null;
        this.getCallBack = callBack;
        this.setCallBack = null;
    }

    public ClassSetAndGetKeyAndValue(Class<?> target, OnSetCallBack callBack) {
        this.source = null;
        this.target = target;
        this.getCallBack = null;
        this.setCallBack = callBack;
    }

    public Object startRunData() throws InstantiationException, IllegalAccessException {
        if (target == null) {
            for (Field field : fields(source.getClass())) {
                Object value = field.get(source);
                if (value != null) {
                    getCallBack.onCall(field.getName(), String.valueOf(value));
                }
            }
            return source;
        }
        @SuppressWarnings("deprecation")
        Object instance = target.newInstance();
        for (Field field : fields(target)) {
            Class<?> type = field.getType();
            boolean isInteger = type == int.class || type == Integer.class || type == long.class || type == Long.class;
            Object value = convert(setCallBack.setCall(field.getName(), isInteger), type);
            if (value != null) {
                field.set(instance, value);
            }
        }
        return instance;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof String) || type.isInstance(value)) {
            return value;
        }
        String text = ((String) value).trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            if (type == int.class || type == Integer.class) return Integer.valueOf(text);
            if (type == long.class || type == Long.class) return Long.valueOf(text);
            if (type == float.class || type == Float.class) return Float.valueOf(text);
            if (type == double.class || type == Double.class) return Double.valueOf(text);
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
