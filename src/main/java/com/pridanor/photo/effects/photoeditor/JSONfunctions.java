package com.pridanor.photo.effects.photoeditor;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a JSON document. Runs on the calling thread, so it must not be called on the main
 * thread.
 */
public class JSONfunctions {

    /**
     * Returns the document at url parsed as a JSONObject, or null when the download or the
     * parsing fails.
     */
    public static JSONObject getJSONfromURL(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
            return new JSONObject(text.toString());
        } catch (IOException | JSONException e) {
            Log.e("JSONfunctions", "Error loading " + url + ": " + e);
            return null;
        }
    }
}
