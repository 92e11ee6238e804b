/*
 * Holds the fallback values used for remote configuration parameters, as booleans, ints, numeric
 * strings and JSON text. Most constants share their name with a key constant in RemoteConfigKeys,
 * and RemoteConfigKeys.KEY_VALUE copies the rate-us values from Ads into its default map. A few
 * fields are static but not final, so any code can reassign them at runtime, and every reader then
 * sees the new value.
 */
package com.nortarix.global_module.remoteconfig;

public abstract class RemoteConfigDefaultValues {
	public static final boolean UPDATE_BUTTON_ACTIVE = false;
	/**
	 * Not final, so this default can be replaced at runtime; it starts as an empty JSON object.
	 */
	public static String QUEST_ON_DEMAND_CONFIG =
			"{}";

	public static final boolean STAR_MISSION_RV_KILL_SWITCH = true;

	/**
	 * Parses to an object whose Segments array is empty.
	 */
	public static final String STAR_MISSION_RV_SEGMENTS =
			"{\n" +
					"    \"Segments\": []\n" +
					"  }";

	/**
	 * Parses to an object whose Ranges array has one entry, and that entry is an empty object.
	 */
	public static final String STAR_MISSION_RV_CONFIG =
			"{\n" +
					"    \"Ranges\": [\n" +
					"      {}\n" +
					"    ]\n" +
					"  }";

	public static String ENDLESS_SALE_BUNDLES_CONFIG =
			"{\n" +
				"    \"Slots\": [\n" +
				"      {}\n" +
				"    ]\n" +
				"  }";
	/**
	 * The pieces join into one JSON object: is_active false, start_level and cooldown 0, an empty
	 * segment_type, and a nested event_time_data whose start_day, start_hour and duration are all
	 * 0. The lone empty-string piece adds no characters.
	 */
	public static String ENDLESS_SALE_CONFIG =
			"{\n" +
				"  \"is_active\": false,\n" +
				"  \"start_level\": 0,\n" +
				"  \"cooldown\": 0" +
				",\n" +
				"  \"segment_type\": \"\"" + "" + ",\n" +
				"  \"event_time_data\": {\n" +
				"    \"start_day\": 0,\n" +
				"    \"start_hour\": 0,\n" +
				"    \"duration\": 0\n" +
				"  }\n" +
				"}";

	/**
	 * Abstract and static, so it only groups constants and needs no outer instance. Feature
	 * switches such as the *_ACTIVE_CONTROLLER fields are held as strings ("1", "0") rather than
	 * as ints or booleans, and HOLIDAY_CHALLENGE_ACTIVE holds "3".
	 */
	public abstract static class Ads {
		public static final String DAILY_BONUS_ACTIVE_CONTROLLER = "1";

		public static final int LOOSES_BEFORE_EASE = 5;
		public static final int VID_VIDEO_PER_LEVEL = 3;
		public static final boolean EASE_MECHANISM_COLORS_DECREASING = true;
		public static final boolean EASE_MECHANISM_BEST_COLOR = false;


		public static final boolean IS_CONSECUTIVE_OUT_OF_MOVES = true;


		public static final boolean IS_MEMORY_BOSS_ACTIVE = true;


		public static final boolean CPP_CRASH_HANDLER_ENABLED = false;
		public static final boolean CPP_ANR_HANDLER_ENABLED = false;

		public static final boolean JAVA_CRASH_HANDLER_ENABLED = false;
		public static final boolean JAVA_ANR_HANDLER_ENABLED = true;

		public static final int ANR_HANDLER_DELAY_ON_START = 10;
		public static final int JAVA_ANR_HANDLER_TIMEOUT = 4000;
		public static final int JAVA_ANR_HANDLER_INTERVAL = 300;


		public static final String MISSIONS_ACTIVE_CONTROLLER = "1";
		public static final String RACES_ACTIVE_CONTROLLER = "0";

		public static final String ROYAL_RACES_ACTIVE_CONTROLLER = "0";
		public static final boolean IS_EASE_MECHANISM_ACTIVE = true;
		public static final String JOLTS_STREAK_ACTIVE_CONTROLLER = "0";
		/**
		 * Compact JSON with no spaces: one reward of 5 coins, and a cooldown_in_secs of 43200,
		 * which is 43200 / 3600 = 12 hours.
		 */
		public static final String STORE_RV_PLACEMENT_CONFIG = "{" +
				"\"is_active\":true," +
				"\"cooldown_in_secs\":43200," +
				"\"is_auto_scroll_enabled\":true," +
				"\"rewards\":[{" +
				"\"id\":\"coins\"," +
				"\"amount\":5}]}";

		/**
		 * Package-private, so only code in the remoteconfig package can read this value.
		 */
		static final boolean FPS_PER_DEVICE_IS_ACTIVE = false;
		public static final boolean IS_CHURN_75_100 = false;

		public static final String QUEST_ACTIVE_CONTROLLER = "1";

