/*
 * Three payment methods as bare constants with no attached value.
 */
package com.garlanex.app.store.util;

public enum PayType{
    BALANCE, ALI, WE_CHAT
}
