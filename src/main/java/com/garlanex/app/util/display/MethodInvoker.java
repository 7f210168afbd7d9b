/*
 * Looks up a method by name on the target's class and then each superclass, and calls the first
 * one, private ones included, whose parameters fit the runtime types of the arguments. Lookup and
 * access failures are logged and give null. A runtime exception thrown by the called method
 * reaches the caller unchanged.
 */
package com.garlanex.app.util.display;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method of an object by its name, with arguments that fit its parameters (the way the
 * presenters hand a result to the screen's method named in the request).
 */
public class MethodInvoker {
    private static final String TAG = "MethodInvoker";

    /** The method's result, or null when the target has no such method or it failed. */
    public static Object invoke(Object target, String methodName, Object... args) {
        if (target == null || methodName == null || methodName.length() == 0) {
            return null;
        }
        // A null array, as from passing (Object[]) null, counts as no arguments, so only a method
        // without parameters fits.
        Object[] values = args == null ? new Object[0] : args;
        // A subclass is searched before its superclass, so its methods win. Within one class,
        // getDeclaredMethods has no fixed order, so which of several fitting overloads runs is not
        // fixed.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && fits(method.getParameterTypes(), values)) {
                    try {
                        method.setAccessible(true);
                        // A void method, or one that returns null, also gives null here, so null
                        // does not tell a missing method from a successful call.
                        return method.invoke(target, values);
                    } catch (IllegalAccessException e) {
                        Log.w(TAG, methodName, e);
                        return null;
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // Only unchecked exceptions are rethrown unwrapped; checked exceptions and
                        // errors from the method are logged and swallowed.
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        Log.w(TAG, methodName, cause);
                        return null;
                    }
                }
            }
        }
        Log.w(TAG, target.getClass().getName() + " has no method " + methodName);
        return null;
    }

    private static boolean fits(Class<?>[] parameters, Object[] values) {
        if (parameters.length != values.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            Object value = values[i];
            Class<?> parameter = box(parameters[i]);
            // A null argument fits any reference parameter but no primitive one. Otherwise there
            // is no widening: an Integer fits int, Integer or Object, but not long.
            if (value == null ? parameters[i].isPrimitive() : !parameter.isInstance(value)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
