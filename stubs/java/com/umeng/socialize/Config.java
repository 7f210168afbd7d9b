/*
 * Stand-in for the Umeng social SDK's settings (com.umeng.socialize.Config): the OAuth redirect URL the app sets.
 */
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL = "";
}
