package com.nortarix.monetization;

public final class R {

    private R() { }

    public static final class anim {
        private anim() { }
        public static int popup_hide = 2130772019;
        public static int popup_show = 2130772020;
    }

    public static final class array {
        private array() { }
        public static int devices = 2130903043;
    }

    public static final class attr {
        private attr() { }
        public static int gnt_template_type = 2130969151;
    }

    public static final class color {
        private color() { }
        public static int ad_text_view_background_color = 2131099678;
        public static int color_icon_native_ad_background = 2131099732;
        public static int color_interstitial_native_ad__card_background = 2131099733;
        public static int color_interstitial_native_ad_background = 2131099734;
        public static int gnt_ad_green = 2131099801;
        public static int gnt_black = 2131099802;
        public static int gnt_blue = 2131099803;
        public static int gnt_gray = 2131099804;
        public static int gnt_green = 2131099805;
        public static int gnt_outline = 2131099806;
        public static int gnt_red = 2131099807;
        public static int gnt_test_background_color = 2131099808;
        public static int gnt_test_background_color_2 = 2131099809;
        public static int gnt_white = 2131099810;
        public static int native_afd_integrated_back_color = 2131100553;
        public static int transparent_background = 2131100593;
        public static int white = 2131100597;
    }

    public static final class dimen {
        private dimen() { }
        public static int ad_choices_space = 2131165267;
        public static int banner_cta_horizontal_padding = 2131165277;
        public static int gnt_ad_indicator_bar_height = 2131165387;
        public static int gnt_ad_indicator_bottom_margin = 2131165388;
        public static int gnt_ad_indicator_height = 2131165389;
        public static int gnt_ad_indicator_text_size = 2131165390;
        public static int gnt_ad_indicator_top_margin = 2131165391;
        public static int gnt_ad_indicator_width = 2131165392;
        public static int gnt_default_margin = 2131165393;
        public static int gnt_media_view_weight = 2131165394;
        public static int gnt_medium_cta_button_height = 2131165395;
        public static int gnt_medium_template_bottom_weight = 2131165396;
        public static int gnt_medium_template_top_weight = 2131165397;
        public static int gnt_no_margin = 2131165398;
        public static int gnt_no_size = 2131165399;
        public static int gnt_small_cta_button_height = 2131165400;
        public static int gnt_text_row_weight = 2131165401;
        public static int gnt_text_size_large = 2131165402;
        public static int gnt_text_size_small = 2131165403;
        public static int interstitial_native_body_text_size = 2131165452;
        public static int interstitial_native_close_size = 2131165453;
        public static int interstitial_native_cta_text_size = 2131165454;
        public static int interstitial_native_headline_text_sizr = 2131165455;
        public static int native_ad_banner_icon_right_margin = 2131166093;
        public static int native_ad_banner_icon_size = 2131166094;
        public static int native_ad_banner_padding = 2131166095;
        public static int native_banner_header_size = 2131166096;
        public static int native_banner_height = 2131166097;
        public static int native_banner_icon_margin = 2131166098;
        public static int native_banner_msg_size = 2131166099;
        public static int native_inter_content_horizontal_padding = 2131166100;
        public static int ribbon_margin = 2131166228;
        public static int sponsorde_text_size = 2131166229;
    }

    public static final class drawable {
        private drawable() { }
        public static int ads_cover = 2131230852;
        public static int ads_cover_9slice = 2131230853;
        public static int blank_btn = 2131230906;
        public static int boost_buy_btn = 2131230912;
        public static int boost_buy_btn_pressed = 2131230913;
        public static int cta_background = 2131230944;
        public static int gnt_outline_shape = 2131231046;
        public static int gnt_rounded_corners_shape = 2131231047;
        public static int ic_stat_natification = 2131231102;
        public static int install_btn = 2131231114;
        public static int interstitial_cta_background = 2131231115;
        public static int native_baner_bg = 2131231342;
        public static int native_icon = 2131231343;
        public static int native_install_btn = 2131231344;
        public static int native_install_btn_9_patch = 2131231345;
        public static int native_install_btn_pressed = 2131231346;
        public static int native_x_btn = 2131231347;
        public static int popup_medium1 = 2131231383;
        public static int popup_medium2 = 2131231384;
        public static int prize_unclaimed = 2131231386;
        public static int tap_to_continue = 2131231390;
        public static int title_img = 2131231392;
        public static int video_widget_background_landscape = 2131231395;
        public static int video_widget_background_portrait = 2131231396;
        public static int x_btn = 2131231397;
    }

    public static final class id {
        private id() { }
        public static int ad = 2131361864;
        public static int ad_icon = 2131361867;
        public static int ad_notification_view = 2131361868;
        public static int appinstall_app_icon = 2131361888;
        public static int appinstall_body = 2131361889;
        public static int appinstall_call_to_action = 2131361890;
        public static int appinstall_headline = 2131361891;
        public static int appinstall_media = 2131361892;
        public static int body = 2131361932;
        public static int close = 2131361966;
        public static int cta = 2131361989;
        public static int cta_con = 2131361990;
        public static int header = 2131362123;
        public static int icon = 2131362172;
        public static int imageButton2 = 2131362181;
        public static int main_container = 2131362215;
        public static int meassege = 2131362429;
        public static int midbar = 2131362433;
        public static int native_ad_view = 2131362472;
    }

    public static final class layout {
        private layout() { }
        public static int facebook_video_widget_layout_landscape = 2131558481;
        public static int facebook_video_widget_layout_portrait = 2131558482;
        public static int native_ad_activity = 2131558617;
        public static int native_ad_banner = 2131558618;
        public static int native_banner_small_templae = 2131558619;
        public static int pre_interstitial_popup = 2131558643;
    }

    public static final class string {
        private string() { }
        public static int admob_app_id = 2131886190;
    }

    public static final class style {
        private style() { }
        public static int AppBaseTheme = 2131951627;
        public static int AppTheme = 2131951628;
        public static int BannerSpecialPlacement = 2131951630;
        public static int Theme_Transparent = 2131952329;
    }

    public static final class styleable {
        private styleable() { }
        public static int[] TemplateView = {2130969151};
        public static int TemplateView_gnt_template_type;
    }

    public static final class xml {
        private xml() { }
        public static int mtg_provider_paths = 2132082695;
    }
}
