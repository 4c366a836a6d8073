/*
 * Builds the delivery-report form from the signed-in user's stored ids and the message id, then
 * hands it to a new DeliveredMsgTask.
 */
package com.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

public class DeliveredRequest {
    private SharedPreferences preferences;

    public DeliveredRequest(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void sendDelivered(String msg) {
        try {
            JSONObject json = new JSONObject();

            // When a stored id is missing, put with a null value leaves the key out of the JSON,
            // and so out of the posted form.
            json.put("user_id", preferences.getString("user_id", null));
            json.put("secret_id", preferences.getString("secret_id", null));
            json.put("msgs", msg);
            json.put("__background_mode", "active");

            new DeliveredMsgTask().send(json);
        } catch (Exception e) {
            Log.e("DeliveredRequest e", e.getMessage());
        }
    }


}
