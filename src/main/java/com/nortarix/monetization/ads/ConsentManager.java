/*
 * Gathers GDPR consent through Google's User Messaging Platform and passes the outcome to the ads
 * module, analytics and native code. fetchConsentInfoFromAdMob asks for a consent-info update. The
 * success callback, after a 250 ms delay, sets mHasConsentInfoUpdated to true and records whether
 * the user counts as in the EEA. The failure callback sets it to false and reports to native code.
 * loadAndShowConsentFormIfRequired and showPrivacyFormCalledFromSettingsPopUp poll that flag on
 * timers before opening a form. A shared-preference listener compares the stored purpose-consent
 * string with a saved previous copy and recomputes whether targeted ads are allowed, using purpose
 * numbers from remote config.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passes itself as every UMP callback, so all request, load and dismiss results land in this
 * instance. The constructor also registers it as a listener on the default shared preferences.
 */
public class ConsentManager implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentForm.OnConsentFormDismissedListener, SharedPreferences.OnSharedPreferenceChangeListener
{
    private final AdsModule mAdsModule;
    private final ConsentInformation mConsentInfoManager;
    private final String SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    /**
     * Cache of purpose labels, held weakly so it can be collected and is rebuilt on demand in
     * getConsentPurposesDescriptionAtPosition.
     */
    private WeakReference<SparseArray<String>> mConsentPurposesDescriptions;
    private final String SHARED_PREFERENCE_KEY_PREVIOUS_CONSENT = "PREVIOUS_PURPOSE_CONSENTS";
    /**
     * Default returned by the preference reads when a key is absent, and the fallback description
     * for an out-of-range position.
     */
    private final String NONE = "NONE";
    /**
     * Delay in milliseconds before the deferred UMP callbacks run, and the polling period in
     * loadAndShowConsentFormIfRequired.
     */
    private static final long REST_TIME_FOR_LISTENERS = 250L;
    /**
     * Tri-state flag. Null means no answer yet, or the data was marked dirty. True means the
     * update succeeded and false means it failed. Pollers stop on any non-null value.
     */
    private AtomicBoolean mHasConsentInfoUpdated;

