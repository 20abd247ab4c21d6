/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry), written from the app's calls.
 * It sends each request for real with HttpURLConnection on a worker thread and hands the answer to
 * the callback on the main thread: a 2xx answer to onSuccess, anything else to onFailure.
 * The system property "xutils.server" (for example http://127.0.0.1:8080), when set, replaces
 * the scheme, host and port of every URL, so the app's requests reach a server on this machine.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this returns
     * nothing, so a sent request can't be stopped.
     */
    public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        EXECUTOR.execute(() -> {
            Runnable answer;
            try {
                ResponseInfo<T> info = execute(method, url, params);
                if (info.statusCode / 100 == 2) {
                    answer = () -> callBack.onSuccess(info);
                } else {
                    HttpException error = new HttpException(info.statusCode + " " + info.result);
                    answer = () -> callBack.onFailure(error, error.getMessage());
                }
            } catch (Exception e) {
                HttpException error = new HttpException(e.toString());
                answer = () -> callBack.onFailure(error, error.getMessage());
            }
            if (callBack != null) {
                mMainHandler.post(answer);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> ResponseInfo<T> execute(HttpMethod method, String url, RequestParams params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method.name());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (method == HttpMethod.POST) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : params.getBodyParameters().entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(body);
            }
        }
        connection.disconnect();
        return new ResponseInfo<T>((T) body.toString("UTF-8"), status);
    }

    private static String redirect(String url) {
        String server = System.getProperty("xutils.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
