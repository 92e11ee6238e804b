/*
 * Maps a boolean to a double through one shared instance: true gives 1.0 and false gives 0.0.
 */
package app.callback;

public final class BooleanConverter
{
    public static final BooleanConverter INSTANCE = new BooleanConverter();
    private BooleanConverter()
    {
    }

    public final double booleanToDouble(boolean bool)
    {
        double ret = 0.0;
        if (bool) {
         ret = 1.0;
         } else {
         ret = 0.0;
        }
        return ret;
    }
}
