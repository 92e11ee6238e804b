/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): the device's consent
 * status. With no consent service, an update finds consent required only when the request's debug
 * geography is the EEA (1) and not required otherwise; consent counts as obtained only where a CMP
 * has stored a TC string (IABTCF_TCString in the default preferences), as UMP keeps it between runs.
 */
package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public static final class PrivacyOptionsRequirementStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final int DEBUG_GEOGRAPHY_EEA = 1;

    private volatile int consentStatus = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        boolean eea = parameters.debugSettings != null && parameters.debugSettings.debugGeography == DEBUG_GEOGRAPHY_EEA;
        if (eea) {
            String tcString = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
            consentStatus = tcString.isEmpty() ? ConsentStatus.REQUIRED : ConsentStatus.OBTAINED;
        } else {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public int getPrivacyOptionsRequirementStatus() {
        return consentStatus == ConsentStatus.NOT_REQUIRED
                ? PrivacyOptionsRequirementStatus.NOT_REQUIRED
                : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }
}
