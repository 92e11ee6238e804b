/* Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks): see AssetPackManager. */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
