package com.nortarix.global_module.remoteconfig;

/**
 * Told once per fetchFireBaseRemoteConfig call whether the fetch and activation succeeded.
 */
public interface OnFireBaseRemoteConfigFetchCompleted {
    void onFetchCompleted(boolean isSuccess);
}
