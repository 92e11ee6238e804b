package com.velsavio.madsandroidsdk.parameters

/** The state of one load request across its retries. */
abstract class AAdLoadParameters {
    var retryCounter: Int = 0
    var retrying: Boolean = false
    var highPriority: Boolean = false
}
