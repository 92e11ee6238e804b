/*
 * Callback pair for reacting when network connectivity is gained or lost.
 */
package gallatia.orig.utilities;

public interface OnNetWorkStateChanged {
    void onNetWorkConnected();

    void onNetWorkDisconnected();
}
