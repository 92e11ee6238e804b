package gallatia.orig.main;

/**
 * Implemented by code that must wait until Cocos resources are loaded.
 */
public interface OnCocosLoadListener {
    /**
     * Called when Cocos resources are loaded
     */
    void onCocosLoaded();
}
