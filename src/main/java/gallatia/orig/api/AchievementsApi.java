package gallatia.orig.api;

/**
 * Achievement operations callable whether or not a service client is available.
 */
public interface AchievementsApi
{
	boolean getIsAchievementShowPending();

	void increment(String achievementId, int steps);

	void postPendingData();

	void processPendingActions();

	/**
	 * Resets pending actions.
	 * This method is intended to reset pending actions for the achievements when the sign in fails.
	 */
	void resetPendingActions();

	void showAchievements();

	void unlock(String achievementId);
}
