/*
 * Stand-in for the Umeng push message (com.umeng.message.entity.UMessage): only the custom payload the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
    /** The message's custom payload (the app hands it to HandlePushUtil). */
    public String custom;
}
