// Stand-in for Google Play services' GoogleApiClient. connect() signs in the Google account a run or
// test put on this device (GoogleApiClient.setAccount) and reports onConnected on the main thread;
// with no account set it reports onConnectionFailed, with no resolution (there is no account picker).
// Every API and scope added is served.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static Account deviceAccount;

    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private Account account;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    /** Sets the device's Google account that connections sign in; a null accountName removes it. */
    public static synchronized void setAccount(String accountName, String id, String displayName, String imageUrl) {
        deviceAccount = accountName == null ? null : new Account(accountName, id, displayName, imageUrl);
    }

    private static synchronized Account getDeviceAccount() {
        return deviceAccount;
    }

    public void connect() {
        connect(true);
    }

    private void connect(final boolean withDefaultAccount) {
        if (account != null || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            Account chosen = withDefaultAccount ? getDeviceAccount() : null;
            if (chosen != null) {
                account = chosen;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            } else if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        });
    }

    public void disconnect() {
        connecting = false;
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** Forgets the chosen account; the reconnect has none to use and fails (no account picker here). */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        disconnect();
        connect(false);
        return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** The signed-in account; throws IllegalStateException when not connected, as the APIs do. */
    public Account getAccount() {
        if (account == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return account;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** A Google account of the device. */
    public static final class Account {
        public final String name;
        public final String id;
        public final String displayName;
        public final String imageUrl;

        Account(String name, String id, String displayName, String imageUrl) {
            this.name = name;
            this.id = id;
            this.displayName = displayName;
            this.imageUrl = imageUrl;
        }
    }

    public static final class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Only the last callbacks given are kept here; the Play services builder keeps every
            // one added.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        /**
         * This build accepts a client with no API; the Play services builder rejects it.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
