package com.nordaren.core.httpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the model server for the server code of a country and for the device models it knows.
 * The server is the one named by the system property nordaren.model.server (this machine by
 * default). Each answer is plain text: one server code, or one model a line.<br>
 */
public class NordaRenModelQueryClient {

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    private static final String SERVER = System.getProperty("nordaren.model.server", "http://127.0.0.1:8080");

    /** The server code for the country code; null when the server can't be asked. */
    public String executeGetCountryCode(String countryCode) {
        try {
            // String.valueOf turns a null code into the text "null" rather than letting encode
            // fail.
            List<String> lines = get("/servercode?country=" + URLEncoder.encode(String.valueOf(countryCode), "UTF-8"));
            // Only the first line counts. An empty body gives null, the same as a failure.
            return lines.isEmpty() ? null : lines.get(0).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** The device models; null when the server can't be asked. */
    public String[] executeGet() {
        try {
            List<String> lines = get("/models");
            List<String> models = new ArrayList<>();
            for (String line : lines) {
                // Blank lines are skipped and each model is trimmed. An empty body gives an empty
                // array, not null.
                if (!line.trim().isEmpty()) {
                    models.add(line.trim());
                }
            }
            return models.toArray(new String[0]);
        } catch (IOException e) {
            return null;
        }
    }

    private List<String> get(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
        // Five seconds each to connect and to read. The call blocks, so on Android it must run off
        // the main thread.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            // Any status other than 200 becomes an IOException, which the callers turn into null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            // Disconnect runs on every path, after the reader is closed.
            conn.disconnect();
        }
    }
}
