/*
 * Holds the process-wide PlatformApi, which is created on first use; the only type it ever creates
 * is GooglePlatformApi.
 */
package gallatia.orig.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import gallatia.orig.api.google.GooglePlatformApi;
import gallatia.orig.main.GallaTiaOriginal;

import com.nortarix.global_module.Logger;

public class Platform
{
	private static PlatformApi instance = null;

	public static void createApiInstance(@NonNull Activity activity)
	{
		Logger.logmsg("studio_game_snapshot", "Creating api instance");
		// A later call keeps the existing instance and ignores the activity passed in.
		if (instance == null)
		{
			instance = new GooglePlatformApi(activity);
		}
	}

	public static PlatformApi getApiInstance()
	{
		if (instance == null)
		{
			// When nothing has been created yet, the main activity's static field is used.
			createApiInstance(GallaTiaOriginal._activity);
		}

		return instance;
	}

	public static GooglePlatformApi getGoogleApiInstance()
	{
		if (instance == null)
		{
			createApiInstance(GallaTiaOriginal._activity);
		}

		// The cast holds because instance is only ever assigned a GooglePlatformApi.
		return ((GooglePlatformApi) instance);
	}
}
