/*
 * Single-method callback for signalling that a cloud read has completed.
 */
package gallatia.orig.api.google.savedgames;

public interface OnCloudOperationFinished {
    void onReadingFromCloudComplete();
}
