/*
 * Sends one HTTP request with form-encoded parameters and parses the reply body as a JSON object.
 * makeHttpRequest builds the query with encode, appends it to the URL for any method other than
 * POST or writes it as the POST body, reads the whole response and always disconnects.
 */
package weldetix.tapfreaks.net.helper;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser {

    // GET sends params in the query, POST as a form body; returns the parsed reply, or null on failure
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            // An existing query string is extended: "a?x=1" with "y=2" becomes "a?x=1&y=2".
            if (!post && query.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 15 seconds, which ends in the catch and a
            // null result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Status 400 or above reads the error stream, so a JSON error body from the server is
            // still parsed and returned.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(List<NameValuePair> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                // A pair with a null value is sent as its name alone, e.g. "flag" with no "=";
                // URLEncoder turns spaces into "+".
                if (pair.getValue() != null) {
                    query.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return query.toString();
    }
}
