package com.garlanex.app.util.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns an object's fields into key/value strings and back, by field name: given an object, hands each field's
 * value as a string (null as "") to an {@link OnGetCallBack}; given a class, makes an instance and sets each
 * field from the string an {@link OnSetCallBack} gives for its name (an empty string leaves a number at 0).
 */
public class ClassSetAndGetKeyAndValue {

    public interface OnGetCallBack {
        void onCall(String key, String value);
    }

    public interface OnSetCallBack {
        String setCall(String key, boolean isInteger);
    }

    private final Object data;
    private final Class<?> cls;
    private final OnGetCallBack getCallBack;
    private final OnSetCallBack setCallBack;

    public ClassSetAndGetKeyAndValue(Object data, OnGetCallBack callBack) {
        this.data = data;
        this.cls = data.getClass();
        this.getCallBack = callBack;
        this.setCallBack = null;
    }

    public ClassSetAndGetKeyAndValue(Class<?> cls, OnSetCallBack callBack) {
        this.data = null;
        this.cls = cls;
        this.getCallBack = null;
        this.setCallBack = callBack;
    }

    /** Reads the object's fields out, or makes and fills an instance of the class, which it returns. */
    public Object startRunData() throws InstantiationException, IllegalAccessException {
        Object target = data;
        if (target == null) {
            try {
                java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = constructor.newInstance();
            } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
                InstantiationException failure = new InstantiationException(cls.getName());
                failure.initCause(e);
                throw failure;
            }
        }
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (getCallBack != null) {
                Object value = field.get(target);
                getCallBack.onCall(field.getName(), value == null ? "" : String.valueOf(value));
                continue;
            }
            boolean isInteger = type == int.class || type == Integer.class || type == long.class || type == Long.class;
            String value = setCallBack.setCall(field.getName(), isInteger);
            if (value == null) {
                continue;
            }
            if (type == String.class) {
                field.set(target, value);
            } else if (value.isEmpty()) {
                continue;
            } else if (type == int.class || type == Integer.class) {
                field.set(target, Integer.parseInt(value));
            } else if (type == long.class || type == Long.class) {
                field.set(target, Long.parseLong(value));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(target, Boolean.parseBoolean(value));
            } else if (type == float.class || type == Float.class) {
                field.set(target, Float.parseFloat(value));
            } else if (type == double.class || type == Double.class) {
                field.set(target, Double.parseDouble(value));
            }
        }
        return target;
    }
}
