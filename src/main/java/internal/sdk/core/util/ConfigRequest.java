/*
 * Posts URL-encoded form fields to serverUrl plus a path and returns the response body as UTF-8
 * text; fetch sends the single field app_id to /config. serverUrl is a mutable public static, so
 * changing it redirects every later request.
 */
package internal.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class ConfigRequest {
    public static String serverUrl = "http://localhost:8089";

    public static String fetch(String appId) throws IOException {
        return post("/config", Collections.singletonMap("app_id", appId));
    }

    public static String post(String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Puts & only between pairs, so there is no leading separator, and an empty map sends
            // an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are both encoded, so a space becomes + and an & or = inside a value
            // cannot split a field.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException naming the code and the path;
            // e.g. 404 / 100 = 4, which is not 2.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + path);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure, so the connection is released even when the status
            // check throws.
            conn.disconnect();
        }
    }
}
