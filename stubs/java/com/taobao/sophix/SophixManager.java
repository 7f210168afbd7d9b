/*
 * Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix.SophixManager). It loads no patch: initialize()
 * reports "no patch" to the status listener, and there are never local patches to clean.
 */
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final String TAG = "SophixManager";
    /** Status code of this stand-in: no patch was loaded. */
    private static final int CODE_NO_PATCH = 6;

    private static final SophixManager sInstance = new SophixManager();

    private Application mContext;
    private String mAppVersion;
    private boolean mDebug;
    private PatchLoadStatusListener mListener;

    public static SophixManager getInstance() {
        return sInstance;
    }

    public SophixManager setContext(Application context) {
        mContext = context;
        return this;
    }

    public SophixManager setAppVersion(String version) {
        mAppVersion = version;
        return this;
    }

    /** The key would decrypt patches; no patch is ever loaded, so it is not kept. */
    public SophixManager setAesKey(String key) {
        return this;
    }

    public SophixManager setEnableDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    public void initialize() {
        String info = "no patch loaded for version " + mAppVersion + (mContext == null ? "" : " of " + mContext.getPackageName());
        if (mDebug) {
            Log.i(TAG, info);
        }
        if (mListener != null) {
            mListener.onLoad(0, CODE_NO_PATCH, info, 0);
        }
    }

    /** No patch is ever stored here; only logged. */
    public void cleanPatches() {
        Log.i(TAG, "cleanPatches: no local patches");
    }
}
