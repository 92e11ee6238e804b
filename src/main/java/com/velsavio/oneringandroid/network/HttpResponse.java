package com.velsavio.oneringandroid.network;

/**
 * The result of one request: the status and body the server sent, or the exception that
 * kept the request from getting a status (then responseCode is null).
 */
public class HttpResponse {
    private final Integer responseCode;
    private final String content;
    private final Throwable exception;

    public HttpResponse(Integer responseCode, String content, Throwable exception) {
        this.responseCode = responseCode;
        this.content = content;
        this.exception = exception;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public Throwable getException() {
        return exception;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return responseCode != null && responseCode >= 200 && responseCode < 300;
    }
}
