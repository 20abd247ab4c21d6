/*
 * Stand-in for xUtils 2's RequestParams (not served by any registry): the headers and form body
 * parameters of one request, read by the HttpUtils stand-in.
 */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mBodyParameters = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        mBodyParameters.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getBodyParameters() {
        return mBodyParameters;
    }
}
