/*
 * Mutable builder for age signal results. Each setter stores its value, accepts null and returns
 * this for chaining. build passes the current values to AgeSignalsResultImpl without checking for
 * required fields, so any field left unset stays null in the result.
 */
package age.signals;

import java.util.Date;

final class AgeSignalsResultBuilderImpl extends AgeSignalsResult.AgeSignalsResultBuilder {
    private Integer ageLower;
    private Integer ageRangeSource;
    private Integer ageUpper;
    private Date significantChangeApprovalDate;
    private Integer significantChangeStatus;
    private String installId;

    AgeSignalsResultBuilderImpl() {
    }

    /** 建造.*/
    @Override
    public final AgeSignalsResult build() {
        // Arguments go in the constructor's order, with ageRangeSource first rather than setter
        // order. The builder can be built again, and each call makes a new result from the values
        // held at that moment.
        return new AgeSignalsResultImpl(this.ageRangeSource, this.ageLower, this.ageUpper, this.significantChangeApprovalDate, this.significantChangeStatus, this.installId);
    }

    /** 设置年龄下限*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setAgeLower(Integer ageLower) {
        this.ageLower = ageLower;
        return this;
    }

    /** 设置年龄范围来源*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setAgeRangeSource(Integer ageRangeSource) {
        this.ageRangeSource = ageRangeSource;
        return this;
    }

    /** 设置年龄上限*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setAgeUpper(Integer ageUpper) {
        this.ageUpper = ageUpper;
        return this;
    }

    /** 设置安装ID*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setInstallId(String installId) {
        this.installId = installId;
        return this;
    }

    /** 设置重大变更批准日期。*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setSignificantChangeApprovalDate(Date significantChangeApprovalDate) {
        // The Date is kept by reference, so later changes to that object show in every result
        // built from it.
        this.significantChangeApprovalDate = significantChangeApprovalDate;
        return this;
    }

    /** 设置重大变更状态。*/
    @Override
    public final AgeSignalsResult.AgeSignalsResultBuilder setSignificantChangeStatus(Integer significantChangeStatus) {
        this.significantChangeStatus = significantChangeStatus;
        return this;
    }
}
