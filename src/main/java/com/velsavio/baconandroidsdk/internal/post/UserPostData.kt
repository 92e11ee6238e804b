/*
 * Serializable per-device state: a token with an invalidToken flag, a required deviceId, and a
 * mutable queue of UserPostQueueEntry records.
 */
package com.velsavio.baconandroidsdk.internal.post

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes token, invalidToken and queue appear in output even at their defaults;
 * deviceId has no default, so decoding fails without it.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
internal data class UserPostData(
    @EncodeDefault
    var token: String = "",
    @EncodeDefault
    var invalidToken: Boolean = true,
    @EncodeDefault
    val queue: MutableList<UserPostQueueEntry> = mutableListOf(),
    @SerialName("deviceId")
    var deviceId: String
)
