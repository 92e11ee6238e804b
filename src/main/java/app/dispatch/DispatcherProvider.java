/*
 * Static accessor that returns whatever DispatcherFactory.create yields as the default Dispatcher.
 */
package app.dispatch;

public abstract class DispatcherProvider {
    public static final Dispatcher getDefault() {
        return DispatcherFactory.create();
    }
}
