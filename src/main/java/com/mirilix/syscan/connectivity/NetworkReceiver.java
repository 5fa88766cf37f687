/*
 * Reacts to a connectivity broadcast by asking ConnectivityManager for the Wi-Fi network's state
 * and passing one up-or-down flag to MainActivity.
 */
package com.mirilix.syscan.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirilix.syscan.MainActivity;

/**
 * Receives the connectivity changes MainActivity registers for and tells it whether Wi-Fi is up.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as disconnected, the same as one that is not
        // connected.
        MainActivity.WifiConnection(info != null && info.isConnected());
    }
}
