/* Stand-in for the Zendesk SDK's logger (com.zendesk.logger, an AAR): the stand-in SDK writes its own log lines, so the switch changes nothing. */
package com.zendesk.logger;

public class Logger {
    public static void setLoggable(boolean enabled) {
    }
}
