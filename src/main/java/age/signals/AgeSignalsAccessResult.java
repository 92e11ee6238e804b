package age.signals;

/**
 * 年龄信号访问结果: whether the user shared the age signals with the app (1 shared, 2 not shared,
 * 3 verification required), or null when the store gave no status.
 */
public final class AgeSignalsAccessResult {
    private final Integer accessStatus;

    public AgeSignalsAccessResult(Integer accessStatus) {
        this.accessStatus = accessStatus;
    }

    public Integer getAccessStatus() {
        return accessStatus;
    }
}
