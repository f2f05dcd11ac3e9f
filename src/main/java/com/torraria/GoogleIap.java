package com.torraria;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.torraria.inapp.IabHelper;
import com.torraria.inapp.IabResult;
import com.torraria.inapp.Inventory;
import com.torraria.inapp.Purchase;

/**
 * Wraps IabHelper. Setup is followed by an inventory query, and purchase and inventory results go
 * to GoogleInAppCallback.
 */
public class GoogleIap {

    static final String TAG = "TAG";

    /**
     * Request code for the purchase flow. The host Activity must forward onActivityResult to
     * OnActivityResult for purchases to complete.
     */
    static final int RC_REQUEST = 10001;

    private IabHelper mHelper;

    /**
     * Signature from the last buy-intent result; it is "" until one arrives.
     */
    private String dataSignature = "";

    private GoogleInAppCallback callback;
    private Activity activity;

    public interface GoogleInAppCallback {
        void OnPurchaseSuccess(Purchase purchase);

        void OnPurchaseFail(Purchase purchase);

        void OnQueryInventorySuccess(Inventory inventory);
    }

    public GoogleIap(Activity activity, GoogleInAppCallback callback, String base64) {

        this.callback = callback;
        this.activity = activity;

        mHelper = new IabHelper(activity, base64);
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                QueryInventory();
            }
        });
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before handing the result to mHelper, so the signature is already stored when the
        // purchase result is processed.
        if (requestCode == IabHelper.BUY_INTENT_RESULT_CODE && data != null) {
            dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        }

        if (mHelper != null) {
            // Exceptions from result handling are printed rather than passed to the Activity.
            try {
                mHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * After this, mHelper is null and the listeners return early. QueryInventory, ConsumePurchase
     * and PurchaseSku must not be called afterwards, since they use mHelper unchecked.
     */
    public void Destroy() {

        if(mHelper != null){
            mHelper.dispose();
            mHelper = null;
        }

    }

    public String GetSignature() {
        return dataSignature;
    }

    // Queries the owned items on the UI thread
    public void QueryInventory() {
        // The query is posted to the UI thread, whichever thread calls this.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    public void ConsumePurchase(Purchase purchase) {

        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    /**
     * Purchase
     */

    public void PurchaseSku(String sku) {
        // Every purchase sends the same payload.
        String payload = "payload";
        mHelper.launchPurchaseFlow(activity, sku, "inapp", RC_REQUEST, mPurchaseFinishedListener, payload);
    }


    // Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // On failure, no callback is made, so the caller hears nothing.
            if (result.isFailure()) {
                return;
            }

            // Query Inventory Success Callback
            callback.OnQueryInventorySuccess(inventory);
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Disposed in the meantime or failed: report a failed purchase
            if (mHelper == null || result.isFailure()) {
                // Purchase Fail Callback
                callback.OnPurchaseFail(purchase);

                return;
            }


            // Purchase Success Callback
            callback.OnPurchaseSuccess(purchase);
        }
    };


    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // The consume result is not reported; callers get no notice when consumption finishes.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;
        }
    };
}
