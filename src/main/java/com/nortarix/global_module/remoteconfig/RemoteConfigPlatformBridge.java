/*
 * Exposes remote-config values through static methods, each of which obtains the
 * RemoteConfigManger singleton through getInstance() and returns the matching value unchanged, so
 * callers never hold a reference to the manager. A few methods read static members of
 * RemoteConfigManger directly instead, and one logs its value before returning it. Flags come back
 * as booleans and levels, counts and cooldowns as ints. Structured settings such as controllers,
 * reward bounds and placement configs come back as Strings, which the caller parses. Nothing is
 * cached here, so every call sees whatever the manager holds at that moment.
 */
package com.nortarix.global_module.remoteconfig;

import com.nortarix.global_module.Logger;

public class RemoteConfigPlatformBridge {
    /**
     * Switches the manager to its QA value set; the switch itself is a static setter on
     * RemoteConfigManger rather than an instance method.
     */
    public static void setIsFirebaseQAValuesEnabled(boolean enabled)
    {
        // The returned instance is discarded, so only the side effects of getInstance() matter,
        // and they happen before the static setter runs.
        RemoteConfigManger.getInstance();
        RemoteConfigManger.setIsFirebaseQAValuesEnabled(enabled);
    }

    public static boolean isChallengeModeActive()
    {
        return RemoteConfigManger.getInstance().isChallengeModeActive();
    }

    /**
     * The controller getters below return Strings, and the caller interprets their text to decide
     * which implementation drives each feature.
     */
    public static String getDailyBonusActiveController()
    {
        return RemoteConfigManger.getInstance().getDailyBonusActiveController();
    }

    public static String getMissionsActiveController()
    {
        return RemoteConfigManger.getInstance().getMissionsActiveController();
    }

    public static String getJoltStreakActiveController()
    {
        return RemoteConfigManger.getInstance().getJoltStreakActiveController();
    }

    public static String getQuestActiveController()
    {
        return RemoteConfigManger.getInstance().getQuestActiveController();
    }

    public static String getRaceControllerValue()
    {
        return RemoteConfigManger.getInstance().getRaceControllerValue();
    }

    public static String getRoyalRaceControllerValue()
    {
        return RemoteConfigManger.getInstance().getRoyalRaceControllerValue();
    }

