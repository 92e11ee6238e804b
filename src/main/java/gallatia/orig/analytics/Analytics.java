/*
 * Turns app events into analytics calls. firebaseEvent parses a JSON parameter string into a
 * Bundle and a map, hands the Bundle with the event name to the activity's mFirebaseAnalytics, and
 * passes the map on to sendCollaDataTrackEvent. The AppsFlyer methods each build a one-entry map
 * and call AppsFlyerLib.trackEvent. Most of the work is posted to the UI thread of the shared
 * GallaTiaOriginal._activity, so that static field must be set before these methods are called.
 * sendCollaDataTrackEvent forwards to b.n only when the stored segmentation type is one of four
 * accepted values.
 */
package gallatia.orig.analytics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.outsource.InAppPurchases;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.c;
import com.google.android.gms.tasks.g_2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.l;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import f.b.a.b;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {


	/**
	 * Parms must be a JSON object string or null. With null, both the Bundle and the map stay
	 * empty and the event is still sent with only its name.
	 */
	public static void firebaseEvent(final String EventName, final String Parms){
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.logmsg("FireBaseRemoteConfig",  "fire base event "+ EventName+ " "+Parms, false);
				{
					{
						Bundle bundle = new Bundle();

						Map<String, Object>  collaDataList = new HashMap<String, Object>();

						if (Parms != null) {
							try {
								JSONObject jObject = new JSONObject(Parms);
								JSONArray jObjectKeys = jObject.names();

								// Each key's value is copied into both the Bundle and the map
								// according to its runtime type. Values of any other type, such as
								// nested objects, arrays or JSONObject.NULL, are dropped from
								// both. For {"level":3,"win":true}, the Bundle gets the int 3 and
								// the boolean true.
								for (int i = 0; i < jObject.length(); i++) {
									Object value = jObject.get(jObjectKeys.getString(i));
									if (value instanceof Boolean) {
										bundle.putBoolean(jObjectKeys.getString(i), (Boolean) value);
										collaDataList.put(jObjectKeys.getString(i), (Boolean) value);

									} else if (value instanceof Integer) {
										bundle.putInt(jObjectKeys.getString(i), (int) value);
										collaDataList.put(jObjectKeys.getString(i), (int) value);

									} else if (value instanceof String) {
										bundle.putString(jObjectKeys.getString(i), (String) value.toString());
										collaDataList.put(jObjectKeys.getString(i), (String) value.toString());

									} else if (value instanceof Character) {
										bundle.putChar(jObjectKeys.getString(i), (Character) value);
										collaDataList.put(jObjectKeys.getString(i), (Character) value);

									} else if (value instanceof Double) {
										bundle.putDouble(jObjectKeys.getString(i), (Double) value);
										collaDataList.put(jObjectKeys.getString(i), (Double) value);

									} else if (value instanceof Float) {
										bundle.putFloat(jObjectKeys.getString(i), (Float) value);
										collaDataList.put(jObjectKeys.getString(i), (Float) value);

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// The Bundle goes to mFirebaseAnalytics.a only when both the activity and
						// that field exist. The map is sent either way, subject to the
						// segmentation check in sendCollaDataTrackEvent.
						if(GallaTiaOriginal._activity !=null && GallaTiaOriginal._activity.mFirebaseAnalytics !=null)
							GallaTiaOriginal._activity.mFirebaseAnalytics.a(EventName, bundle);

						//send cola data event
						sendCollaDataTrackEvent(EventName,collaDataList);
					}

				}
			}
		});

	}
	/**
	 * The clipboard write and the toast both happen on the UI thread, and the clip label is fixed
	 * text.
	 */
	private static void copyToClip(final String token){
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) GallaTiaOriginal._activity.getSystemService(GallaTiaOriginal._activity.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Firebase token", token);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(GallaTiaOriginal._activity, "Firebase token copied to clipboard", Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * The result arrives asynchronously. When task.r() is false, the exception from task.m() is
	 * logged and nothing is copied; otherwise the string from task.n().a() is passed to
	 * copyToClip.
	 */
	public static void getFirebaseToken(){
		FirebaseInstanceId.j().k()
				.c(new c<l>() {
					@Override
					public void onComplete(g_2<l> task) {
						if (!task.r()) {
							Log.i("dev_user", "getFirebaseToken failed", task.m());
							return;
						}

						// Get new Instance ID token
						String token = task.n().a();

						// Copy token to clipboard and toast
						copyToClip(token);

					}
				});


	}

	/**
	 * Returns true only when the stored segmentation_type exactly equals ORG_HT, ROI, HYB or VID.
	 * A missing value or any other string, including a different case such as roi, gives false.
	 */
	private static boolean isSendDataToCoolaData()
	{
		if (SharedPreferncesManager.getString("segmentation_type") != null)
		{
			String a_segmentationType = SharedPreferncesManager.getString("segmentation_type");
			Logger.logmsg("qa_sigmentation","segmentationType "+ a_segmentationType,true);

			if (a_segmentationType.contentEquals("ORG_HT") || a_segmentationType.contentEquals("ROI") || a_segmentationType.contentEquals("HYB")||a_segmentationType.contentEquals("VID"))
			{
				Logger.logmsg("qa_sigmentation","isSendDataToCoolaData true",false);
				return true;
			}
			else
			{
				Logger.logmsg("qa_sigmentation","isSendDataToCoolaData false",false);
				return false;
			}

		}
		else {
			Logger.logmsg("qa_sigmentation","segmentationType "+null,false);

		}

		return false;

	}

	/**
	 * The flag is written before firebaseEvent is called, so later calls read 1 and skip. The
	 * event carries null parameters and so has no fields, and any exception thrown here is
	 * ignored.
	 */
	public static void sendFirstOpenEvent()
	{
		try {

			if(SharedPreferncesManager.getInt("first_open_ever", 0) == 0){
				SharedPreferncesManager.saveInt("first_open_ever", 1, false);
				//send first open firebase event
				firebaseEvent("first_open_app", null);
			}
		} catch (Exception e){}
	}

	public static void trackEventAppsFlyerInappu(final String price,final String currency)
	{
	}

	/**
	 * The count is always 1, so each call stands for a single tap.
	 */
	public static void trackEventAppsFlyerAdTap(){
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context lContext = GallaTiaOriginal._activity.getApplicationContext();


				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("ad_tap_count", 1);

				AppsFlyerLib.getInstance().trackEvent(lContext, "ad_tap" , eventValue);

			}
		});

	}

	/**
	 * Sends banner_tap and then, through trackEventAppsFlyerAdTap, a general ad_tap. Both
	 * runnables go through runOnUiThread in that order, so banner_tap is tracked first.
	 */
	public static void trackEventAppsFlyerBannerTap(){
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context lContext = GallaTiaOriginal._activity.getApplicationContext();


				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("banner_tap_count", 1);

				AppsFlyerLib.getInstance().trackEvent(lContext, "banner_tap" , eventValue);

			}
		});

		trackEventAppsFlyerAdTap();
	}

	/**
	 * Follows the same two-event pattern as the banner tap, with interstial_tap sent before
	 * ad_tap.
	 */
	public static void trackEventAppsFlyerInterstialTap(){
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context lContext = GallaTiaOriginal._activity.getApplicationContext();


				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("interstial_tap_count", 1);

				AppsFlyerLib.getInstance().trackEvent(lContext, "interstial_tap" , eventValue);

			}
		});

		trackEventAppsFlyerAdTap();
	}


	/**
	 * Reports a purchase under af_total_purchase with af_inapp_count set to 1; no price or
	 * currency is attached here.
	 */
	public static void trackEventAppsFlyerInapp()
	{
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context lContext = GallaTiaOriginal._activity.getApplicationContext();


				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_inapp_count", 1);


				AppsFlyerLib.getInstance().trackEvent(lContext, "af_total_purchase" , eventValue);

			}
		});

	}

	/**
	 * Sends level as af_level in an af_level_achieved event.
	 */
	public static void trackEventAppsFlyerLevel(final int level,final int duration)
	{
		GallaTiaOriginal._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Context lContext = GallaTiaOriginal._activity.getApplicationContext();


				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("af_level", level);

				AppsFlyerLib.getInstance().trackEvent(lContext, "af_level_achieved" , eventValue);

			}
		});

	}
	/**
	 * Checks the segmentation type on every call, then passes the name and map to b.n. A null map
	 * is swapped for an empty HashMap so that b.n always receives a map. Any exception, including
	 * one from the preference read, is ignored, so a failed send is silent.
	 */
	private static void sendCollaDataTrackEvent(final String a_eventName,final Map<String, Object> a_map)
	{
		try {
			if(isSendDataToCoolaData()) {
				if (a_map == null) {

					b.n(a_eventName, new HashMap<String, Object>());

				} else {

					b.n(a_eventName,a_map);

				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Runs on the caller's thread and sends only through sendCollaDataTrackEvent, so it reaches
	 * b.n only when the segmentation type is accepted.
	 */
	public static void trackEventInAppPurchase(Purchase a_purchase)
	{

		JSONObject jobj=null;
		String purchasedJson = a_purchase.a();
		try {
			jobj = new JSONObject(purchasedJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the string from a_purchase.a() is not valid JSON, no event is sent.
		if(jobj ==null)
			return;

		Map<String, Object> eventValue = new HashMap<String, Object>();

		String price="";
		String currency="";

		String[] tokens = purchasedJson.split(",");
		String product_id=null;
		try {

			// A missing productId is logged and left null, and the event is still sent with
			// product_id set to null.
			product_id= jobj.getString("productId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Context lContext = GallaTiaOriginal._activity.getApplicationContext();


		eventValue.put("product_id", product_id);
		// The price is looked up by the value of a_purchase.d(), and the currency comes from
		// InAppPurchases, so both follow what those calls return rather than the purchase JSON.
		price = InAppPurchases.GetLocalePriceBySku(a_purchase.d());
		currency = InAppPurchases.GetCurrency();

		Logger.logmsg("INAPP->EVENTS","COLLADATA: inapp event to colladata : product_id = "+product_id+" currency = "+ currency+" price "+price);

		eventValue.put("currency", currency);
		eventValue.put("price", price);
		sendCollaDataTrackEvent("in_app_purchase",eventValue);



    }


}
