/*
 * Exercises activity.googleIap, the game's Play billing bridge, against the InAppBillingService
 * from the stubs, which Robolectric binds in-process. installBillingService registers that service
 * for the billing bind intent and only then launches, so the bridge finds the service during its
 * setup at launch. A test that only launches sees no service at all. Each test then drives a
 * purchase, a consume or teardown. It compares the JavaScript lines that scripts() returns with
 * lines built by inScript.
 */
package com.torraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;
import com.torraria.inapp.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class GoogleIapTest extends AppTestBase {
    /**
     * Purchase JSON used twice: as the purchase screen's answer, and, with every quote
     * backslash-escaped, as the first argument expected in OnPurchaseFail. Its developerPayload
     * matches the payload the purchase screen receives.
     */
    private static final String PURCHASE = "{\"productId\":\"gem\",\"purchaseToken\":\"t1\",\"developerPayload\":\"payload\"}";

    /** Makes the stand-in the billing service that the Play Store would offer. */
    private void installBillingService() {
        Application application = RuntimeEnvironment.getApplication();
        // Bind intent identified by action plus package; the resolve info and the bound binder
        // below are both keyed on this intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Maps the intent to the binder from the service's onBind, so the connection gets an
        // in-process IInAppBillingService.Stub.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
        // Launch comes last because the bridge looks for the service at launch;
        // withoutBillingServiceNothingIsReported shows that nothing is reported when it finds
        // none.
        launch();
    }

    private static String inScript(String function, String arguments) {
        // For example, inScript("OnPurchaseFail", "null, null") gives var GoogleIap =
        // require('GoogleIap'); GoogleIap.OnPurchaseFail(null, null);.
        return "var GoogleIap = require('GoogleIap'); GoogleIap." + function + "(" + arguments + ");";
    }

    @Test
    public void setupQueriesTheInventory() {
        installBillingService();
        // The service's getPurchases answers two empty lists, which appear here as the two empty
        // arrays.
        assertEquals(Arrays.asList(inScript("OnQueryInventorySuccess", "[], []")), scripts());
    }

    @Test
    public void withoutBillingServiceNothingIsReported() {
        launch();
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void purchaseOpensThePlayScreenAndChecksTheSignature() {
        installBillingService();
        activity.googleIap.PurchaseSku("gem");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The purchase screen is started through an IntentSender under 10001, the code that the
        // answers below are returned with.
        assertEquals(10001, request.requestCode);
        // Sending it starts the Intent the service put in BUY_INTENT, which carries the sku and
        // developerPayload extras.
        request.send();
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("gem", screen.getStringExtra("sku"));
        assertEquals("payload", screen.getStringExtra("developerPayload"));

        // A cancel with no data becomes OnPurchaseFail(null, null).
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        activity.googleIap.PurchaseSku("gem");
        // RESPONSE_CODE 0 with purchase data and a signature still ends in OnPurchaseFail below,
        // yet GetSignature keeps that signature.
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertEquals("c2lnbmF0dXJl", activity.googleIap.GetSignature());
        assertEquals(Arrays.asList(inScript("OnQueryInventorySuccess", "[], []"), inScript("OnPurchaseFail", "null, null"),
                inScript("OnPurchaseFail", "\"" + PURCHASE.replace("\"", "\\\"") + "\", \"c2lnbmF0dXJl\"")), scripts());
    }

    @Test
    public void consumeReachesTheServiceAndDestroyUnbinds() throws JSONException {
        installBillingService();
        activity.googleIap.ConsumePurchase(new Purchase(PURCHASE, "c2lnbmF0dXJl"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IabHelper");
        // The service refuses every consume with 8, which the bridge logs under the IabHelper tag
        // as its last entry.
        assertEquals("Consume: IabResult: Error consuming sku gem (response: 8)", logs.get(logs.size() - 1).msg);

        activity.googleIap.Destroy();
        // Destroy unbinds the one billing connection.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
        // After Destroy, a purchase answer adds no line, so the list still holds only the
        // OnQueryInventorySuccess from setup.
        activity.googleIap.OnActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(1, scripts().size());
    }
}
