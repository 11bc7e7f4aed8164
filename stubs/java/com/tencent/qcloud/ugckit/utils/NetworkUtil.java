/* Stand-in for Tencent UGCKit (a demo source module, not served by any registry): only what the app calls. */
package com.tencent.qcloud.ugckit.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Watches connectivity broadcasts and tells the listener when the network is lost. */
public class NetworkUtil {
    public interface NetchangeListener {
        void onNetworkAvailable();
    }

    private static NetworkUtil instance;
    private final Context context;
    private NetchangeListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (isInitialStickyBroadcast()) return;
            NetworkInfo info = null;
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) info = cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            NetchangeListener l = listener;
            if (!connected && l != null) l.onNetworkAvailable();
        }
    };

    private NetworkUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) instance = new NetworkUtil(context);
        return instance;
    }

    public void setNetchangeListener(NetchangeListener l) {
        listener = l;
    }

    public synchronized void registerNetChangeReceiver() {
        if (registered) return;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public synchronized void unregisterNetChangeReceiver() {
        if (!registered) return;
        context.unregisterReceiver(receiver);
        registered = false;
    }
}
