/*
 * Receives the binder of a bound service: onServiceConnected puts each binder into an unbounded
 * blocking queue that another thread can wait on, and a disconnect leaves the queue as it is.
 */
package com.google.android.gms.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {
    public boolean adi = false;
    public final BlockingQueue binders = new LinkedBlockingQueue();

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.binders.add(service);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
    }
}
