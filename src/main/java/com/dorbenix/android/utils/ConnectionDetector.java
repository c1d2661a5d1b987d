/*
 * Both connectivity checks read the active network from ConnectivityManager. A missing manager or
 * no active network counts as not connected. The Wi-Fi check also requires the type to be
 * TYPE_WIFI, so a connected mobile network returns false.
 */
package com.dorbenix.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and shows the alert used when it has none.
 */
public class ConnectionDetector {

    /**
     * show_alert builds an AlertDialog from this context, so callers pass an Activity.
     */
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    public boolean isConnectingToInternet() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /*Wi-Fi Only setting*/
    public boolean isConnectedToWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager yields null, which both checks treat as offline.
        return connectivity != null ? connectivity.getActiveNetworkInfo() : null;
    }

    public void show_alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
