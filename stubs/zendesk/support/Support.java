/* Stand-in for the Zendesk Support SDK (zendesk.support, an AAR): keeps the help centre locale. */
package zendesk.support;

import java.util.Locale;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private Zendesk zendesk;
    private Locale locale;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    public void setHelpCenterLocaleOverride(Locale locale) {
        this.locale = locale;
    }

    public Locale getHelpCenterLocaleOverride() {
        return locale;
    }
}
