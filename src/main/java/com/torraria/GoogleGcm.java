/*
 * Starts push registration at construction: the app name is copied from resources into a static
 * field, and RegistrationIntentService is started only when Play services are available. GetToken
 * reads the SENT_TOKEN_DATA preference and returns "default_gcm_token" when it is absent. The
 * other constants are shared keys and codes for code outside this class.
 */
package com.torraria;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.torraria.gcm.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import game.vuabai.club.R;

public class GoogleGcm {

    private Activity activity;

	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public static final String[] TOPICS = {"global"};
	
	public static final String 	SENT_TOKEN_DATA = "sentTokenData";

	
	public static final String 	SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String  SENT_TOKEN_TO_SERVER_DATA = "sentTokenToServerData";
	
	
	public static String AppName = "AppName";

	public GoogleGcm(Activity activity) {
		this.activity = activity;

		// Overwrites the static AppName, so the last instance constructed sets it for every
		// reader.
		AppName = activity.getString(R.string.app_name);

        // Registration runs only after a successful availability check.
        if (checkPlayServices()) {
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
	}


    public void OnResume() {
    }

    public void OnPause() {
    }

	public String GetToken(){
        // Reads default SharedPreferences each call, so it sees whatever value was stored most
        // recently.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(SENT_TOKEN_DATA, "default_gcm_token");
	}

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A user-resolvable problem shows Play services' error dialog with request code 9000;
            // otherwise it only logs. Either way it returns false and registration is skipped.
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Utils.Log("## This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
