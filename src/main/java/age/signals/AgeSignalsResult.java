package age.signals;

import java.util.Date;

/**
 * 年龄信号检查结果: the user's age range and its source as the store reports them. Any value the
 * store did not give is null.
 */
public abstract class AgeSignalsResult {

    public abstract Integer getAgeLower();

    public abstract Integer getAgeRangeSource();

    public abstract Integer getAgeUpper();

    public abstract String getInstallId();

    public abstract Date getSignificantChangeApprovalDate();

    public abstract Integer getSignificantChangeStatus();

    /** 创建 AgeSignalsResultBuilder */
    public static AgeSignalsResultBuilder builder() {
        return new AgeSignalsResultBuilderImpl();
    }

    /** 建造者 */
    public abstract static class AgeSignalsResultBuilder {

        public abstract AgeSignalsResultBuilder setAgeLower(Integer ageLower);

        public abstract AgeSignalsResultBuilder setAgeRangeSource(Integer ageRangeSource);

        public abstract AgeSignalsResultBuilder setAgeUpper(Integer ageUpper);

        public abstract AgeSignalsResultBuilder setInstallId(String installId);

        public abstract AgeSignalsResultBuilder setSignificantChangeApprovalDate(Date significantChangeApprovalDate);

        public abstract AgeSignalsResultBuilder setSignificantChangeStatus(Integer significantChangeStatus);

        public abstract AgeSignalsResult build();
    }
}
