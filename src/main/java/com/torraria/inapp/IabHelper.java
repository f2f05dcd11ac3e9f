/*
 * Drives the Play Store's in-app billing service, API version 3, over a bound binder. startSetup
 * must run first and report success, because the inventory, purchase and consume methods call the
 * bound service directly and synchronously, and they report to their listener before returning. A
 * purchase has two halves. launchPurchaseFlow stores the request code and listener and starts the
 * Play screen, and handleActivityResult, which must receive the activity's results, matches the
 * code and completes the purchase. Purchases from both paths are checked by verifyPurchase against
 * the constructor's public key, and dispose unbinds.
 */
package com.torraria.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks Play Billing version 3 to the Play Store's billing service over its binder. Purchases are
 * accepted only when their signature verifies against the app's public key.
 */
public class IabHelper {
    static final String TAG = "IabHelper";

    /** The purchase flow's request code; GoogleIap keeps the signature of results with this code. */
    public static final int BUY_INTENT_RESULT_CODE = 10001;

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes come from this class, never from the service; like every nonzero code, they
     * count as failure in IabResult.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final String signatureBase64;
    private boolean debugLog;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect or dispose; the
     * methods used after setup dereference it without a check.
     */
    private IInAppBillingService service;
    /**
     * Non-null only while a bind is in place; onServiceConnected checks it so that a connection
     * arriving after dispose is ignored.
     */
    private ServiceConnection serviceConn;

    /**
     * The request code and listener of the one purchase in progress. A second launch replaces
     * both, and the listener is cleared once its result is handled.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so that the binding does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Binds the billing service; the listener hears whether it supports in-app billing. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setting the package makes the service intent explicit, which newer Android versions
        // require for binding a service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // With no service to bind, the listener hears code 3 at once and nothing is bound, so
        // serviceConn stays null and dispose has nothing to unbind.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (serviceConn == null) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // A nonzero answer is passed through as the result code, so the listener sees
                    // a failure with the service's own reason.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The listener is called later, from onServiceConnected on the main thread, not from this
        // method.
        context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /** The owned in-app purchases, each kept only when its signature verifies. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            // Owned items come in pages. The first request carries a null token, and each reply
            // may name the next page, so the loop runs until a reply's token is null or empty.
            String continuationToken = null;
            do {
                Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                // An error on a later page stops the loop but keeps the purchases from earlier
                // pages; the listener gets both the failure and that partial inventory.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                    break;
                }
                ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are parallel: signatures.get(i) signs purchaseData.get(i).
                for (int i = 0; i < purchaseData.size(); i++) {
                    // A purchase that fails verification is dropped and logged, while the overall
                    // result stays a success.
                    if (verifyPurchase(purchaseData.get(i), signatures.get(i))) {
                        inventory.addPurchase(new Purchase(purchaseData.get(i), signatures.get(i)));
                    } else {
                        logDebug("Purchase signature verification FAILED, not adding item: " + purchaseData.get(i));
                    }
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        logDebug("Inventory: " + result);
        listener.onQueryInventoryFinished(result, inventory);
    }

    /** Asks the service for a buy intent and starts it; the answer comes to handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData travels with the buy request. A nonzero response means no Play screen is
            // shown and nothing is stored.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // Stored only after the service agrees and before the screen starts, so
            // handleActivityResult can match the result. An error reply leaves any earlier pending
            // purchase as it was.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The empty Intent and the zero flags add nothing to the Play screen's own intent.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result carrying this request code is not taken for this
            // purchase.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Nothing was stored on this path, because getBuyIntent threw before the assignments.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Returns whether the result belonged to the purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller pass other request codes on. It is also false when no
        // purchase is pending, so a repeated or late result is ignored.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow reports once, even if the listener starts
        // another purchase.
        purchaseListener = null;

        // Checked in order: a cancel, then a non-OK result or missing data, then the service's
        // code. A missing RESPONSE_CODE counts as 0, and so as success.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        } else if (data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // The purchase is built even when verification fails, so the listener gets it
                // along with the failure. Missing data gives a null purchase and, through
                // verifyPurchase's empty check, a failed result.
                Purchase purchase = purchaseData == null ? null : new Purchase(purchaseData, dataSignature);
                listener.onIabPurchaseFinished(verifyPurchase(purchaseData, dataSignature)
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        try {
            // Consumption goes by purchase token; a nonzero response becomes a failed result that
            // names the sku.
            int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
            result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
        } catch (RemoteException e) {
            // On a remote failure the message carries the purchase's whole JSON.
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase.getOriginalJson());
        }
        logDebug("Consume: " + result);
        listener.onConsumeFinished(purchase, result);
    }

    /** Unbinds the billing service. */
    public void dispose() {
        // Unbinding only when bound, then clearing every field, makes a second dispose a no-op.
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    /** SHA1withRSA over the purchase data; a missing signature or a key that does not decode fails. */
    private boolean verifyPurchase(String signedData, String signature) {
        // isEmpty catches both null and the empty string.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is decoded from base64 X.509 bytes on every call; a key that does not decode
            // throws, and the purchase fails.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            verifier.update(signedData.getBytes());
            // A signature that is not valid base64 throws IllegalArgumentException, which the
            // catch below turns into a failure.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String message) {
        if (debugLog) Log.d(TAG, message);
    }
}
