/*
 * Keeps a fixed whitelist of analytics parameters and turns them into an Android Bundle when
 * asked. saveExtraParams copies only whitelisted keys from an incoming Bundle into a static map
 * shared by all callers, overwriting earlier values. getBundleExtraParams writes each stored value
 * into a fresh Bundle using the put method for its type. It then overlays i_balance from a numeric
 * "coins" value read through SharedPreferncesManager.
 */
package com.nortarix.monetization.ads;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.nortarix.global_module.utils.SharedPreferncesManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseExtraParam {

	/**
	 * Holds the last saved value for each whitelisted key. Entries are only added or replaced,
	 * never removed, so a key keeps its value until a later save overwrites it.
	 */
	private static final HashMap<String, Object> VALUES_MAP = new HashMap<>();

	private final static Set<String> PARAM_KEYS = Set.of(
			"i_max_level",
			"i_level",
			"i_level_set",
			"game_mode",
			"i_tester",
			"app_info_version",
			"i_balance",
			"i_segment",
			"install_date"
	);

	@NonNull
	public static Bundle getBundleExtraParams() {
		final Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> entry : VALUES_MAP.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			// Bundle is itself Parcelable, so the Bundle check must stay ahead of the Parcelable
			// one or nested bundles would go through putParcelable.
			if (value instanceof Integer) {
				bundle.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				bundle.putLong(key, (Long) value);
			} else if (value instanceof String) {
				bundle.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) value);
			} else if (value instanceof Float) {
				bundle.putFloat(key, (Float) value);
			} else if (value instanceof Double) {
				bundle.putDouble(key, (Double) value);
			} else if (value instanceof Bundle) {
				bundle.putBundle(key, (Bundle) value);
			} else if (value instanceof String[]) {
				bundle.putStringArray(key, (String[]) value);
			} else if (value instanceof int[]) {
				bundle.putIntArray(key, (int[]) value);
			} else if (value instanceof long[]) {
				bundle.putLongArray(key, (long[]) value);
			} else if (value instanceof Parcelable) {
				bundle.putParcelable(key, (Parcelable) value);
			} else {
				// A null stored value matches no branch, so it throws here too, as does any other
				// type such as a short or a List. One bad entry aborts the whole bundle.
				throw new IllegalArgumentException("Unsupported type for key: " + key);
			}
		}
		// This dereferences the AdsModule instance and its activity, so both must exist before
		// this method is called.
		Map<String, ?> cocosSharedPreferencesMapValues =
				SharedPreferncesManager.getCocosSharedPreferencesMapValues(
						AdsModule
								.getInstance().getActivity()
								.getApplicationContext()
				);
		// Written after the loop, so a numeric "coins" value replaces any i_balance saved through
		// saveExtraParams.
		if (cocosSharedPreferencesMapValues != null) {
			Object coins = cocosSharedPreferencesMapValues.get("coins");
			if (coins instanceof Number) {
				// intValue truncates, so a stored 12.9 becomes 12.
				bundle.putInt("i_balance", ((Number) coins).intValue());
			}
		}

		return bundle;
	}



	public static void saveExtraParams(@NonNull Bundle bundle) {
		for (String key : bundle.keySet()) {
			// Keys outside PARAM_KEYS are dropped. For example, a bundle holding "i_level" and
			// "score" stores only "i_level".
			if (PARAM_KEYS.contains(key)) {
				VALUES_MAP.put(key, bundle.get(key));
			}
		}
	}
}
