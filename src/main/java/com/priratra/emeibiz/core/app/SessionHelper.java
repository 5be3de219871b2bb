/*
 * Keeps the logged-in session in static fields that any screen can read. parseSession fills them
 * from a login response's JSON, stores the token if one came back, saves preferences and marks the
 * user as logged in. saveToBundle and restoreFromBundle copy the same five fields into a state
 * Bundle and back, so they survive activity recreation. The two methods must use the same key for
 * each field.
 */
package com.priratra.emeibiz.core.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.priratra.emeibiz.utils.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionHelper {

	public static class SessionInfo {
		public static String type;
		public static String orgId;
		public static String orgType;
		public static String orgName;
		public static String userId;
	}

	public static void saveToBundle(Bundle outState) {
		outState.putString("72eb9f640c4d62535dd163f06da1c349", SessionInfo.orgType);
		outState.putString("eaa1f055940fda5ce91195857ff0df44", SessionInfo.orgName);
		outState.putString("f635849cee3a1f86fd906a3b088f0b92", SessionInfo.orgId);
		outState.putString("b205d124bb1108dad3edc7fec8b45301", SessionInfo.userId);
		outState.putString("58bb0f4a2ac3034c6683384279fa5c3f", SessionInfo.type);
	}

	public static void restoreFromBundle(Bundle savedInstanceState) {
		SessionInfo.orgType = savedInstanceState.getString("72eb9f640c4d62535dd163f06da1c349");
		SessionInfo.orgName = savedInstanceState.getString("eaa1f055940fda5ce91195857ff0df44");
		SessionInfo.orgId = savedInstanceState.getString("f635849cee3a1f86fd906a3b088f0b92");
		SessionInfo.userId = savedInstanceState.getString("b205d124bb1108dad3edc7fec8b45301");
		SessionInfo.type = savedInstanceState.getString("58bb0f4a2ac3034c6683384279fa5c3f");
	}

	public static void parseSession(String respData) {
		try {
			JSONObject respDataObj = new JSONObject(respData);
			if (respDataObj != null) {
				// optString yields an empty string for a missing key, so absent fields become ""
				// rather than null.
				SessionInfo.type = respDataObj.optString("type");
				SessionInfo.orgId = respDataObj.optString("orgId");
				SessionInfo.orgType = respDataObj.optString("orgType");
				SessionInfo.orgName = respDataObj.optString("orgName");
				SessionInfo.orgType = respDataObj.optString("orgType");
				SessionInfo.userId = respDataObj.optString("userId");
				// The stored token is replaced only when the response carries a non-empty one.
				// Otherwise the earlier token stays.
				if (!TextUtils.isEmpty(respDataObj.optString("token"))) {
					PrefsManager.getInstance().setToken(respDataObj.optString("token"));
				}
				PrefsManager.getInstance().save();
				PrefsManager.getInstance().setLoggedIn(true);
			}
		} catch (JSONException e) {
			// When the JSON can't be parsed, the constructor throws before any field is assigned,
			// so the session and the login flag stay as they were.
			e.printStackTrace();
		}
	}
}
