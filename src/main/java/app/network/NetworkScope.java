/*
 * Describes an HTTP message that is also a coroutine scope, exposing its method, URL, session and
 * a TaskScope.
 */
package app.network;

import http.HttpMessage;
import http.HttpMethod;
import http.Url;

import session.Session;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

import scope.TaskScope;

public interface NetworkScope extends HttpMessage, CoroutineScope  {

    @Override
    CoroutineContext getCoroutineContext();
    HttpMethod getMethod();
    Url getUrl();
    TaskScope getTaskScope();
    Session getSession();

    abstract class ScopeHelper {

        /**
         * Gives the TaskScope's context rather than one of the scope's own, so work started with
         * it shares that context.
         */
        public static CoroutineContext coroutineContextOf(NetworkScope networkScope) {

            TaskScope taskScope = networkScope.getTaskScope();
            return taskScope.getCoroutineContext();
        }
    }
}
