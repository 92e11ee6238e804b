/*
 * Maps resource names to the integer IDs that callers pass to resource lookups, with one nested
 * class per resource type and every entry a static int field. Nothing is computed here: each class
 * declares only fields with fixed initial values and a private constructor. No two fields share a
 * value, because each class's values rise strictly and each class's range lies above the one
 * declared before it, from 2130771980 in anim up to 2132148231 in xml.
 */
package gallatia.orig;

/**
 * Resource IDs grouped by resource type. Nested classes can't be instantiated.
 */
public final class R_2 {
   /**
    * Keeps R_2 itself from being instantiated; it only groups the nested classes.
    */
   private R_2() {
   }

   /**
    * Each field must hold the ID that the packaged resources assign to that name. A wrong value
    * makes a lookup load a different resource or fail.
    */
   public static final class anim {
      /**
       * These fields are not final, so they are not compile-time constants. Code that reads them
       * gets the current value at run time.
       */
      public static int animation_native_ad_popup_from_left = 2130771980;

      private anim() {
      }
   }

   /**
    * Three IDs in a row, 2130903040 to 2130903042, in the alphabetical order of names ending in
    * arch, build_id and lib.
    */
   public static final class array {
      /**
       * These initial values are assigned when the nested class is first loaded, which happens on
       * the first read of any of its fields.
       */
      public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
      public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
      public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

      private array() {
      }
   }

   /**
    * Color IDs rise with the names but are far from consecutive: level_background is 2131099855
    * and the next field is 2131100540.
    */
   public static final class color {
      public static int ad_text_view_background_color = 2131099679;
      /**
       * These three color names take consecutive IDs, 2131099755 to 2131099757.
       */
      public static int color_icon_native_ad_background = 2131099755;
      public static int color_interstitial_native_ad__card_background = 2131099756;
      public static int color_interstitial_native_ad_background = 2131099757;
      public static int level_background = 2131099855;
      public static int native_afd_integrated_back_color = 2131100540;
      public static int white = 2131100605;

      private color() {
      }
   }

   /**
    * Sixteen drawable IDs in name order. A name and the same name followed by _pressed sit next to
    * each other, as boost_buy_btn at 2131231066 and boost_buy_btn_pressed at 2131231067 show.
    */
   public static final class drawable {
      public static int bg = 2131230915;
      public static int boost_buy_btn = 2131231066;
      public static int boost_buy_btn_pressed = 2131231067;
      public static int cta_background = 2131231102;
      public static int ic_launcher = 2131231259;
      public static int ic_stat_natification = 2131231276;
      public static int interstitial_cta_background = 2131231287;
      public static int native_baner_bg = 2131231516;
      public static int native_icon = 2131231517;
      public static int native_install_btn = 2131231518;
      public static int native_install_btn_pressed = 2131231519;
      public static int popup_medium2 = 2131231567;
      public static int status_bar_icon = 2131231571;
      public static int tap_to_continue = 2131231572;
      public static int title_img = 2131231574;
      public static int x_btn = 2131231579;

      private drawable() {
      }
   }

   /**
    * This field is not final, so it cannot serve as a case label in a Java switch, and code that
    * branches on view IDs has to compare them with if/else.
    */
   public static final class id {
      /**
       * The only view ID in the file; findViewById with it returns null when the inflated layout
       * has no view carrying this ID.
       */
      public static int main_layout = 2131362598;

      private id() {
      }
   }

   /**
    * Three consecutive IDs, 2131427409 to 2131427411. Each field names an integer resource, not
    * the integer itself, so the amount has to be read through a lookup.
    */
   public static final class integer {
      public static int starter_pack_coins_amount = 2131427409;
      public static int starter_pack_discount_percentage = 2131427410;
      public static int starter_pack_timing = 2131427411;

      private integer() {
      }
   }

   /**
    * Code that copies this static, mutable value into its own variable keeps that copy even if the
    * field is assigned again later.
    */
   public static final class layout {
      public static int activity_splash = 2131558431;

      private layout() {
      }
   }

