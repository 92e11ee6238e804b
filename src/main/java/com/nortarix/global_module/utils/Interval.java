/*
 * Holds second and millisecond constants for a day, hour, minute and second, plus static helpers
 * that convert between units by multiplying by those constants. The class is abstract and has only
 * static members, so it is never instantiated.
 */
package com.nortarix.global_module.utils;

public abstract class Interval {
	public static final long INTERVAL_DAY = 86400;
	public static final long INTERVAL_DAY_MILLIS = INTERVAL_DAY * 1000;
	public static final long INTERVAL_HOUR = 3600;
	public static final long INTERVAL_HOUR_MILLIS = INTERVAL_HOUR * 1000;
    public static final long INTERVAL_MINUTE = 60;
    public static final long INTERVAL_MINUTE_MILLIS = INTERVAL_MINUTE * 1000;
    public static final long INTERVAL_SECOND = 1;
    public static final long INTERVAL_SECOND_MILLIS = INTERVAL_SECOND * 1000;
    
    public static long getMillisecondsFromMinutes(final long minutes) {
    	return minutes * INTERVAL_MINUTE_MILLIS;
    }
    
    /**
     * The cast truncates the float product toward zero, so 0.0015 seconds yields 1 millisecond.
     */
    public static long getMillisecondsFromSeconds(final float seconds) {
    	return (long) (seconds * 1000);
    }
    
    public static long getSecondsFromHours(final long hours) {
    	return hours * INTERVAL_HOUR;
    }
    
    public static long getSecondsFromSeconds(final long seconds) {
    	return seconds;
    }
}
