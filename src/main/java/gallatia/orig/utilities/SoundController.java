/*
 * Loads every file in the asset folder sounds_ogg into a shared SoundPool on a background task,
 * which the constructor starts, and plays these sounds by name. The static soundPool and soundsMap
 * are shared by all instances and by the static playSoundEffect. A sample goes into soundsMap only
 * from the load-complete callback, keyed by its file name. So playSoundEffect stays silent for a
 * sound until that sound has finished loading.
 */
package gallatia.orig.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import gallatia.orig.main.GallaTiaOriginal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for sounds, it loads sounds into soundmap and plays sound effects
 *
 */
@SuppressWarnings("deprecation")
public class SoundController {

	public static SoundController _activity;
	private static SoundPool soundPool;
	/**
	 * Maps an asset file name with its extension, such as "click.ogg", to its loaded sample id. An
	 * entry exists only after a successful load.
	 */
	static ConcurrentHashMap<String, Integer> soundsMap;
	AudioManager audioManager;

	String[] sounds;

	float actVolume, maxVolume, volume;
	/**
	 * Limit on simultaneous streams, passed to whichever pool constructor runs.
	 */
	int maxStreams = 32;

	public class LoadSounds extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("sounds", "Loading sounds started");
		}

		@Override
		protected Void doInBackground(Void... params) {
			audioInit();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			Log.d("sounds", "Loading sounds finished");
		}
	}
	/**
	 * Runs on the background thread from doInBackground. The volume is the current music volume as
	 * a fraction of the maximum: for example, 7 of 15 gives about 0.467.
	 */
	private void audioInit() {
		soundsMap = new ConcurrentHashMap<String, Integer>();
		audioManager = (AudioManager) GallaTiaOriginal._activity.getSystemService(Context.AUDIO_SERVICE);
		actVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = actVolume / maxVolume;
		sounds = listFiles("sounds_ogg");
		// Click volume button to adjust controlled volume
		GallaTiaOriginal._activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// API level 21 and above builds the pool with game audio attributes; older levels use the
		// legacy constructor on the music stream.
		if (Build.VERSION.SDK_INT >= 21) {
			createNewSoundPool();

		} else {

			createOldSoundPool();
		}

		try {
			// The load-complete listener receives only a sample id, so this map turns the id
			// returned by load back into a file name. The listener is registered before any load
			// starts.
			final Map<Integer, String> map = new ConcurrentHashMap<>();
			soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
				String soundName = map.get(sampleId);
				// Status 0 means the load succeeded. A failed sample never reaches soundsMap, so
				// playSoundEffect ignores it.
				if (soundName != null && status == 0) {
					soundsMap.put(soundName, sampleId);

				}
			});
			AssetManager assetManager = GallaTiaOriginal._activity.getAssets();
			// If listFiles returned null, this loop throws a NullPointerException, which the outer
			// catch handles, and no sounds are loaded.
			for (String sound : sounds) {
				AssetFileDescriptor afd = null;
				try {
					afd = assetManager.openFd("sounds_ogg/" + sound);
					map.put(soundPool.load(afd, 1), sound);

				} finally {
					if (afd != null) {
						afd.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the entry names of the asset folder, or null if listing fails.
	 */
	private String[] listFiles(String string) {
		try {
			AssetManager assetManager = GallaTiaOriginal._activity.getAssets();
			return assetManager.list(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns at once; the sounds are loaded asynchronously.
	 */
	public SoundController() {
		new LoadSounds().execute();
	}


	/**
	 * Appends ".ogg", so "click" looks up "click.ogg". The sound plays at full left and right
	 * volume, priority 1, no loop and normal rate. A name that is unknown or not loaded yet is
	 * ignored.
	 */
	public static void playSoundEffect(String musicName) {
		String sound = musicName + ".ogg";
		if (soundsMap != null && soundPool != null) {
			Integer soundID = soundsMap.get(sound);
			if (soundID != null) {
				soundPool.play(soundID, 1f, 1f, 1, 0, 1.0f);
			}
		}

	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createNewSoundPool() {
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder()
				.setAudioAttributes(attributes)
				.setMaxStreams(maxStreams)
				.build();
	}

	private void createOldSoundPool(){
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
	}
}
