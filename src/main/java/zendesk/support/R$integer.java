/*
 * Maps integer-resource names to Android resource ids in the same way as R$drawable. Each field's
 * value is an id that must be resolved through Android's Resources, for example with getInteger.
 * It is not the duration, count or alpha the name describes. As in R$drawable, the fields are
 * public static and non-final, so readers see their current runtime value, and none can be used as
 * a switch case label. Every value here, from 2131427328 upward, is greater than every value in
 * R$drawable, whose largest is 2131231667, so the two classes share no id.
 */
package zendesk.support;

public final class R$integer
{

    /**
     * The private constructor blocks instantiation; the class is only a holder of static fields.
     */
    private R$integer()
    {
    }

    /**
     * Values ascend in name order but are not contiguous. abc_config_activityShortDur is
     * 2131427329, while app_bar_elevation_anim_duration is 2131427331, so 2131427330 is not
     * declared in this class.
     */
    public static int abc_config_activityDefaultDur = 2131427328;
    public static int abc_config_activityShortDur = 2131427329;
    public static int app_bar_elevation_anim_duration = 2131427331;
    public static int bottom_sheet_slide_duration = 2131427335;
    public static int cancel_button_image_alpha = 2131427336;
    public static int config_tooltipAnimTime = 2131427337;
    public static int design_snackbar_text_max_lines = 2131427338;
    public static int design_tab_indicator_anim_duration_ms = 2131427339;
    public static int hide_password_duration = 2131427343;
    public static int material_motion_duration_long_1 = 2131427376;
    public static int material_motion_duration_long_2 = 2131427377;
    public static int material_motion_duration_medium_1 = 2131427378;
    public static int material_motion_duration_medium_2 = 2131427379;
    public static int material_motion_duration_short_1 = 2131427380;
    public static int material_motion_duration_short_2 = 2131427381;
    public static int material_motion_path = 2131427382;
    public static int mtrl_badge_max_character_count = 2131427383;
    public static int mtrl_btn_anim_delay_ms = 2131427384;
    public static int mtrl_btn_anim_duration_ms = 2131427385;
    public static int mtrl_calendar_header_orientation = 2131427386;
    public static int mtrl_calendar_selection_text_lines = 2131427387;
    public static int mtrl_calendar_year_selector_span = 2131427388;
    public static int mtrl_card_anim_delay_ms = 2131427389;
    public static int mtrl_card_anim_duration_ms = 2131427390;
    public static int mtrl_chip_anim_duration = 2131427391;
    /**
     * This id jumps from 2131427391 to 2131427400, so the ids in between have no field in this
     * class.
     */
    public static int mtrl_tab_indicator_anim_duration_ms = 2131427400;
    public static int show_password_duration = 2131427408;
    public static int status_bar_notification_info_maxnum = 2131427412;
    /**
     * The last five fields, from here to zui_rtl_support_scale_x, are contiguous from 2131427413
     * to 2131427417.
     */
    public static int zs_request_file_attachment_downloading_cell_alpha = 2131427413;
    public static int zs_request_menu_send_btn_alpha_inactive = 2131427414;
    public static int zs_request_message_composer_animation_duration = 2131427415;
    public static int zs_request_rtl_support_scale_x = 2131427416;
    public static int zui_rtl_support_scale_x = 2131427417;
}
