package age.signals;

import com.google.android.gms.tasks.Task;

/**
 * 年龄信号API客户端
 */
public interface AgeSignalsClient {

    /**
     * 检查年龄信号
     */
    public abstract Task<AgeSignalsResult> checkAgeSignals(AgeSignalsCheckRequest request);

    /**
     * 请求访问年龄信号
     */
    public abstract Task<AgeSignalsAccessResult> requestAccess(AgeSignalsAccessRequest request);
}
