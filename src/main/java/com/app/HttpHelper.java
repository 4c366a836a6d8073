/*
 * Sends a JSONObject as a URL-encoded form body in an HTTP POST and returns the reply text.
 * buildQueryString turns each top-level key and value into a key=value pair. post writes that
 * string, waits for the status code and reads the body only when the status is 200.
 */
package com.app;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    private static String buildQueryString(JSONObject json) throws UnsupportedEncodingException, JSONException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // Pairs follow the JSONObject's key order, so {"a":"x y","b":1} becomes a=x+y&b=1, and a
        // nested object is sent as its JSON text.
        Iterator<String> keys = json.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);

            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        return result.toString();
    }


    public static String post(String urlString, JSONObject json) throws IOException, JSONException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // Both timeouts are 20 seconds, and when one expires an exception is thrown out of post.
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(buildQueryString(json));

        writer.flush();
        // The body must be fully written and closed before getResponseCode, which waits for the
        // server's reply.
        writer.close();
        os.close();
        int responseCode=conn.getResponseCode();

        // Any status other than 200 returns null instead of throwing.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader in = new BufferedReader(
                new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            String line="";

            if ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();

            return sb.toString();
        }

        conn.disconnect();
        return null;
    }
}
