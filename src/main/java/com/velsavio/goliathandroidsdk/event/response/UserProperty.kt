package com.velsavio.goliathandroidsdk.event.response

import kotlinx.serialization.Serializable

/** A user property sent by the server, stored by StoreContentCoroutine; no member is called. */
@Serializable
class UserProperty
