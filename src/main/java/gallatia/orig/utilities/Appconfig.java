/*
 * Declares four compile-time boolean constants, which Java inlines into every class that reads
 * them.
 */
package gallatia.orig.utilities;

public class Appconfig {

    public static final boolean WRITE_LOGS_FOR_PRESENT_MOVES_FIREBASE = false;

    public static final boolean WRITE_LOGS_FOR_PRESENT_FIREBASE_EVENTS = false;

    public static final boolean ENABLE_INSTALL_CONVERSION_DATA = true;

    public static final boolean OVERRIDE_FIREBASE_EXPIRATION = false;
}