		public static final String HOLIDAY_CHALLENGE_ACTIVE = "3";
		/**
		 * Not final, like the next field, so these animation flags can be changed at runtime.
		 */
		public static boolean TOURNAMENT_BTN_CUP_ANIM_ACTIVE = true;
		public static boolean TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH = true;
		public static final String HOLIDAY_CHALLENGE_ITEMS_TO_COLLECT = "5";
		public static final String HOLIDAY_CHALLENGE_MIN_REW_1 = "50";
		public static final String HOLIDAY_CHALLENGE_MAX_REW_1 = "100";
		public static final String HOLIDAY_CHALLENGE_MIN_REW_2 = "70";
		public static final String HOLIDAY_CHALLENGE_MAX_REW_2 = "120";
		public static final String HOLIDAY_CHALLENGE_MIN_REW_3 = "90";
		public static final String HOLIDAY_CHALLENGE_MAX_REW_3 = "140";

		static final boolean PROMOTIONAL_DIALOG_ACTIVE = false;
		static final int PROMOTIONAL_DIALOG_CAMPAIGN_ID = -1;

		/**
		 * Built when the class is initialised from the two constants above. With the flag false it
		 * maps to 0, so the text is {"on":0,"campaign_id":-1}.
		 */
		static final String FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG =
				"{\"on\":" + (PROMOTIONAL_DIALOG_ACTIVE ? 1 : 0) + "," + "\"campaign_id\":" + PROMOTIONAL_DIALOG_CAMPAIGN_ID + "}";
		/**
		 * The JSON keeps its own literal numbers. LOOSES_BEFORE_EASE above is a separate constant,
		 * and changing one does not update the other.
		 */
		public static final String EASE_MECHANISM_V2_CONFIG = "{" +
				"  \"looses_before_ease_cpi\" : 3," +
				"  \"looses_before_ease_roi\" : 5," +
				"  \"num_of_remain_lines_val\" : 2," +
				"  \"num_of_remain_bubbles_val\" : 10," +
				"  \"num_of_remain_colors_val\" : 3," +
				"  \"max_looses_before_ease_cpi\" : 12," +
				"  \"max_looses_before_ease_roi\" : 15" +
				"  }";

		/**
		 * Repeats the values of the VIDEO_FOCUSED_OOM_* scalars below (cap 3, cool 0, timer 10) as
		 * literals, so the two must be edited together. Its field names match the
		 * FIREBASE_KEY_OOM_* constants in RemoteConfigKeys.Ads.
		 */
		static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT = "{" +
				"\"out_of_moves_flow\":\"standard\"," +
				"\"cap\":3," +
				"\"cool\":0," +
				"\"timer\":10" +
				"}";
		static final boolean VIDEO_FOCUSED_OOM_ACTIVE = false;
		static final int VIDEO_FOCUSED_OOM_CAP = 3;
		static final int VIDEO_FOCUSED_OOM_TIMER = 10;
		static final int VIDEO_FOCUSED_OOM_COOL = 0;



		/**
		 * Every path returns false, so the result never depends on the arguments. However,
		 * location is dereferenced when adsType is "banner" or "video_widget", so a null location
		 * throws NullPointerException there. A null adsType also throws, from the first
		 * contentEquals call.
		 */
		public static boolean shouldUseAdsOnSpecialLocations(String adsType, String location) {
			if ("banner".contentEquals(adsType)) {
				if (location.contentEquals("MAP")) {
					return false;
				}
				if (location.contentEquals("LEVEL_CLEAR")) {
					return false;
				}
				if (location.contentEquals("LEVEL_START")) {
					return false;
				}
				if (location.contentEquals("LEVEL_FAIL")) {
					return false;
				}
				return false;
			}

			if ("video_widget".contentEquals(adsType)) {
				if (location.contentEquals("MAP")) {
					return false;
				}
				if (location.contentEquals("LEVEL_CLEAR")) {
					return false;
				}
				if (location.contentEquals("LEVEL_START")) {
					return false;
				}
				if (location.contentEquals("LEVEL_FAIL")) {
					return false;
				}
			}
			return false;
		}


		static final int INTERSTITIAL_COOL_DOWN = 90;
		public static final int MIN_LEVEL_COOLDOWN_INT = 30;
		/**
		 * A slash-separated list with a trailing slash, kept as raw text.
		 */
		static final String POP_UP_ARRAY = "2/4/";
		static final int PRESENT_START_MOVE = 4;
		static final int MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM = 0;

		public static final int IN_APP_UPDATE_TYPE = -1;

		public static final boolean IS_CHALLENGE_MODE_ACTIVE = true;

		/**
		 * Not final, so this count can be reassigned at runtime.
		 */
		public static int VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP = 1;

		public static final boolean RATE_US_CONFIG = false;
		public static final int RATE_US_CONFIG_MIN_LEVEL = 20;
		public static final int RATE_US_V2_MIN_LEVEL = 9;
		public static final int RATE_US_V2_MIN_GAMES = 5;
		public static final int RATE_US_V2_RETRIGGER_LEVELS = 20;
		public static final int RATE_US_V2_RETRIGGER_DAYS = 5;
		public static final int RATE_US_V2_MAX_ATTEMPTS = 3;
		public static final int RATE_US_V2_MAX_NATIVE_ATTEMPTS = 3;
		public static final int RATE_US_V2_NATIVE_TRIGGERED_UNTIL_REDIRECT = 1;
		public static final int RATE_US_V2_DAYS_WINDOW_REDIRECT = 30;
	}
}
