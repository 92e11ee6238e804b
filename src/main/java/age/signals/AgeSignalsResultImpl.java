/*
 * Immutable value object holding six age signal fields, any of which may be null. equals compares
 * all six null-safely against any AgeSignalsResult through its getters. hashCode folds the fields
 * together so equal results hash alike, and toString lists them in constructor order.
 */
package age.signals;

import java.util.Date;

final class AgeSignalsResultImpl extends AgeSignalsResult {
    private final Integer ageRangeSource;
    private final Integer ageLower;
    private final Integer ageUpper;
    /**
     * Holds the same Date instance the builder received, and the getter returns that instance as
     * well.
     */
    private final Date significantChangeApprovalDate;
    private final Integer significantChangeStatus;
    private final String installId;

    /**
     * Takes ageRangeSource first, matching the call in AgeSignalsResultBuilderImpl.build. The
     * parameter date fills significantChangeApprovalDate.
     */
    AgeSignalsResultImpl(Integer ageRangeSource, Integer ageLower, Integer ageUpper, Date date, Integer significantChangeStatus, String installId) {
        this.ageRangeSource = ageRangeSource;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.significantChangeApprovalDate = date;
        this.significantChangeStatus = significantChangeStatus;
        this.installId = installId;
    }

    /** 获取年龄下限*/
    @Override
    public final Integer getAgeLower() {
        return this.ageLower;
    }

    /** 获取年龄范围来源*/
    @Override
    public final Integer getAgeRangeSource() {
        return this.ageRangeSource;
    }

    /** 获取年龄上限*/
    @Override
    public final Integer getAgeUpper() {
        return this.ageUpper;
    }

    /** 获取安装ID*/
    @Override
    public final String getInstallId() {
        return this.installId;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof AgeSignalsResult) {
            AgeSignalsResult ageSignalsResult = (AgeSignalsResult) other;
            Integer ageRangeSource = this.ageRangeSource;
            // Each field compares null-safely, so two nulls count as equal. Otherwise equals is
            // used rather than ==, so two separate boxed Integers of 200 still match. Any mismatch
            // falls through to return false.
            if (ageRangeSource == null ? ageSignalsResult.getAgeRangeSource() == null : ageRangeSource.equals(ageSignalsResult.getAgeRangeSource())) {
                Integer ageLower = this.ageLower;
                if (ageLower == null ? ageSignalsResult.getAgeLower() == null : ageLower.equals(ageSignalsResult.getAgeLower())) {
                    Integer ageUpper = this.ageUpper;
                    if (ageUpper == null ? ageSignalsResult.getAgeUpper() == null : ageUpper.equals(ageSignalsResult.getAgeUpper())) {
                        Date date = this.significantChangeApprovalDate;
                        if (date == null ? ageSignalsResult.getSignificantChangeApprovalDate() == null : date.equals(ageSignalsResult.getSignificantChangeApprovalDate())) {
                            Integer significantChangeStatus = this.significantChangeStatus;
                            if (significantChangeStatus == null ? ageSignalsResult.getSignificantChangeStatus() == null : significantChangeStatus.equals(ageSignalsResult.getSignificantChangeStatus())) {
                                String installId = this.installId;
                                if (installId == null ? ageSignalsResult.getInstallId() == null : installId.equals(ageSignalsResult.getInstallId())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /** 获取重大变更批准日期。*/
    @Override
    public final Date getSignificantChangeApprovalDate() {
        return this.significantChangeApprovalDate;
    }

    /** 获取重大变更状态。*/
    @Override
    public final Integer getSignificantChangeStatus() {
        return this.significantChangeStatus;
    }

    @Override
    public final int hashCode() {
        Integer ageRangeSource = this.ageRangeSource;
        // Starts from the first field's hash (0 when null) XORed with 1000003. Each later field
        // multiplies the running value by 1000003, with int overflow wrapping, then XORs its own
        // hash.
        int hashCode = (ageRangeSource == null ? 0 : ageRangeSource.hashCode()) ^ 1000003;
        Integer ageLower = this.ageLower;
        int hashCode2 = (hashCode * 1000003) ^ (ageLower == null ? 0 : ageLower.hashCode());
        Integer ageUpper = this.ageUpper;
        int hashCode3 = (hashCode2 * 1000003) ^ (ageUpper == null ? 0 : ageUpper.hashCode());
        Date date = this.significantChangeApprovalDate;
        int hashCode4 = (hashCode3 * 1000003) ^ (date == null ? 0 : date.hashCode());
        Integer significantChangeStatus = this.significantChangeStatus;
        int hashCode5 = (hashCode4 * 1000003) ^ (significantChangeStatus == null ? 0 : significantChangeStatus.hashCode());
        String installId = this.installId;
        // installId is XORed in without another multiply, so it ends the fold.
        return hashCode5 ^ (installId != null ? installId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Unset Integer fields concatenate as null, and String.valueOf does the same for the Date,
        // so an empty result prints every field as null.
        return "AgeSignalsResult{ageRangeSource=" + this.ageRangeSource + ", ageLower=" + this.ageLower + ", ageUpper=" + this.ageUpper + ", significantChangeApprovalDate=" + String.valueOf(this.significantChangeApprovalDate) + ", significantChangeStatus=" + this.significantChangeStatus + ", installId=" + this.installId + "}";
    }
}
