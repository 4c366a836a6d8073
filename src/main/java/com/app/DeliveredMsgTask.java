/*
 * Posts a delivery report to the chat backend on a background thread and logs the server reply, or
 * an "Exception: ..." text when the request throws.
 */
package com.app;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

class DeliveredMsgTask extends AsyncTask<String, String, String> {
    private JSONObject deliveredMsgJson;

    @Override
    protected String doInBackground(String... strings) {
        Log.e("doInBackground strings", "start");

        String response;
        try {
            response = HttpHelper.post("https://backend.example/api2/service/chat/deliveredMsg", deliveredMsgJson);
        } catch (Exception e) {
            response = "Exception: " + e.getMessage();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        Log.e("onPostExecute s", String.valueOf(s));
    }

    /**
     * Starts the task, so each instance can be sent only once, because AsyncTask rejects a second
     * execute.
     */
    public void send(JSONObject deliveredMsgJson) {
        this.deliveredMsgJson = deliveredMsgJson;

        this.execute();
    }
}
