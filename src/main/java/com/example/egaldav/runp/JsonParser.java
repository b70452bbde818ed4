/*
 * Reads the whole response from a URL as UTF-8 text and parses it as one JSON object; text that is
 * not a JSON object throws JSONException.
 */
package com.example.egaldav.runp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
        // Try-with-resources closes the reader and its stream after parsing, also when reading or
        // parsing throws.
        try (BufferedReader lector = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
            StringBuilder texto = new StringBuilder();
            int c;
            while ((c = lector.read()) != -1) {
                texto.append((char) c);
            }
            return new JSONObject(texto.toString());
        }
    }
}
