/*
 * Pay channels, each carrying a fixed label beginning with "Android-" that getType returns.
 */
package com.garlanex.app.store.util;

public enum PayChannel {
    TAGS("Android-TAGS"),
    RECOMMEND("Android-RECOMMEND"),
    RANK("Android-RANK"),
    TOPIC("Android-TOPIC"),
    APP_MAKA("Android-APP-MAKER"),//App制作
    RECHARGE("Android-APP-RECHARGE"),//App充值
    EDITOR("Android-EDITOR");//编辑器内

    private String type;

    PayChannel(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
