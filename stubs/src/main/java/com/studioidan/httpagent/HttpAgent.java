// Stand-in for com.studioidan.httpagent.HttpAgent (the HttpAgent library), written from the app's calls:
// HttpAgent.get(url) / HttpAgent.post(url), queryParams(name, value, ...), goString(StringCallback).
// A real HTTP request (HttpURLConnection) on a background thread; the answer reaches
// StringCallback.onDone on the main thread: (true, body), or (false, error message) when the request
// fails or the server answers an HTTP error status (>= 400).
// queryParams are URL-encoded; for get they are added to the URL's query, for post they are sent as
// an application/x-www-form-urlencoded body.
package com.studioidan.httpagent;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpAgent {

    private final String method;
    private String url;
    private String params = "";

    private HttpAgent(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpAgent get(String url) {
        return new HttpAgent("GET", url);
    }

    public static HttpAgent post(String url) {
        return new HttpAgent("POST", url);
    }

    public HttpAgent queryParams(String... nameValuePairs) {
        StringBuilder sb = new StringBuilder(params);
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(nameValuePairs[i])).append('=').append(encode(nameValuePairs[i + 1]));
        }
        params = sb.toString();
        return this;
    }

    public void goString(final StringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                String result;
                try {
                    result = request();
                    success = true;
                } catch (IOException e) {
                    result = e.getMessage() != null ? e.getMessage() : e.toString();
                    success = false;
                }
                final boolean finalSuccess = success;
                final String finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDone(finalSuccess, finalResult);
                    }
                });
            }
        }).start();
    }

    private String request() throws IOException {
        String target = url;
        if (method.equals("GET") && params.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + params;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method.equals("POST")) {
                byte[] body = params.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
