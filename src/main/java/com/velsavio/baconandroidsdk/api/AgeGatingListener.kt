package com.velsavio.baconandroidsdk.api

import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.baconandroidsdk.model.age.AgeGatingData

/**
 * Receives the results of the age-gating calls (age assessment and the user's age answer).
 */
interface AgeGatingListener {
    fun onAgeAssessmentFailed(failure: Failure)
    fun onAgeAssessmentRecoverableFailure(failure: Failure)
    fun onAgeGatingDataAvailable(ageGatingData: AgeGatingData)
    fun onAgeGatingExternally()
    fun onSetUserAgeAnswerFailure(failure: Failure)
    fun onUserMustBeBlockedDueToAge(ageGatingData: AgeGatingData)
}
