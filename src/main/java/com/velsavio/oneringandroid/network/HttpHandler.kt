package com.velsavio.oneringandroid.network

import com.velsavio.oneringandroid.concurrency.scheduler.CoroutineScopeHandler
import com.velsavio.oneringandroid.concurrency.scheduler.ScheduleType
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection
import java.util.TreeMap

/**
 * Sends requests over HttpURLConnection on the IO scope and hands the response to the callback on
 * that IO thread. A request that gets no status (no URI, refused connection, timeout) comes back
 * as a response with a null code and the exception.
 */
class HttpHandler {
    enum class HttpRequestMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    companion object {
        /** The JSON settings for request and response bodies. */
        val jsonFormat = Json { ignoreUnknownKeys = true }

        private const val DEFAULT_TIMEOUT_MILLISECONDS = 15000
    }

    private var connectionTimeOut = DEFAULT_TIMEOUT_MILLISECONDS

    /** Connect and read timeout, in milliseconds. */
    fun setConnectionTimeOut(timeOut: Int) {
        connectionTimeOut = timeOut
    }

    fun makeRequest(request: HttpRequest, callback: ((HttpResponse) -> Unit)? = null) {
        CoroutineScopeHandler.schedule(ScheduleType.IO) {
            val response = execute(request)
            callback?.invoke(response)
        }
    }

    private fun execute(request: HttpRequest): HttpResponse {
        val logger = NetworkLoggerConfig.logger
        logger.log(LogLevel.DEBUG, "${request.method} ${request.uri}")
        var connection: HttpURLConnection? = null
        return try {
            val uri = request.uri ?: throw IllegalArgumentException("The request has no URI")
            connection = uri.toURL().openConnection() as HttpURLConnection
            connection.connectTimeout = connectionTimeOut
            connection.readTimeout = connectionTimeOut
            connection.requestMethod = request.method.name
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            request.bodyString?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val content = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            val headers = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
            connection.headerFields.forEach { (name, values) -> if (name != null) headers[name] = values }
            logger.log(LogLevel.DEBUG, "${request.method} ${request.uri} -> $code")
            HttpResponse(code, content, headers, null)
        } catch (e: Exception) {
            logger.log(LogLevel.WARN, "${request.method} ${request.uri} failed: $e")
            HttpResponse(null, null, null, e)
        } finally {
            connection?.disconnect()
        }
    }
}
