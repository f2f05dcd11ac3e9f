// Stand-in for the Play Store's billing service. It answers as for a user who has paid for nothing:
// billing supported, no owned purchases, a buy intent that opens the Play purchase screen, and a
// refused consume.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return BILLING_RESPONSE_RESULT_OK;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                        .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, purchaseScreen,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                // Always 8 here, even for a token just bought, whereas Google Play consumes an
                // owned purchase and answers 0.
                return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
            }
        };
    }
}
