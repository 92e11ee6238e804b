/*
 * Stand-in for the Zendesk SDK core (zendesk.core, an AAR client of a help-desk server that can't be
 * had here): it keeps the account settings and the identity the app gives it.
 */
package zendesk.core;

import android.content.Context;
import android.util.Log;

public enum Zendesk {
    INSTANCE;

    private String url;
    private Identity identity;

    public void init(Context context, String zendeskUrl, String appId, String clientId) {
        url = zendeskUrl;
        Log.i("Zendesk", "init url=" + zendeskUrl + " appId=" + appId + " clientId=" + clientId);
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
