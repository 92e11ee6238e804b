package gallatia.orig.api.google.savedgames;

/**
 * Tells which side saved game data comes from, or that both sides match.
 */
public enum EDataSource {
    /**
     * The cloud.
     */
    CLOUD,

    /**
     * The user's local device.
     */
    LOCALE,

    /**
     * The cloud and locale are equal.
     */
    EQUAL
}
