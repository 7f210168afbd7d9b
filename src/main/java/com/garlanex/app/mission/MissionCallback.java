/*
 * Reports either a typed result or an error message, each tagged with an interface code.
 */
package com.garlanex.app.mission;

public interface MissionCallback <T>{
    void onSuccess(int interfaceCode,T t);
    void onError(String error,int interfaceCode);
}
