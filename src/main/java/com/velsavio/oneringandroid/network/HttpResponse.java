package com.velsavio.oneringandroid.network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The result of one request: the status, body and headers the server sent, or the exception that
 * kept the request from getting a status (then responseCode is null).
 */
public class HttpResponse {
    private final Integer responseCode;
    private final String content;
    private final Map<String, List<String>> headers;
    private final Throwable exception;

    public HttpResponse(Integer responseCode, String content, Map<String, List<String>> headers, Throwable exception) {
        this.responseCode = responseCode;
        this.content = content;
        this.headers = headers != null ? headers : Collections.<String, List<String>>emptyMap();
        this.exception = exception;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    /** Response headers by name, in any case. */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Throwable getException() {
        return exception;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return responseCode != null && responseCode >= 200 && responseCode < 300;
    }
}
