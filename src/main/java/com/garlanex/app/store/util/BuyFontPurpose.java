/*
 * Two purchase purposes, each carrying a fixed lowercase label returned by getPerpose.
 */
package com.garlanex.app.store.util;

public enum BuyFontPurpose {
    PERSON("person"),
    ENTERPRISE("enterprise");

    private String perpose;
    BuyFontPurpose(String perpose) {
        this.perpose = perpose;
    }

    public String getPerpose() {
        return perpose;
    }
}
