package com.garlanex.app.util.presenter;

/**
 * A presenter message of the older missions: the request's code (callInterface, also its type),
 * the owner's method, and for some requests the URL and the class its answer is read into.
 */
public class BackTask extends PresenterMessage {
    public int callInterface;
    public String url;
    public Class<?> modelClass;

    public static BackTask build(int callInterface, String methodName) {
        BackTask task = new BackTask();
        task.callInterface = callInterface;
        task.type = callInterface;
        task.methodName = methodName;
        return task;
    }

    public static BackTask build(int callInterface, String methodName, String url, Class<?> modelClass) {
        BackTask task = build(callInterface, methodName);
        task.url = url;
        task.modelClass = modelClass;
        return task;
    }
}
