package com.velsavio.goliathandroidsdk.event.response

/** Why an event bulk was not delivered. */
internal class ErrorResponse(val reason: Reason) {
    /** Each reason with the HTTP-style status code that onError reports for it. */
    enum class Reason(val statusCode: Int) {
        UserIdOutdated(409),
        TransmitWithResponseTimeout(408),
        BrokenPayload(422),
        InvalidSchema(400),
        ConnectionTimedOut(504),
        InvalidResponse(502),
        ServerError(500),
        UnknownError(520),
    }
}
