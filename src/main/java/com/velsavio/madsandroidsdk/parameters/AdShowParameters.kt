package com.velsavio.madsandroidsdk.parameters

/** Where in the game an ad is shown, and the reward token a rewarded ad carries. */
open class AdShowParameters(val entryPointId: String = "", val rewardToken: Map<String, String>? = null) {
    class Builder {
        private var entryPointId = ""

        fun setEntryPointId(entryPointId: String) = apply { this.entryPointId = entryPointId }
        fun build() = AdShowParameters(entryPointId)
    }
}
