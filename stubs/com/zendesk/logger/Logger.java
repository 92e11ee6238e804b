/* Stand-in for the Zendesk SDK's logger (com.zendesk.logger, an AAR): keeps the loggable switch. */
package com.zendesk.logger;

public class Logger {
    private static boolean loggable;

    public static void setLoggable(boolean enabled) {
        loggable = enabled;
    }

    public static boolean isLoggable() {
        return loggable;
    }
}