   /**
    * Within this class, IDs rise in the alphabetical order of the names. For example,
    * achievement_level_10 is 2131951673 and achievement_level_100 is 2131951674. Gaps such as
    * 2131951726 to 2131951728 mean no field holds the number in between.
    */
   public static final class string {
      /**
       * The first 83 string fields hold consecutive IDs, 2131951644 to 2131951726, with no number
       * skipped.
       */
      public static int achievement_bursting_sequences_10 = 2131951644;
      public static int achievement_bursting_sequences_20 = 2131951645;
      public static int achievement_bursting_sequences_3 = 2131951646;
      public static int achievement_bursting_sequences_5 = 2131951647;
      public static int achievement_bursting_sequences_7 = 2131951648;
      public static int achievement_clearing_screen_1000_times = 2131951649;
      public static int achievement_clearing_screen_100_times = 2131951650;
      public static int achievement_clearing_screen_10_times = 2131951651;
      public static int achievement_clearing_screen_1_time = 2131951652;
      public static int achievement_clearing_screen_25_times = 2131951653;
      public static int achievement_clearing_screen_500_times = 2131951654;
      public static int achievement_clearing_screen_50_times = 2131951655;
      public static int achievement_combo_x10 = 2131951656;
      public static int achievement_combo_x15 = 2131951657;
      public static int achievement_combo_x20 = 2131951658;
      public static int achievement_combo_x25 = 2131951659;
      public static int achievement_combo_x30 = 2131951660;
      public static int achievement_combo_x40 = 2131951661;
      public static int achievement_combo_x50 = 2131951662;
      public static int achievement_high_score__100k = 2131951663;
      public static int achievement_high_score__10k = 2131951664;
      public static int achievement_high_score__1m = 2131951665;
      public static int achievement_high_score__200k = 2131951666;
      public static int achievement_high_score__2k = 2131951667;
      public static int achievement_high_score__500 = 2131951668;
      public static int achievement_high_score__500k = 2131951669;
      public static int achievement_high_score__50k = 2131951670;
      public static int achievement_high_score__5k = 2131951671;
      public static int achievement_high_score__5m = 2131951672;
      public static int achievement_level_10 = 2131951673;
      public static int achievement_level_100 = 2131951674;
      public static int achievement_level_150 = 2131951675;
      public static int achievement_level_20 = 2131951676;
      public static int achievement_level_200 = 2131951677;
      public static int achievement_level_250 = 2131951678;
      public static int achievement_level_300 = 2131951679;
      public static int achievement_level_350 = 2131951680;
      public static int achievement_level_400 = 2131951681;
      public static int achievement_level_5 = 2131951682;
      public static int achievement_minimal_win_10k = 2131951683;
      public static int achievement_minimal_win_25k = 2131951684;
      public static int achievement_minimal_win_3k = 2131951685;
      public static int achievement_minimal_win_5k = 2131951686;
      public static int achievement_puzzle_level_100_won = 2131951687;
      public static int achievement_puzzle_level_10_won = 2131951688;
      public static int achievement_puzzle_level_150_won = 2131951689;
      public static int achievement_puzzle_level_200_won = 2131951690;
      public static int achievement_puzzle_level_20_won = 2131951691;
      public static int achievement_puzzle_level_250_won = 2131951692;
      public static int achievement_puzzle_level_25_won = 2131951693;
      public static int achievement_puzzle_level_300_won = 2131951694;
      public static int achievement_puzzle_level_30_won = 2131951695;
      public static int achievement_puzzle_level_350_won = 2131951696;
      public static int achievement_puzzle_level_3_won = 2131951697;
      public static int achievement_puzzle_level_400_won = 2131951698;
      public static int achievement_puzzle_level_450_won = 2131951699;
      public static int achievement_puzzle_level_500_won = 2131951700;
      public static int achievement_puzzle_level_50_won = 2131951701;
      public static int achievement_puzzle_level_550_won = 2131951702;
      public static int achievement_puzzle_level_5_won = 2131951703;
      public static int achievement_puzzle_level_600_won = 2131951704;
      public static int achievement_puzzle_level_650_won = 2131951705;
      public static int achievement_puzzle_level_700_won = 2131951706;
      public static int achievement_puzzle_level_70_won = 2131951707;
      public static int achievement_puzzle_level_750_won = 2131951708;
      public static int achievement_puzzle_level_800_won = 2131951709;
      public static int achievement_puzzle_level_850_won = 2131951710;
      public static int achievement_puzzle_level_900_won = 2131951711;
      public static int achievement_score_sequence_5_times_100k = 2131951712;
      public static int achievement_score_sequence_5_times_10k = 2131951713;
      public static int achievement_score_sequence_5_times_1m = 2131951714;
      public static int achievement_score_sequence_5_times_50k = 2131951715;
      public static int achievement_score_sequence_5_times_5m = 2131951716;
      public static int achievement_total_score__100k = 2131951717;
      public static int achievement_total_score__10k = 2131951718;
      public static int achievement_total_score__10m = 2131951719;
      public static int achievement_total_score__1k = 2131951720;
      public static int achievement_total_score__1m = 2131951721;
      public static int achievement_total_score__200k = 2131951722;
      public static int achievement_total_score__500k = 2131951723;
      public static int achievement_total_score__50k = 2131951724;
      public static int achievement_total_score__5m = 2131951725;
      public static int admob_app_id = 2131951726;
      public static int app_name = 2131951728;
      /**
       * The gaps widen from here: 2131951728 on the line before, then 2131951802. Renumbering
       * fields to close such gaps would point these names at other resources.
       */
      public static int boost_price_begin_timestamp = 2131951802;
      public static int boost_price_end_timestamp = 2131951803;
      public static int boost_price_multiplier = 2131951804;
      public static int channel_description = 2131951822;
      public static int channel_name = 2131951823;
      public static int com_google_firebase_crashlytics_mapping_file_id = 2131951831;
      public static int default_web_client_id = 2131951860;
      public static int fb_app_id = 2131951946;
      public static int fb_client_token = 2131951947;
      public static int firebase_database_url = 2131951949;
      public static int gcm_defaultSenderId = 2131951950;
      public static int google_api_key = 2131951951;
      public static int google_app_id = 2131951952;
      public static int google_crash_reporting_api_key = 2131951953;
      public static int google_storage_bucket = 2131951954;
      public static int gp_app_id = 2131951955;
      /**
       * Three consecutive IDs, 2131951976 to 2131951978.
       */
      public static int leaderboard_high_scores__classic_mode = 2131951976;
      public static int leaderboard_highest_level__arcade_mode = 2131951977;
      public static int leaderboard_highest_level__levels_mode = 2131951978;
      /**
       * 2131952140 lies 162 above the previous field's 2131951978, and no field uses a number in
       * between.
       */
      public static int notification_msg = 2131952140;
      public static int package_name = 2131952158;
      public static int project_id = 2131952172;
      public static int starter_pack_discount_id = 2131952223;
      public static int starter_pack_id = 2131952224;
      /**
       * The highest string ID, 2131952244. A new string field belongs at the place its name takes
       * in the alphabetical order, with the ID the packaged resources assign to it.
       */
      public static int user_property = 2131952244;

      private string() {
      }
   }

   /**
    * Ordering here follows character codes, so AppBaseTheme at 2132017163 comes before AppTheme at
    * 2132017164, and Theme_Transparent comes before TransparentActivityTheme.
    */
   public static final class style {
      public static int AppBaseTheme = 2132017163;
      public static int AppTheme = 2132017164;
      public static int Theme_Transparent = 2132017875;
      public static int TransparentActivityTheme = 2132017990;

      private style() {
      }
   }

   /**
    * Three XML resource IDs with gaps between them, 2132148224, 2132148229 and 2132148231, the
    * highest values in the file.
    */
   public static final class xml {
      public static int app_tracker = 2132148224;
      public static int global_tracker = 2132148229;
      public static int network_security_config = 2132148231;

      private xml() {
      }
   }
}
