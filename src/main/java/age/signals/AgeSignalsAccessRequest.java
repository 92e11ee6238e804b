/*
 * Defines the request for access to age signals, which carries only an Activity. Its builder's
 * build fails unless setActivity was given a non-null Activity.
 */
package age.signals;

import android.app.Activity;

/**
 * 年龄信号访问请求
 */
public abstract class AgeSignalsAccessRequest {

    /**
     * 发起请求的 Activity
     */
    public abstract Activity getActivity();

    /**
     * 创建 AgeSignalsAccessRequestBuilder
     */
    public static AgeSignalsAccessRequestBuilder builder() {
        // Each call returns a fresh builder instance.
        return new AgeSignalsAccessRequestBuilderImpl();
    }

    /**
     * 建造者
     */
    public abstract static class AgeSignalsAccessRequestBuilder {

        /** 设置发起请求的 Activity */
        public abstract AgeSignalsAccessRequestBuilder setActivity(Activity activity);

        public abstract AgeSignalsAccessRequest build();
    }
}
