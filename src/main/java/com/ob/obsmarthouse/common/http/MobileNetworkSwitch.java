/*
 * Requests a cellular network from ConnectivityManager and binds the whole process to it once it
 * is available, so a caller's listener runs only after traffic can go over mobile data. Enabling
 * registers a NetworkCallback whose onAvailable sets the shared connected flag, binds the process
 * and notifies the listener; enabling again while connected notifies at once. Disabling
 * unregisters the stored callback, clears the process binding and resets connected. Below API 21
 * every call does nothing.
 */
package com.ob.obsmarthouse.common.http;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

/**
 * 手机移动网络开关，以确保在网络切换完毕之后执行某段代码
 */
@TargetApi(Build.VERSION_CODES.M)
public class MobileNetworkSwitch {

    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Set in onAvailable on the callback thread and read by setMobileNetwork; true once the
     * process has been bound to a cellular network.
     */
    private boolean connected;
    /**
     * Callback of the pending or active cellular request, kept so disabling can unregister it;
     * null after disabling.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public MobileNetworkSwitch(Context context) {
        this.context = context;
    }

    public void setMobileNetwork(boolean enabled, final OnNetworkReadyListener listener) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The manager is fetched on first use and reused by later calls.
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (enabled) {
                if (connected) {
                    if (listener != null) {
                        listener.onNetworkReady();
                    }
                } else {
                    NetworkRequest.Builder buider = new NetworkRequest.Builder();
                    buider.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    NetworkRequest request = buider.build();
                    ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            Log.i("GprsNet", "onAvailable");
                            boolean wasConnected = connected;
                            connected = true;
                            // API 23 added bindProcessToNetwork; older levels use the static
                            // setProcessDefaultNetwork for the same binding.
                            if (Build.VERSION.SDK_INT >= 23) {
                                connectivityManager.bindProcessToNetwork(network);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }
                            // The callback stays registered so the request keeps cellular up until
                            // disabled; the listener is notified only the first time.
                            if (!wasConnected && listener != null) {
                                listener.onNetworkReady();
                            }
                        }
                    };
                    networkCallback = callback;
                    connectivityManager.requestNetwork(request,callback);
                }
            } else {
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
                // Passing null removes the binding so traffic goes back to the system default
                // network.
                if (Build.VERSION.SDK_INT >= 23) {
                    connectivityManager.bindProcessToNetwork(null);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
                connected = false;
            }
        }
    }

    public interface OnNetworkReadyListener {
        void onNetworkReady();
    }
}
