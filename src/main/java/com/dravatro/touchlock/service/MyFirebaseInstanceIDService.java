/*
 * Reads the current Firebase instance token whenever Firebase reports a refresh and only passes it
 * to the debug logger; nothing else uses it.
 */
package com.dravatro.touchlock.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dravatro.touchlock.util.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		//get updated InstanceID token
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Logger.logDebug("refreshedToken " + refreshedToken);
	}
}
