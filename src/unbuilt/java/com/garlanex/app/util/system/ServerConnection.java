/*
 * Abstract helper that binds an activity to a service and hands the MakaService taken from the
 * binder to onService. Call start with the service class, then stop to unbind. stop does nothing
 * unless bound is true.
 */
package com.garlanex.app.util.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class ServerConnection implements ServiceConnection {
    private MakaService backgroundServer = null;
    private boolean bound = false;
    private Activity activity = null;

    public abstract void onService(MakaService server);

    public ServerConnection(Activity activity) {
        this.activity = activity;
    }

    public void start(Class<?> mc) {
        // BIND_AUTO_CREATE creates the service if needed. bound turns true as soon as the
        // bind request succeeds, so stop() before onServiceConnected still unbinds.
        bound = activity.bindService(new Intent(activity, mc), this, Context.BIND_AUTO_CREATE);
    }

    public void stop() {
        if (bound) {
            activity.unbindService(this);
            bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
        // The binder must be a MakaService.LocalBind, or the cast throws. onService runs before
        // bound is set true again.
        backgroundServer = ((MakaService.LocalBind) rawBinder).getServer();
        onService(backgroundServer);
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the service reference is cleared and bound stays true, so stop still unbinds after
        // a disconnect.
        backgroundServer = null;
    }
}
