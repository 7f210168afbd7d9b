/*
 * Weibo share callback activity, inheriting all behaviour from Umeng's base activity.
 */
package com.garlanex.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {}
