/*
 * Sends one form POST and returns the response body as a UTF-8 string. The parameter pairs are
 * URL-encoded into a name=value&... body, written to the connection, and then the whole response
 * stream is read into memory. The connection is released whether or not the request succeeds, and
 * any error reaches the caller as an exception.
 */
package com.miteto.mlg;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单 POST 请求
 */
public class NetUtil {

    public static String getResponseForPost(String url, List<Pair<String, String>> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Pair<String, String> param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            // For example, ("a","x y") and ("b","1") give "a=x+y&b=1". An empty list sends an
            // empty body.
            body.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.second, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here when the server answers with an error status, so the
            // caller gets an exception instead of the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every exit, including when writing or reading throws.
            conn.disconnect();
        }
    }
}
