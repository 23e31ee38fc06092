/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which is not
 * served for this support-library build. There is no Play services process to bind to: connect()
 * marks the client connected and tells its ConnectionCallbacks on the main thread. A client built
 * with enableAutoManage connects by itself once built, as the real one does when its activity starts.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            if (listener != null && !failedListeners.contains(listener)) {
                failedListeners.add(listener);
            }
            return this;
        }

        /**
         * This stub keeps the failure listeners but never calls them, because its connect cannot
         * fail; the real client reports failures to them.
         */
        public GoogleApiClient build() {
            LocalClient client = new LocalClient(callbacks);
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }

    private static final class LocalClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connected;

        LocalClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        }

        @Override
        public void connect() {
            if (connected) {
                return;
            }
            // The real GoogleApiClient binds to Play services and reports isConnected() as false
            // until the connection completes; this stub reports true at once, before onConnected
            // runs.
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connected) {
                        return;
                    }
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

    }
}
