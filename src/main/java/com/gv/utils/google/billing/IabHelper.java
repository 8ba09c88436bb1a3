/*
 * Wraps the Play billing service's binder calls behind listener callbacks. startSetup binds the
 * service and records in mSetupDone whether in-app items are supported. Every later call reaches
 * the binder through service(), which turns a missing connection into a RemoteException, so each
 * caller reports it as an IABHELPER_REMOTE_EXCEPTION result instead of crashing. flagStartAsync
 * and flagEndAsync bracket every operation, and disposeWhenFinished defers unbinding to
 * flagEndAsync when one is running. A purchase spans launchPurchaseFlow, which stores the request
 * code and listener, and handleActivityResult, which matches them, clears them and reports the
 * outcome.
 */
package com.gv.utils.google.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Client of Google Play's in-app billing service (API version 3) for managed in-app items.
 * Signatures are not verified here (no public key is given): the server checks them. Queries and
 * consumption run on a thread of their own; every listener is called on the main thread. One
 * asynchronous operation at a time (a purchase flow lasts until its activity result arrives).
 */
public class IabHelper {

    /**
     * Codes 0 and 3 are the service's own replies; the negative IABHELPER_ codes are produced here
     * for failures the service does not report itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /** True once the service is bound and supports in-app items. */
    public boolean mSetupDone = false;

    private final Context mContext;
    /**
     * Carries listener calls from the worker threads back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Null until onServiceConnected and again after a disconnect or dispose; it is read only
     * through service().
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * mDisposed makes a late onServiceConnected return without calling the listener;
     * mDisposeAfterAsync makes flagEndAsync dispose once the running operation ends.
     */
    private boolean mDisposed = false;
    private boolean mDisposeAfterAsync = false;
    /**
     * Name of the operation in progress, or null; set by flagStartAsync and cleared by
     * flagEndAsync under this object's lock.
     */
    private String mAsyncOperation;
    /**
     * Request code and listener of the purchase flow in progress; handleActivityResult answers
     * only while the listener is non-null.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Activity activity) {
        // Only the application context is kept, so the helper holds no reference to the activity
        // passed in.
        mContext = activity.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds the billing service; the listener hears whether in-app billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so the setup listener is
                // never called in that case.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // Billing counts as set up only when the service answers 0 for in-app items;
                    // any other code leaves mSetupDone false and is passed on to the listener.
                    int response = service().isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful" : "In-app billing not supported");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service unavailable: " + e.getMessage());
                }
                logDebug("Setup: " + result);
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls then fail in service() until onServiceConnected runs again.
                mService = null;
                mSetupDone = false;
            }
        };
        // The bind is explicit to the Play Store package; when bindService returns false, the
        // listener hears code 3 at once.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    /** Reads the owned items; the listener gets them on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before any thread starts if another operation is in progress.
        flagStartAsync("queryInventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                // The blocking service calls run on this worker thread; after a failure on a later
                // page, the inventory still holds the purchases added from earlier pages.
                final IabResult result = queryPurchases(inventory);
                logDebug("Query inventory: " + result);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        // The operation ends just before the listener is called, so the listener
                        // may start the next one; a dispose that was requested meanwhile happens
                        // here.
                        flagEndAsync();
                        if (listener != null) {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts the store's buy screen for this sku; the outcome arrives through
     * handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String payload) throws IabAsyncInProgressException {
        // Stays flagged until handleActivityResult, or a failure below, ends it.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buy = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = responseCode(buy);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // The request code and listener are stored before the buy screen starts, so
                // handleActivityResult can match its result.
                PendingIntent pending = buy.getParcelable(RESPONSE_BUY_INTENT);
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send buy intent");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure path ends the flow here, and the listener receives a null purchase.
        mPurchaseListener = null;
        flagEndAsync();
        logDebug("Purchase: " + failure);
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * Hands the buy screen's result to the purchase listener. Returns false when the request code
     * is not that of the purchase flow in progress.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one arriving when no flow is in progress, is left
        // to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared, and the operation ended, before it is called, so it
        // may start another operation.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // Missing data gives -1002, while data without RESPONSE_CODE counts as 0. For example,
        // RESULT_OK with null data yields (-1002, "Purchase failed"), RESULT_OK with code 7 yields
        // (7, "Purchase failed"), and RESULT_CANCELED yields -1005 whatever the code.
        int response = data == null ? IABHELPER_BAD_RESPONSE : responseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            try {
                // A missing JSON string or signature takes the same bad-response path as JSON that
                // fails to parse.
                if (json == null || signature == null) {
                    throw new JSONException("no purchase data");
                }
                purchase = new Purchase(json, signature);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e.getMessage());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Purchase failed");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase result " + resultCode);
        }
        logDebug("Purchase: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes an owned item so it can be bought again; the listener is called on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                IabResult consumed;
                try {
                    // Consumption goes by the purchase's token; a non-zero reply is passed on
                    // inside the result, not thrown.
                    int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    consumed = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ")
                            + purchase.getSku());
                } catch (RemoteException e) {
                    consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
                }
                final IabResult result = consumed;
                logDebug("Consume: " + result);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        if (listener != null) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Unbinds the service now, or when the operation in progress ends. */
    public synchronized void disposeWhenFinished() {
        // While an operation runs, unbinding waits for flagEndAsync, so that operation's listener
        // is still called.
        if (mAsyncOperation != null) {
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Clearing mServiceConn makes a second dispose skip unbindService.
     */
    private synchronized void dispose() {
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
    }

    private IabResult queryPurchases(Inventory inventory) {
        String token = null;
        try {
            // Owned items come in pages: each reply may carry a continuation token for the next
            // getPurchases call. For example, page one returns token "t" and page two returns
            // none, so two calls fill the inventory and a null or empty token ends the loop.
            do {
                Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
                int response = responseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error querying owned items");
                }
                ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                // Data and signatures pair by index, so lists of different sizes reject the whole
                // reply.
                if (data == null || signatures == null || data.size() != signatures.size()) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items reply lacks its lists");
                }
                for (int i = 0; i < data.size(); i++) {
                    inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                }
                token = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(token));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying owned items");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Bad owned item data");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
    }

    /**
     * mService is read once into a local, so a disconnect on another thread cannot turn it null
     * between the check and the use.
     */
    private IInAppBillingService service() throws RemoteException {
        IInAppBillingService service = mService;
        if (service == null) {
            throw new RemoteException("billing service not connected");
        }
        return service;
    }

    /** The reply's response code; a reply without one means success. */
    private static int responseCode(Bundle reply) {
        // A null reply or an absent code counts as success. A Number of any boxed type passes
        // through intValue, and any other type, such as a String, becomes -1002.
        Object code = reply == null ? null : reply.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Shares this object's lock with disposeWhenFinished, so checking mAsyncOperation and setting
     * mDisposeAfterAsync cannot interleave.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": " + mAsyncOperation + " is in progress");
        }
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = null;
        if (mDisposeAfterAsync) {
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Thrown by the async starters instead of queueing a second operation.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is null on every failure, and non-null only with result code 0.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