    public ConsentManager(@NonNull AdsModule pAdsModule)
    {
        mAdsModule = pAdsModule;
        mConsentInfoManager = UserMessagingPlatform.getConsentInformation(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        String tempConsentStringFromSharedPrefs = getConsentStringFromSharedPreferences();
        // When a consent string is already stored, it is copied to the previous-consent key and
        // targeting is applied at startup. A later write of the same string then counts as
        // unchanged in onSharedPreferenceChanged.
        if (!NONE.contentEquals(tempConsentStringFromSharedPrefs))
        {
            Log.i("admob_gdpr_consent", String.format("Consent manger created. Consent string from shared preferences is [%s]", tempConsentStringFromSharedPrefs));
            savePreviousConsentString(tempConsentStringFromSharedPrefs);
            saveIsTargetedAdsFromConsentString(tempConsentStringFromSharedPrefs);
        }
        else
        {
            Log.i("admob_gdpr_consent", "Consent manger created. No consent string in shared preferences");
        }
    }

    @NonNull
    private Activity getActivity()
    {
        return getAdsModule().getActivity();
    }

    @NonNull
    private AdsModule getAdsModule()
    {
        return mAdsModule;
    }

    /**
     * Accepts a slash-separated list of integers, each from 1 to 10. "1/3/4" passes, while "0/3",
     * "1/11" and "1/a" fail. An empty segment, as in "1//3", fails because parseInt throws. Null
     * or empty input fails.
     */
    private static boolean isRemoteCMPStringValid(@Nullable String remoteCMPString)
    {
        if (TextUtils.isEmpty(remoteCMPString)) return false;
        String[] tempPurposesArray = splitString(remoteCMPString);
        if (tempPurposesArray != null)
        {
            for (String temp : tempPurposesArray)
            {
                try
                {
                    int aNumber = Integer.parseInt(temp);
                    if (aNumber < 1 || aNumber > 10)
                    {
                        return false;
                    }
                } catch (NumberFormatException e)
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    private static String[] splitString(@NonNull String originalString)
    {
        if (TextUtils.isEmpty(originalString)) return null;
        try
        {
            return originalString.split("/");
        } catch (java.util.regex.PatternSyntaxException exception)
        {
            return null;
        }
    }

    /**
     * Returns the purpose numbers from remote config, or null when the value fails validation, so
     * callers can parse every element without a NumberFormatException.
     */
    @Nullable
    private static String[] getCMPOptionsNumberToMarkTargeted()
    {
        String remoteCMPptionsString = RemoteConfigManger.getInstance().getCMPOptionsNumberStringToMarkTargeted();
        if (ConsentManager.isRemoteCMPStringValid(remoteCMPptionsString))
        {
            return splitString(remoteCMPptionsString);
        }
        return null;
    }

    /**
     * Targeted ads are allowed only if every configured purpose number n has '1' at index n-1 of
     * the consent string. With config "1/3/4" and consent "1101000000", index 2 is '0', so the
     * result is false. With "1111000000" it is true. A null config leaves the max at 0, which
     * means false.
     */
    private static boolean calculateIsTargetedAdsFromConsentString(@NonNull String pConsentString)
    {
        boolean tempShouldUseTargeted;
        String[] tempOptionsNumberArrayToMarkTargeted = getCMPOptionsNumberToMarkTargeted();
        int tempMaxNumberFromRemoteString = 0;
        if (tempOptionsNumberArrayToMarkTargeted != null)
        {
            // Compare numerically, so that e.g. "10" counts as larger than "2"
            for (String temp : tempOptionsNumberArrayToMarkTargeted)
            {
                tempMaxNumberFromRemoteString = Math.max(tempMaxNumberFromRemoteString, Integer.parseInt(temp));
            }
        }
        // Rejecting a max purpose beyond the string length keeps the charAt below inside bounds.
        // Config "10" against a 4-character string gives false.
        if (tempMaxNumberFromRemoteString == 0 || tempMaxNumberFromRemoteString > pConsentString.length())
        {
            tempShouldUseTargeted = false;
        } else
        {
            tempShouldUseTargeted = true;
            for (String temp : tempOptionsNumberArrayToMarkTargeted)
            {
                int tempIndex = Integer.parseInt(temp);
                // Once the result is false, the short-circuit skips charAt for the remaining
                // numbers.
                if (!tempShouldUseTargeted || pConsentString.charAt(tempIndex - 1) != '1')
                {
                    tempShouldUseTargeted = false;
                }
            }
        }
        return tempShouldUseTargeted;
    }

    /**
     * Stores the inverse as the non-personalized-ads flag and sends the targeted value to native
     * code.
     */
    private static void saveIsTargetedAdsFromConsentString(@NonNull String consentString)
    {
        boolean temp = ConsentManager.calculateIsTargetedAdsFromConsentString(consentString);
        AdsModule.setUseNonPersonalizedAds(!temp);
        ConsentManager.callCPPWithTargetedAds(temp);
    }

    /**
     * Implemented in native code. It is called when the consent-info update fails, when a form
     * fails to load, and when the settings privacy form cannot be shown.
     */
    public static native void adMobConsentProcessFailed();

    private static void callCPPWithTargetedAds(boolean pIsTargeted)
    {
        notifyGDPRPopUpIsTargetedAds(pIsTargeted);
    }

    public static native void notifyGDPRPopUpIsTargetedAds(boolean pIsTargeted);


    public static native void adMobConsentPopUpDismissed();

    private static void callCPPWithConsentDetails(String pConsentDetails, boolean isOutcomeCases)
    {
        notifyGDPRPopUpConsentDetails(pConsentDetails, isOutcomeCases);
    }

    public static native void notifyGDPRPopUpConsentDetails(String pConsentDetails, boolean isSingleLineMessage);

    /**
     * The request is made on the UI thread. Its answer arrives in onConsentInfoUpdateSuccess or
     * onConsentInfoUpdateFailure.
     */
    public void fetchConsentInfoFromAdMob()
    {
        getActivity().runOnUiThread(() ->
        {
            getConsentInfoManager().requestConsentInfoUpdate(getActivity(), getConsentRequestParameters(), this, this);
            Log.i("admob_gdpr_consent", "Trying to get consent info of the user");
        });

    }

    @NonNull
    private ConsentRequestParameters getConsentRequestParameters()
    {
        return (new ConsentRequestParameters.Builder()).setTagForUnderAgeOfConsent(false).build();
    }

    @NonNull
    private ConsentDebugSettings getConsentDebugSettings()
    {
        ConsentDebugSettings.Builder tempBuilder = new ConsentDebugSettings.Builder(getActivity());
        tempBuilder.addTestDeviceHashedId("YOUR_TEST_DEVICE_HASHED_ID");
        return tempBuilder.build();
    }

    /**
     * Maps a UMP consent status to log text, and returns "ERROR" for any value outside the four
     * known statuses.
     */
    @NonNull
    private String getContentStatusDescription(int pConsentStatus)
    {
        switch (pConsentStatus)
        {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                return "UNKNOWN";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED - The user is not from GDPR zone";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED - The user is from GDPR zone, user consent required but not yet obtained.";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED - The user is from GDPR zone, and already obtained his consent";
            default:
                return "ERROR";
        }
    }

    /**
     * Clears the consent state that UMP has stored. mHasConsentInfoUpdated is left untouched.
     */
    public void resetConsentData()
    {
        getConsentInfoManager().reset();
    }

    @NonNull
    private ConsentInformation getConsentInfoManager()
    {
        return mConsentInfoManager;
    }

    void loadAndShowConsentFormIfRequired()
    {
        // When the update has already succeeded, the form is requested at once. Otherwise the
        // timer below waits for the answer.
        if (hasConsentInfoReceived())
        {
            callAdMobSDKToShowConsentFormIfRequired();
        } else
        {

            // Polls every 250 ms until the consent info update answers. On success it opens the
            // form once. On success or failure it stops the timer.
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    if (hasConsentInfoReceived())
                    {
                        callAdMobSDKToShowConsentFormIfRequired();
                        timer.cancel();
                    } else if (mHasConsentInfoUpdated != null)
                    {
                        timer.cancel();
                    }
                }
            }, REST_TIME_FOR_LISTENERS, REST_TIME_FOR_LISTENERS);
        }

        // This step runs right away, not after polling, and only if UMP already allows ad
        // requests. Any status other than NOT_REQUIRED, including UNKNOWN, is treated as in the
        // EEA or unknown.
        if (getConsentInfoManager().canRequestAds())
        {
            getAdsModule().setRequestLocationInEAAOrUnknown(getConsentInfoManager().getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
            FirebaseAnalytics.getInstance(getActivity()).d("isInEea", String.valueOf(getAdsModule().isRequestLocationInEAAOrUnknown()));
            AdsModule.setLocationToEEA(getAdsModule().isRequestLocationInEAAOrUnknown());
        }
    }

    /**
     * UMP shows the form only when its stored state needs consent. Dismissal is reported to
     * onConsentFormDismissed through this instance.
     */
    private void callAdMobSDKToShowConsentFormIfRequired()
    {
        getActivity().runOnUiThread(() ->
        {
            Log.i("admob_gdpr_consent", "Showing consent form now");
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(getActivity(), this);
        });
    }

    /**
     * Runs only a log line, deferred 250 ms on a new Timer thread.
     */
    @Override
    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm)
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Log.i("admob_gdpr_consent", "Consent form loaded");
            }
        }, REST_TIME_FOR_LISTENERS);
    }

    /**
     * Defers the native failure report by 250 ms on a Timer thread.
     */
    @Override
    public void onConsentFormLoadFailure(@NonNull FormError formError)
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                adMobConsentProcessFailed();
                Log.i("admob_gdpr_consent", "Consent form failed to load");

            }
        }, REST_TIME_FOR_LISTENERS);
    }

    /**
     * Native code is told of the dismissal first. The method then logs the privacy-options status,
     * followed by either the form error or a per-purpose breakdown.
     */
    @Override
    public void onConsentFormDismissed(@Nullable FormError formError)
    {
        adMobConsentPopUpDismissed();
        Log.i("admob_gdpr_consent", String.format("AdMob consent popup dismissed. Show Privacy Options Form status: %s", isPrivacySettingsButtonEnabled() ? "REQUIRED" : "NOT_REQUIRED"));
        if (formError != null)
        {
            Log.i("admob_gdpr_consent", String.format("AdMob consent popup dismissed but there's was an error in the consent gathering from the user--> [%s]", formError.getMessage()));
        } else
        {
            logConsentGatheredDescriptionAndStatus();
        }
        getConsentInfoManager();
    }

    private boolean isPrivacySettingsButtonEnabled()
    {
        return (getConsentInfoManager().getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
    }


    /**
     * Walks every character of the stored consent string. Index i is labelled with purpose text i,
     * which is purpose number i+1. Positions past 9 print as "10. NONE---> null", because the two
     * lookups return NONE and null there.
     */
    private void logConsentGatheredDescriptionAndStatus()
    {
        StringBuilder temp = new StringBuilder();
        temp.append("AdMob consent popup dismissed. User consent gathered. ");
        String tempStringConsent = getConsentStringFromSharedPreferences();
        if (!NONE.contentEquals(tempStringConsent))
        {
            temp.append("Here are the details\n");
            temp.append("*********************************\n");
            for (int i = 0; i < tempStringConsent.length(); i++)
            {
                temp.append(i);
                temp.append(". ");
                temp.append(getConsentPurposesDescriptionAtPosition((byte) i));
                temp.append("---> ");
                temp.append(getConsentPurposeStatusAtPosition((byte) i));
                temp.append("\n");
                if (i == tempStringConsent.length() - 1)
                {
                    temp.append("*********************************");
                }

            }
        } else
        {
            temp.append("but the string saved to shred prefs is invalid.");
        }
        Log.i("admob_gdpr_consent", temp.toString());
    }

    /**
     * Returns whether purpose index i (0-9) is '1', or null outside that range.
     */
    @Nullable
    private Boolean getConsentPurposeStatusAtPosition(byte pAdviseIndecies)
    {
        if (positionInRange(pAdviseIndecies))
        {
            String tempStringConsent = getConsentStringFromSharedPreferences();
            char tempStatus = tempStringConsent.charAt(pAdviseIndecies);
            return tempStatus == '1';
        }
        return null;
    }

    private boolean positionInRange(byte pAdviseIndecies)
    {
        return pAdviseIndecies <= 9 && pAdviseIndecies >= 0;
    }

    /**
     * Returns NONE when the position is out of range or no consent string is stored. Otherwise it
     * rebuilds the label cache if it was collected, and looks up the label.
     */
    @NonNull
    private String getConsentPurposesDescriptionAtPosition(byte pAdviseIndecies)
    {
        if (positionInRange(pAdviseIndecies) && !NONE.contentEquals(getConsentStringFromSharedPreferences()))
        {
            SparseArray<String> tempDescriptions = mConsentPurposesDescriptions == null ? null : mConsentPurposesDescriptions.get();
            if (tempDescriptions == null)
            {
                tempDescriptions = new SparseArray<String>()
                {{
                    put(0, "Store and/or access information on a device");
                    put(1, "Use limited data to select advertising");
                    put(2, "Create profiles for personalised advertising");
                    put(3, "Use profiles to select personalised advertising");
                    put(4, "Create profiles to personalise content");
                    put(5, "Use profiles to select personalised content");
                    put(6, "Measure advertising performance");
                    put(7, "Measure content performance");
                    put(8, "Understand audiences through statistics or combinations of data from different sources");
                    put(9, "Develop and improve services");
                }};
                mConsentPurposesDescriptions = new WeakReference<>(tempDescriptions);
            }
            return tempDescriptions.get(pAdviseIndecies);
        }
        return NONE;

    }

    /**
     * The work runs 250 ms later on a Timer thread. The flag is set first, so the pollers see
     * success on their next tick.
     */
    @Override
    public void onConsentInfoUpdateSuccess()
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                mHasConsentInfoUpdated = new AtomicBoolean(true);
                AdsModule tempModule = getAdsModule();
                // Any status other than NOT_REQUIRED, including UNKNOWN, marks the user as in the
                // EEA or unknown.
                tempModule.setRequestLocationInEAAOrUnknown(getConsentInfoManager().getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
                AdsModule.setLocationToEEA(tempModule.isRequestLocationInEAAOrUnknown());
                Log.i("admob_gdpr_consent", String.format("Got consent info from the user. is in EEA = [%b]", tempModule.isRequestLocationInEAAOrUnknown()));
                FirebaseAnalytics.getInstance(getActivity()).d("isInEea", String.valueOf(tempModule.isRequestLocationInEAAOrUnknown()));
            }
        }, REST_TIME_FOR_LISTENERS);

    }

    private boolean hasConsentInfoReceived()
    {
        return mHasConsentInfoUpdated != null && mHasConsentInfoUpdated.get();
    }

    /**
     * Resets the flag to null so pollers wait for a fresh answer instead of acting on an earlier
     * result.
     */
    private void setConsentInformationDirty()
    {
        mHasConsentInfoUpdated = null;
    }

    /**
     * Unlike the success path, the flag is set immediately, so pollers stop on their next tick.
     */
    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError)
    {
        mHasConsentInfoUpdated = new AtomicBoolean(false);
        Log.i("admob_gdpr_consent", String.format("Failed to get consent info from the user. Reason is [%s]", formError.getMessage()));
        adMobConsentProcessFailed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Other keys are ignored, including the previous-consent key that this class writes
        // itself.
        if (SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS.contentEquals(key))
        {
            String tempCurrentSaved = sharedPreferences.getString(SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS, NONE);
            String tempPrevious = getPreviousConsentStringFromSharedPreferences();
            // Initial means no previous copy but a current value. Changed means a previous copy
            // that differs. Previous "1111111111" and current "1000000000" counts as changed.
            // Previous and current both NONE, as when the key is removed with no prior copy, fires
            // neither.
            boolean tempIsInitialConsent = NONE.contentEquals(tempPrevious) && !NONE.contentEquals(tempCurrentSaved);
            boolean tempIsConsentChanged = !NONE.contentEquals(tempPrevious) && !tempPrevious.equals(tempCurrentSaved);
            if (tempIsInitialConsent || tempIsConsentChanged)
            {
                Log.i("admob_gdpr_consent", tempIsInitialConsent ? String.format("Initial consent received: [%s]", tempCurrentSaved) : String.format("Consent changed from [%s] to [%s]", tempPrevious, tempCurrentSaved));
                notifyGDPRConsentChanged(tempPrevious, tempCurrentSaved, calculateIsTargetedAdsFromConsentString(tempCurrentSaved));
            }
            // The previous copy and the targeting state are refreshed on every write of this key,
            // even when nothing was reported.
            savePreviousConsentString(tempCurrentSaved);
            saveIsTargetedAdsFromConsentString(tempCurrentSaved);
            Log.i("admob_gdpr_consent", String.format("Shared preference key [%s] changed", SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS));

        }
    }

    public static native void notifyGDPRConsentChanged(String pPreviousConsentString, String pNewConsentString, boolean pNewTargetingStatus);

    /**
     * This write also triggers onSharedPreferenceChanged, which ignores it because the key
     * differs.
     */
    private void savePreviousConsentString(@NonNull String pValue)
    {
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString(SHARED_PREFERENCE_KEY_PREVIOUS_CONSENT, pValue).apply();
    }

    @NonNull
    private String getConsentStringFromSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(SHARED_PREFERENCE_KEY_PURPOSE_CONSENTS, NONE);
    }

    @NonNull
    private String getPreviousConsentStringFromSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString(SHARED_PREFERENCE_KEY_PREVIOUS_CONSENT, NONE);
    }

    /**
     * Re-fetches consent info, then polls every 100 ms. Once the update succeeds, it shows the
     * consent form if one is available and otherwise reports a failure. A failed update also
     * reports a failure.
     */
    void showPrivacyFormCalledFromSettingsPopUp()
    {
        // Clearing the flag before the fetch makes the poll below wait for this request's answer,
        // not for one left over from an earlier request.
        setConsentInformationDirty();
        fetchConsentInfoFromAdMob();
        Timer myTimer = new Timer();
        myTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                if (hasConsentInfoReceived())
                {
                    Runnable temp = () ->
                    {
                        if (getConsentInfoManager().isConsentFormAvailable())
                        {
                            // A load error is reported to the native side as a failure.
                            UserMessagingPlatform.loadConsentForm(getActivity(), pConsentForm ->
                                    pConsentForm.show(getActivity(), ConsentManager.this), pFormError ->
                            {
                                adMobConsentProcessFailed();
                            });
                        } else
                        {
                            adMobConsentProcessFailed();
                        }
                    };
                    // TimerTask runs on the timer's background thread, so the form loading is
                    // posted to the UI thread.
                    getActivity().runOnUiThread(temp);
                    myTimer.cancel();

                } else if (mHasConsentInfoUpdated != null)
                {
                    myTimer.cancel();
                    adMobConsentProcessFailed();
                }
            }
        }, 100L, 100L);
    }
}
