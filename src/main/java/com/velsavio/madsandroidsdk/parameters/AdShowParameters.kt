package com.velsavio.madsandroidsdk.parameters

/** Where in the game an ad is shown, and the reward token a rewarded ad carries. */
open class AdShowParameters(val entryPointId: String = "", val rewardToken: Map<String, String>? = null) {
    class Builder {
        private var entryPointId = ""
        private var rewardToken: Map<String, String>? = null

        fun setEntryPointId(entryPointId: String) = apply { this.entryPointId = entryPointId }
        fun setRewardToken(rewardToken: Map<String, String>?) = apply { this.rewardToken = rewardToken }
        fun build() = AdShowParameters(entryPointId, rewardToken)
    }
}
