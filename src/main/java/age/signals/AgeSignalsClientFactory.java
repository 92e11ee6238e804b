/*
 * Creates a client by wrapping a new g_2, built from the given Context, in AgeSignalsClientImpl.
 */
package age.signals;

import android.content.Context;

/**
 * 创建年龄信号API客户端的工厂
 */
public abstract class AgeSignalsClientFactory {

    /**
     * 创建客户端
     */
    public static AgeSignalsClient create(Context context) {
        return new AgeSignalsClientImpl(new com.google.android.play.agesignals.g_2(context));
    }
}
