/*
 * Declares the string keys for remote configuration parameters, together with two unmodifiable
 * maps of their defaults. KEY_VALUE mixes literal defaults with the rate-us values taken from
 * RemoteConfigDefaultValues.Ads. The nested Ads class holds the ad and feature keys, plus the
 * field names read inside the out-of-moves JSON. PushNotifications keeps its two keys next to
 * their own default map.
 */
package com.nortarix.global_module.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class RemoteConfigKeys {
	public static final String LEVELS_MOVE = "levels_move";
	public static final String STARTER_PACK_TIMING = "starter_pack_timing";
	public static final String UNIQUE_UID_FOR_FACEBOOK_CONNECT = "unique_uid_for_facebook_connect";
	public static final String FIREBASE_SESSIONS_DELTA = "firebase_fetch_sessions_delta";
	public static final String FAKE_LOW_MEMORY = "fake_low_memory";
	public static final String GOOGLE_SAVED_GAMES = "google_saved_games";
	public static final String SHOW_INTER_ON_EXIT = "show_interstitial_on_exit_game";
	/**
	 * The mixed-case value must be kept exactly as written, because String and HashMap lookups are
	 * case-sensitive.
	 */
	public static final String SHOW_INTER_AFTER_LEVEL_FINISH_POP_UP = "show_Inter_After_Level_Finish_Pop";
	public static final String SHOW_WEB_DIALOG_EACH_SESSION = "show_web_dialog_each_session";
	public static final String SHARE_BTN_ACTIVE = "share_btn_active";
	public static final String QUEST_ON_DEMAND_CONFIG = "quest_on_demand_config";
	public static final String STAR_MISSION_RV_KILL_SWITCH = "star_mission_rv_kill_switch";
	public static final String STAR_MISSION_RV_SEGMENTS = "star_mission_rv_segments";
	public static final String STAR_MISSION_RV_CONFIG = "star_mission_rv_config";
	public static final String ENDLESS_SALE_BUNDLES_CONFIG = "endless_sale_bundles_config";

	/**
	 * The key text uses "sales" while the constant name uses "SALE". Only the string value matters
	 * for lookups.
	 */
	public static final String ENDLESS_SALE_CONFIG = "endless_sales_config";

	/**
	 * Short "hc_" keys. Their defaults in RemoteConfigDefaultValues.Ads are numeric strings, not
	 * ints.
	 */
	public static final String HOLIDAY_CHALLENGE_ACTIVE = "hc_active";
	public static final String HOLIDAY_CHALLENGE_ITEMS_TO_COLLECT = "hc_items_to_collect";
	public static final String HOLIDAY_CHALLENGE_MIN_REW_1 = "hc_min_rew1";
	public static final String HOLIDAY_CHALLENGE_MIN_REW_2 = "hc_min_rew2";
	public static final String HOLIDAY_CHALLENGE_MIN_REW_3 = "hc_min_rew3";
	public static final String HOLIDAY_CHALLENGE_MAX_REW_1 = "hc_max_rew1";
	public static final String HOLIDAY_CHALLENGE_MAX_REW_2 = "hc_max_rew2";
	public static final String HOLIDAY_CHALLENGE_MAX_REW_3 = "hc_max_rew3";
	public static final String UPDATE_BUTTON_ACTIVE = "is_update_button_active";

	public static final String CPP_CRASH_HANDLER_ENABLED = "cpp_crash_handler_enabled";
	public static final String CPP_ANR_HANDLER_ENABLED = "cpp_anr_handler_enabled";
	public static final String JAVA_CRASH_HANDLER_ENABLED = "java_crash_handler_enabled";
	public static final String JAVA_ANR_HANDLER_ENABLED = "java_anr_handler_enabled";
	/**
	 * The key strings for the timeout and the interval drop the "java_" prefix that their constant
	 * names carry.
	 */
	public static final String JAVA_ANR_HANDLER_TIMEOUT = "anr_handler_timeout";
	public static final String JAVA_ANR_HANDLER_INTERVAL = "anr_handler_interval";

	public static final String RATE_US_V2_MIN_LEVEL = "rate_us_v2_min_level";
	public static final String RATE_US_V2_MIN_GAMES = "rate_us_v2_min_games";
	public static final String RATE_US_V2_RETRIGGER_LEVELS = "rate_us_v2_retrigger_levels";
	public static final String RATE_US_V2_RETRIGGER_DAYS = "rate_us_v2_retrigger_days";
	public static final String RATE_US_V2_MAX_ATTEMPTS = "rate_us_v2_max_attempts";
	public static final String RATE_US_V2_MAX_NATIVE_ATTEMPTS = "rate_us_v2_max_native_attempts";
	public static final String RATE_US_V2_NATIVE_TRIGGERED_UNTIL_REDIRECT = "rate_us_v2_native_triggered_until_redirect";
	public static final String RATE_US_V2_DAYS_WINDOW_REDIRECT = "rate_us_v2_days_window_redirect";

	public static final String FPS_PER_DEVICE_IS_ACTIVE = "fps_per_device_is_active";
	public static final String IS_MEMORY_BOSS_ACTIVE = "is_memory_boss_active";


	/**
	 * Double-brace initialisation fills an anonymous HashMap subclass. Because this is a static
	 * field, no outer instance is captured. The unmodifiable wrapper makes put and remove throw
	 * UnsupportedOperationException. Values are boxed as Boolean, Integer or String, so readers
	 * must cast to the stored type; for example, SHOW_WEB_DIALOG_EACH_SESSION maps to Integer 4.
	 * Only the keys put here have an entry, so any other key returns null from get.
	 */
	public static final Map<String, Object> KEY_VALUE = Collections.unmodifiableMap(new HashMap<String, Object>() {{
		put(SHOW_INTER_ON_EXIT, false);
		put(SHOW_WEB_DIALOG_EACH_SESSION, 4);
		put(SHARE_BTN_ACTIVE, false);
		put(SHOW_INTER_AFTER_LEVEL_FINISH_POP_UP, true);
		put(GOOGLE_SAVED_GAMES, true);
		put(UNIQUE_UID_FOR_FACEBOOK_CONNECT, "none");
		put(FAKE_LOW_MEMORY, false);

		// These zeros are boxed as Integer, not Long.
		put(FIREBASE_SESSIONS_DELTA, 0);
		put(STARTER_PACK_TIMING, 0);
		put(LEVELS_MOVE, "");
		// Copies compile-time constants, for example "rate_us_v2_min_level" maps to Integer 9.
		// Editing RemoteConfigDefaultValues.Ads therefore changes this map.
		put(RemoteConfigKeys.RATE_US_V2_MIN_LEVEL, RemoteConfigDefaultValues.Ads.RATE_US_V2_MIN_LEVEL);
		put(RemoteConfigKeys.RATE_US_V2_MIN_GAMES, RemoteConfigDefaultValues.Ads.RATE_US_V2_MIN_GAMES);
		put(RemoteConfigKeys.RATE_US_V2_RETRIGGER_LEVELS, RemoteConfigDefaultValues.Ads.RATE_US_V2_RETRIGGER_LEVELS);
		put(RemoteConfigKeys.RATE_US_V2_RETRIGGER_DAYS, RemoteConfigDefaultValues.Ads.RATE_US_V2_RETRIGGER_DAYS);
		put(RemoteConfigKeys.RATE_US_V2_MAX_ATTEMPTS, RemoteConfigDefaultValues.Ads.RATE_US_V2_MAX_ATTEMPTS);
		put(RemoteConfigKeys.RATE_US_V2_MAX_NATIVE_ATTEMPTS, RemoteConfigDefaultValues.Ads.RATE_US_V2_MAX_NATIVE_ATTEMPTS);
		put(RemoteConfigKeys.RATE_US_V2_NATIVE_TRIGGERED_UNTIL_REDIRECT, RemoteConfigDefaultValues.Ads.RATE_US_V2_NATIVE_TRIGGERED_UNTIL_REDIRECT);
		put(RemoteConfigKeys.RATE_US_V2_DAYS_WINDOW_REDIRECT, RemoteConfigDefaultValues.Ads.RATE_US_V2_DAYS_WINDOW_REDIRECT);

	}});

	/**
	 * An inner, non-static class, but every member is a compile-time constant String. Inner
	 * classes may declare such constants, so code reads them as RemoteConfigKeys.Ads.X without any
	 * instance.
	 */
	public abstract class Ads {
		public static final String INTERSTITIAL_COOL_DOWN = "interstitial_cool_down";
		public static final String MIN_LEVEL_COOLDOWN_INT = "min_level_cooldown_inter";
		public static final String MIN_LEVEL_TO_SHOW_INTERSTITIAL_FROM = "min_level_to_show_interstitial_from";

		public static final String DAILY_BONUS_ACTIVE_CONTROLLER = "daily_bonus_active";

		public static final String MISSIONS_ACTIVE_CONTROLLER = "missions_active";
		public static final String RACES_ACTIVE_CONTROLLER = "race_controller";
		public static final String ROYAL_RACES_ACTIVE_CONTROLLER = "royal_race_controller";
		public static final String JOLTS_STREAK_ACTIVE_CONTROLLER = "jolt_streak_controller";
        public static final String IN_APP_UPDATE_TYPE = "in_app_update_type";
		public static final String EASE_MECHANISM_V2_CONFIG = "ease_mechanism_v2_config";

		public static final String EASE_MECHANISM_COLORS_DECREASING = "ease_mechanism_colors_decreasing";
		public static final String EASE_MECHANISM_BEST_COLOR = "ease_mechanism_best_color";

		public static final String IS_EASE_MECHANISM_ACTIVE = "is_ease_mechanism_active";
		public static final String LOOSES_BEFORE_EASE = "looses_before_ease";

		public static final String IS_CONSECUTIVE_OUT_OF_MOVES = "is_consecutive_oom_active";
		public static final String IS_CHALLENGE_MODE_ACTIVE = "is_challenge_mode_active";
		public static final String IS_CHURN_75_100 = "is_churn_75_100";
		public static final String QUEST_ACTIVE_CONTROLLER = "quest_active";
		public static final String VID_VIDEO_PER_LEVEL = "vid_video_per_level";
		public static final String STORE_RV_PLACEMENT_CONFIG = "store_rv_placement_config";
		/**
		 * Package-private, like the two tournament keys below, so these are visible only inside
		 * the remoteconfig package.
		 */
		static final String VIDEO_QUANTITY_BEFORE_REPEATING_GDPR_POPUP = "video_quantity_before_repeating_gdpr_popup";
		public static final String RATE_US_CONFIG = "rate_us_config";
		public static final String RATE_US_CONFIG_MIN_LEVEL = "rate_us_config_min_level";

		/**
		 * The parameter whose value is a JSON object. The four FIREBASE_KEY_OOM_* strings below
		 * name the fields read from it, matching
		 * RemoteConfigDefaultValues.Ads.FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED_DEFAULT.
		 */
		public static final String FIREBASE_PARAMETER_OOM_VIDEO_FOCUSED = "video_focused_oom_non_payers_abstract";
		public static final String FIREBASE_KEY_OOM_FLOW = "out_of_moves_flow";
		public static final String FIREBASE_KEY_OOM_TIMER = "timer";
		public static final String FIREBASE_KEY_OOM_COOL = "cool";
		public static final String FIREBASE_KEY_OOM_CAP = "cap";

		public static final String ANR_HANDLER_DELAY_ON_START = "anr_handler_delay_on_start";

		static final String TOURNAMENT_BTN_ANIM_ACTIVE_ON_LEVEL_FINISH = "tournament_btn_anim_active_on_level_finish";
		static final String TOURNAMENT_BTN_CUP_ANIM_ACTIVE = "tournament_btn_cup_anim_active";

		/**
		 * Its default JSON, {"on":0,"campaign_id":-1}, is built in
		 * RemoteConfigDefaultValues.Ads.FIREBASE_VALUE_DEFAULT_PROMOTIONAL_DIALOG.
		 */
		public static final String FIREBASE_PARAMETER_PROMOTIONAL_DIALO = "promotional_dialog";

	}

	public abstract static class PushNotifications {
		public static final String PUSH_NOTIFICATION_USER_PROPERTY_IMAGE = "push_notification_user_property_image";
		public static final String PUSH_NOTIFICATION_USER_PROPERTY_COINS = "push_notification_user_property_coins";
        /**
         * Unmodifiable map of Boolean defaults, built the same way as KEY_VALUE: the image
         * property defaults to true and the coins property to false.
         */
        public static final Map<String, Object> DEFAULT_VALUES = Collections.unmodifiableMap(new HashMap<String, Object>() {
            {
                put(PUSH_NOTIFICATION_USER_PROPERTY_IMAGE, true);
                put(PUSH_NOTIFICATION_USER_PROPERTY_COINS, false);
            }
        });
	}
}
