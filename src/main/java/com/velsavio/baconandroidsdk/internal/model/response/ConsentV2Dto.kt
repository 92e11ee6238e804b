/*
 * Decodes one consent entry from short JSON keys and works out its answer fields once, when the
 * object is built; those fields are @Transient, so JSON neither supplies nor receives them.
 */
package com.velsavio.baconandroidsdk.internal.model.response

import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.model.consent.ConsentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
internal class ConsentV2Dto(
    @SerialName("c") val consentType: ConsentType,
    @SerialName("s") val userAnswer: Boolean? = null,
    @SerialName("ro") val consentReadOnly: Boolean,
    @SerialName("client_replied") val userAnswered: Boolean? = null
) {
    @Transient
    val userAnswerValue: Boolean = userAnswer ?: false
    @Transient
    val hasUserAnswer: Boolean = userAnswer != null
    @Transient
    val answerState: ConsentState = when (userAnswered) {
        true -> {
            ConsentState.Answered
        }
        false -> {
            ConsentState.NotSeen
        }
        else -> {
            ConsentState.NotRelevant
        }
    }

    init {
        // An Answered entry with no "s" value only logs an error; the entry is still built, with
        // userAnswerValue false.
        if (answerState == ConsentState.Answered && !hasUserAnswer) {
            LogUtils.error(
                this,
                "Incoherent data (user answered but no answer is available), ignoring entry"
            )
        }
    }
}
