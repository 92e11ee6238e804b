/*
 * Holds one Firebase Analytics instance in a static field that initSdK creates, and the static
 * setters skip their work while it is still null. firebaseEvent parses a JSON parameter string,
 * adds an install date and copies each typed value into a Bundle on the UI thread. It then logs a
 * readable dump of that Bundle from getReadable and sends the event. getFirebaseToken fetches the
 * messaging token and passes it to copyToClip, which puts it on the clipboard and shows a toast.
 * The instance flag isEnable, read through the activity's _FireBaseAnalytics field, can stop
 * events from being sent.
 */
package gallatia.orig.analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Consumer;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.tools.Infoblock;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseAnalytics {
	/**
	 * Shared by every instance and static method, and null until initSdK runs, which is why the
	 * setters check it first.
	 */
	private static FirebaseAnalytics mFirebaseAnalyticss = null;
	/**
	 * Read by firebaseEvent through the activity's instance; when false, the event is dropped
	 * before any parsing.
	 */
	private boolean isEnable = true;
	public FireBaseAnalytics(){

	}
	static FirebaseAnalytics getAnalytics()
	{
		return mFirebaseAnalyticss;
	}
	public FirebaseAnalytics getFirebaseAnalyticsInstance() {
		return mFirebaseAnalyticss;
	}
	/**
	 * Must run before events or properties are sent; FirebaseApp is initialised before the
	 * analytics instance is requested.
	 */
	public void initSdK(GallaTiaOriginal context) {
		FirebaseApp.initializeApp(context);
		mFirebaseAnalyticss = FirebaseAnalytics.getInstance(context);
	}

	public static void setUserId(String id){
		if (mFirebaseAnalyticss != null) {
			mFirebaseAnalyticss.setUserId(id);
		}
	}

	/**
	 * Stored as the text "true" or "false" under user property "isInEea".
	 */
	public static void setIsInEea(boolean isInEea){
		if (mFirebaseAnalyticss != null) {
			mFirebaseAnalyticss.setUserProperty("isInEea",String.valueOf(isInEea));
		}
	}

	public static void setSegmentationType(String segmentationType){
		if (mFirebaseAnalyticss != null) {
			mFirebaseAnalyticss.setUserProperty("i_segment",segmentationType);
		}
	}
	/**
	 * Each flag maps to GRANTED when true and DENIED when false, e.g. (true, false, false, false)
	 * grants only analytics storage.
	 */
	private static void setConsentMode(boolean analytics_storage, boolean ad_storage, boolean ad_user_data, boolean ad_personalization) {
		if (mFirebaseAnalyticss != null) {
			Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> map = Map.ofEntries(
					Map.entry(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analytics_storage ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED),
					Map.entry(FirebaseAnalytics.ConsentType.AD_STORAGE, ad_storage ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED),
					Map.entry(FirebaseAnalytics.ConsentType.AD_USER_DATA, ad_user_data ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED),
					Map.entry(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, ad_personalization ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED));
			mFirebaseAnalyticss.setConsent(map);
		}
	}
	public static void firebaseEvent(String EventName, String Parms){

		FireBaseAnalytics analytics = GallaTiaOriginal._activity._FireBaseAnalytics;
		// When the activity has no instance the event still goes through; only an existing
		// instance with isEnable false blocks it.
		if(analytics != null && !analytics.isEnable)
			return;

		final String _EventName = EventName;
		final String Parmss = Parms;
		// The parameters are captured in final locals so the runnable can use them; the bundle is
		// built and logged on the UI thread.
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {@Override public void run() {
			Bundle bundle = new Bundle();

			// A null parameter string yields an empty bundle, and the event is still logged.
			if (Parmss!=null)
			try {

				JSONObject parms = new JSONObject(Parmss);
				// Every parsed parameter set gets install_date, which replaces any caller value
				// under that key.
				parms.put("install_date", Infoblock.getFirstInstallDateForFirebaseInSeconds());
				JSONArray  ja = parms.names();

				// Values are copied by runtime type, so 5 lands as an int and 1.5 as a double;
				// nested objects, arrays and JSON null match no branch and are skipped.
				for (int i=0; i< parms.length();i++) {

					Object o = parms.get(ja.getString(i));
					if(o instanceof Boolean)
						bundle.putBoolean(ja.getString(i),(Boolean)o);
					if(o instanceof Integer)
						bundle.putInt(ja.getString(i),(Integer)o);
					if(o instanceof String)
						bundle.putString(ja.getString(i),o.toString());
					if(o instanceof Character)
						bundle.putChar(ja.getString(i),(Character)o);
					if(o instanceof Double)
						bundle.putDouble(ja.getString(i),(Double)o);
					if(o instanceof Float)
						bundle.putFloat(ja.getString(i),(Float)o);
					if(o instanceof Long)
						bundle.putLong(ja.getString(i),(Long)o);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.logmsg("FireBaseEvent", "FirebaseAnalytics Event: " + _EventName + ":\n----------------------------------------------\n" + describeBundle(bundle));
			// Requires initSdK to have run, since getAnalytics returns the static field without a
			// null check.
			getAnalytics().logEvent(_EventName, bundle);
		}});
	}
	static String describeBundle(Bundle bundle) {
		return getReadable(bundle);
	}
	/**
	 * The consumer runs only on success and only when non-null; nothing is reported on failure.
	 * initSdK must have run first.
	 */
	public void fetchAppInstanceId(final Consumer<String> consumer) {
		mFirebaseAnalyticss.getAppInstanceId().addOnSuccessListener(id -> {
			if (consumer != null) {
				consumer.accept(id);
			}
		});
	}
	private static void copyToClip(String lastToken) {
		final String token = lastToken;
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {@Override public void run() {
			ClipboardManager myClipboard = (ClipboardManager) GallaTiaOriginal._activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData myClip = ClipData.newPlainText("Firebase token", token);
			myClipboard.setPrimaryClip(myClip);
			Toast.makeText(GallaTiaOriginal._activity, "Firebase token copied to clipboard", Toast.LENGTH_SHORT).show();
		}});
	}
	/**
	 * A failure is only logged, and on success the token is copied to the clipboard.
	 */
	public static void getFirebaseToken(){
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
			if (!task.isSuccessful()) {
				Log.i("devtag", "getFirebaseToken failed", task.getException());
				return;
			}
			String token = task.getResult();
			copyToClip(token);
		});
	}
	public boolean isEnabled() {
		return this.isEnable;
	}
	public static String fetchFireBaseLevelMoves(){
		return RemoteConfigManger.getInstance().fetchFireBaseLevelMoves();
	}
	/**
	 * Writes one line per key as "key => value (Type)", e.g. "level => 3 (Integer)".
	 */
	private static String getReadable(Bundle bundle) {
		if (bundle == null) {
			return "Bundle is null";
		}

		StringBuilder sb = new StringBuilder();

		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			sb.append(key)
			  .append(" => ")
			  .append(value != null ? value.toString() : "null")
			  .append(" (")
			  .append(value != null ? value.getClass().getSimpleName() : "null")
			  .append(")")
			  .append("\n");
		}

		return sb.toString();
	}

	/**
	 * Always returns false, and the log line records that value.
	 */
	public static boolean isLatestVersion(){
		boolean isLatest = false;
		Logger.logmsg("ILYNFCM", "FirebaseAnalytics is lateat version %b", isLatest);
		return isLatest;
	}
}
