/*
 * Stand-in for the Umeng social SDK's Weibo share callback screen (com.umeng.socialize.media.WBShareCallBackActivity).
 * Weibo never answers a share here, so there is no result to pass on: the screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