    public static String getHolidayChallengeItemsToCollect()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeItemsToCollect();
    }

    /**
     * The reward bounds are paired by tier, with a min and a max for each of tiers 1 to 3, and are
     * all handed over as Strings.
     */
    public static String getHolidayChallengeMinRew1()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMinRew1();
    }

    public static String getHolidayChallengeMaxRew1()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMaxRew1();
    }

    public static String getHolidayChallengeMinRew2()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMinRew2();
    }

    public static String getHolidayChallengeMaxRew2()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMaxRew2();
    }

    public static String getHolidayChallengeMinRew3()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMinRew3();
    }

    public static String getHolidayChallengeMaxRew3()
    {
        return RemoteConfigManger.getInstance().getHolidayChallengeMaxRew3();
    }

    /**
     * Unlike the other activity flags, this one is returned as a String rather than a boolean, so
     * the caller must interpret the text.
     */
    public static String getIsHolidayChallengeActive()
    {
        return RemoteConfigManger.getInstance().getIsHolidayChallengeActive();
    }

    /**
     * The four handler flags let the Java and C++ ANR and crash handlers be enabled separately.
     */
    public static boolean getIsJavaAnrHandlerEnabled()
    {
        return RemoteConfigManger.getInstance().getIsJavaAnrHandlerEnabled();
    }

    public static boolean getIsJavaCrashHandlerEnabled()
    {
        return RemoteConfigManger.getInstance().getIsJavaCrashHandlerEnabled();
    }

    public static boolean getIsCppAnrHandlerEnabled()
    {
        return RemoteConfigManger.getInstance().getIsCppAnrHandlerEnabled();
    }

    public static boolean getIsCppCrashHandlerEnabled()
    {
        return RemoteConfigManger.getInstance().getIsCppCrashHandlerEnabled();
    }

    /**
     * Answers from the manager's valuesMapIsValid(), so "got an answer" means the manager
     * currently holds a valid values map.
     */
    public static boolean isGotAnswerFromRemote()
    {
        return RemoteConfigManger.getInstance().valuesMapIsValid();
    }

    public static String getQuestOnDemandConfig()
    {
        return RemoteConfigManger.getInstance().getQuestOnDemandConfig();
    }

    public static String getEaseMechanismV2Config()
    {
        return RemoteConfigManger.getInstance().getEaseMechanismV2Config();
    }

    public static boolean isEaseMechanismBestColor()
    {
        return RemoteConfigManger.getInstance().isEaseMechanismBestColor();
    }

    public static String getEndlessSaleConfig()
    {
        return RemoteConfigManger.getInstance().getEndlessSaleConfig();
    }

    public static boolean showInterAfterLevelFinishPop()
    {
        return RemoteConfigManger.getInstance().showInterAfterLevelFinishPop();
    }

    public static boolean shouldShowInterstitialOnExit()
    {
        return RemoteConfigManger.getInstance().shouldShowInterstitialOnExit();
    }

    public static int getInAppUpdateType()
    {
        return RemoteConfigManger.getInstance().getInAppUpdateType();
    }

    public static boolean isUpdateButtonActive()
    {
        return RemoteConfigManger.getInstance().isUpdateButtonActive();
    }

    public static boolean getTournamentBtnAnimActive()
    {
        return RemoteConfigManger.getInstance().getTournamentBtnAnimActive();
    }

    public static boolean getCupAnimActiveOnTournamentBtn()
    {
        return RemoteConfigManger.getInstance().getCupAnimActiveOnTournamentBtn();
    }

    public static boolean isEaseMechanismColorsDecreasing()
    {
        return RemoteConfigManger.getInstance().isEaseMechanismColorsDecreasing();
    }

    public static boolean isEaseMechanismActive()
    {
        return RemoteConfigManger.getInstance().isEaseMechanismActive();
    }

    public static int getInterstitialCoolDown()
    {
        return RemoteConfigManger.getInstance().getInterstitialCoolDown();
    }

    /**
     * Forwards to getRateUsPopupMinLevel(); the bridge name differs from the manager method it
     * reads.
     */
    public static int getRateUsWinLevelFromRemoteConfig()
    {
        return RemoteConfigManger.getInstance().getRateUsPopupMinLevel();
    }

    public static boolean getRateUsPopupFromRemoteConfig ()
    {
        return RemoteConfigManger.getInstance().getRateUsPopupActive();
    }

    public static boolean isShareButtonActiveRC ()
    {
        return RemoteConfigManger.getInstance().isShareButtonActiveRC();
    }

    /**
     * Logs the value under the fbRemoteConfig tag on every call, so each query leaves a trace with
     * the number returned.
     */
    public static int getMinimumLevelToShowInterstitialFrom() {
        int minimumLevelToShowInterFrom = RemoteConfigManger.getInstance().getMinimumLevelToShowInterFrom();
        Logger.logmsg("fbRemoteConfig", "Cpp code asks java for MinimumLevelToShowInterstitialFrom. Answer is %d.", minimumLevelToShowInterFrom);
        return minimumLevelToShowInterFrom;
    }

    public static int getMinLevelCooldownInt() {
        return RemoteConfigManger.getInstance().getMinLevelCooldownInt();
    }

    public static int getLoosesBeforeEase() {
        return RemoteConfigManger.getInstance().getLoosesBeforeEase();
    }

    public static boolean isConsecutiveOOMActive() {
        return RemoteConfigManger.getInstance().isConsecutiveOOMActive();
    }

    /**
     * Reads the static RCStartPresentMove field directly without going through getInstance(), so
     * it returns whatever the field holds at call time.
     */
    public static int getStartPresentMove() {
        return RemoteConfigManger.RCStartPresentMove;
    }

    public static boolean getIsMemoryBossActive() {
        return RemoteConfigManger.getInstance().getIsMemoryBossActive();
    }

    /**
     * Also a direct static read: popupArray is handed back as the raw String describing video
     * popup places.
     */
    public static String getVideoPopupPlaces() {
        return RemoteConfigManger.popupArray;
    }

    public static int getVideoQuantityBeforeRepeatingGdprPopup() {
        return RemoteConfigManger.getInstance().getVideoQuantityBeforeRepeatingGdprPopup();
    }

    public static int getVidVideoPerLevel() {
        return RemoteConfigManger.getInstance().getVidVideoPerLevel();
    }

    /**
     * A static call on the manager class, so no singleton instance is obtained for this query.
     */
    public static int getUserABCategory() {
        return RemoteConfigManger.getUserABCategory();
    }

    public static String getStoreRVPlacementConfig() {
        return RemoteConfigManger.getInstance().getStoreRVPlacementConfig();
    }

    public static String getStarMissionRvConfig() {
        return RemoteConfigManger.getInstance().getStarMissionRvConfig();
    }

    public static String getStarMissionRvSegments() {
        return RemoteConfigManger.getInstance().getStarMissionRvSegments();
    }

    public static boolean getStarMissionRvKillSwitch() {
        return RemoteConfigManger.getInstance().getStarMissionRvKillSwitch();
    }

    //call per each placement int
    public static boolean shouldShowPromotionalDialog(int iPlacementOption) {
        return RemoteConfigManger.getInstance().shouldShowPromotionalDialog(iPlacementOption);
    }

    /**
     * The RateUs V2 getters below forward one int each: minimum level and games, retrigger spacing
     * in levels and days, attempt caps, and the thresholds for redirecting to the page.
     */
    public static int getRateUsV2MinLevelFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2MinLevel();
    }

    public static int getRateUsV2MinGamesFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2MinGames();
    }

    public static int getRateUsV2RetriggerLevelsFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2RetriggerLevels();
    }

    public static int getRateUsV2RetriggerDaysFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2RetriggerDays();
    }

    public static int getRateUsV2MaxAttemptsFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2MaxAttempts();
    }

    public static int getRateUsV2MaxNativeAttemptsFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2MaxNativeAttempts();
    }

    public static int getRateUsV2DaysWindowUntilRedirectToPageFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2DaysWindowUntilRedirectToPage();
    }

    public static int getRateUsV2NativeTriggeredUntilRedirectToPageFromRemoteConfig() {
        return RemoteConfigManger.getInstance().getRateUsV2NativeTriggeredUntilRedirectToPage();
    }
}
