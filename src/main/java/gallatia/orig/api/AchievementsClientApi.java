package gallatia.orig.api;

/**
 * The operations that AbstractAchievementsApi forwards to once getClient returns a client.
 */
public interface AchievementsClientApi
{
	void increment(String achievementId, int steps);

	void showAchievements();

	void unlock(String achievementId);
}
