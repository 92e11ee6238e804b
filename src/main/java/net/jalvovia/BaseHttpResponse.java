/*
 * Abstract HTTP response that also acts as a coroutine scope, with subclasses supplying the status
 * line, body, header sets and call context. Its text form pairs the URL of the originating
 * request, found through ResponseExtensions.requestOf, with the status.
 */
package net.jalvovia;

import call.CallContext;
import headers.HeaderSet;
import http.HttpMessage;
import http.ProtocolVersion;
import http.StatusCode;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseHttpResponse implements HttpMessage, CoroutineScope {
    public abstract StatusCode getStatus();

    public abstract ProtocolVersion getVersion();

    public abstract io.ktor.utils.io.e getContent();

    public abstract HeaderSet getHeaders();

    public abstract HeaderSet getTrailers();

    public abstract CallContext getCallContext();

    @Override
    public String toString() {
        String description = "HttpResponse[" + ResponseExtensions.requestOf(this).getUrl() + ", " + this.getStatus() + ']';
        return description;
    }
}
