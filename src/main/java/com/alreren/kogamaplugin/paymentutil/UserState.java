/*
 * Holds a user name and a subscriber flag parsed from a JSON status object.
 */
package com.alreren.kogamaplugin.paymentutil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserState {
	String userName;
	boolean isSubscriber;
	
	/**
	 * getString and getBoolean throw JSONException when "username" or "is_subscriber" is missing
	 * or cannot be converted.
	 */
	public UserState(JSONObject userStatus) throws JSONException {
		userName = userStatus.getString("username");
		isSubscriber = userStatus.getBoolean("is_subscriber");
	}

	public boolean getIsSubscriber() {
		return isSubscriber;
	}

	public String getUserName() {
		return userName;
	}
}
