/*
 * Holds one public static int per drawable resource name under the Android R-class convention, so
 * that code can pass a field such as zs_ic_thumb_up wherever an Android API expects a drawable
 * resource id. The class has no behaviour and no instances; callers only read its static fields.
 * The fields are not final, so javac does not inline their values into callers: each use reads the
 * field when it runs, and any reassignment is seen by every later reader. Because of this, none of
 * these fields can be a case label in a switch statement.
 */
package zendesk.support;

public final class R$drawable
{

    /**
     * The private constructor blocks instantiation, since every member is static. The class is
     * final, so it also cannot be subclassed.
     */
    private R$drawable()
    {
    }

    /**
     * The stored number is a resource id for Android's resource APIs, not the drawable itself.
     * From abc_ab_share_pack_mtrl_alpha (2131230775) through abc_vector_test (2131230853), the 79
     * fields take every value in between: 2131230853 - 2131230775 + 1 = 79.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230775;
    public static int abc_action_bar_item_background_material = 2131230776;
    public static int abc_btn_borderless_material = 2131230777;
    public static int abc_btn_check_material = 2131230778;
    public static int abc_btn_check_material_anim = 2131230779;
    public static int abc_btn_check_to_on_mtrl_000 = 2131230780;
    public static int abc_btn_check_to_on_mtrl_015 = 2131230781;
    public static int abc_btn_colored_material = 2131230782;
    public static int abc_btn_default_mtrl_shape = 2131230783;
    public static int abc_btn_radio_material = 2131230784;
    public static int abc_btn_radio_material_anim = 2131230785;
    public static int abc_btn_radio_to_on_mtrl_000 = 2131230786;
    public static int abc_btn_radio_to_on_mtrl_015 = 2131230787;
    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230788;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230789;
    public static int abc_cab_background_internal_bg = 2131230790;
    public static int abc_cab_background_top_material = 2131230791;
    public static int abc_cab_background_top_mtrl_alpha = 2131230792;
    public static int abc_control_background_material = 2131230793;
    public static int abc_dialog_material_background = 2131230794;
    public static int abc_edit_text_material = 2131230795;
    public static int abc_ic_ab_back_material = 2131230796;
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230797;
    public static int abc_ic_clear_material = 2131230798;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230799;
    public static int abc_ic_go_search_api_material = 2131230800;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230801;
    public static int abc_ic_menu_cut_mtrl_alpha = 2131230802;
    public static int abc_ic_menu_overflow_material = 2131230803;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230804;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230805;
    public static int abc_ic_menu_share_mtrl_alpha = 2131230806;
    public static int abc_ic_search_api_material = 2131230807;
    public static int abc_ic_voice_search_api_material = 2131230808;
    public static int abc_item_background_holo_dark = 2131230809;
    public static int abc_item_background_holo_light = 2131230810;
    public static int abc_list_divider_material = 2131230811;
    public static int abc_list_divider_mtrl_alpha = 2131230812;
    public static int abc_list_focused_holo = 2131230813;
    public static int abc_list_longpressed_holo = 2131230814;
    public static int abc_list_pressed_holo_dark = 2131230815;
    public static int abc_list_pressed_holo_light = 2131230816;
    public static int abc_list_selector_background_transition_holo_dark = 2131230817;
    public static int abc_list_selector_background_transition_holo_light = 2131230818;
    public static int abc_list_selector_disabled_holo_dark = 2131230819;
    public static int abc_list_selector_disabled_holo_light = 2131230820;
    public static int abc_list_selector_holo_dark = 2131230821;
    public static int abc_list_selector_holo_light = 2131230822;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230823;
    public static int abc_popup_background_mtrl_mult = 2131230824;
    public static int abc_ratingbar_indicator_material = 2131230825;
    public static int abc_ratingbar_material = 2131230826;
    public static int abc_ratingbar_small_material = 2131230827;
    public static int abc_scrubber_control_off_mtrl_alpha = 2131230828;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230829;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230830;
    public static int abc_scrubber_primary_mtrl_alpha = 2131230831;
    public static int abc_scrubber_track_mtrl_alpha = 2131230832;
    public static int abc_seekbar_thumb_material = 2131230833;
    public static int abc_seekbar_tick_mark_material = 2131230834;
    public static int abc_seekbar_track_material = 2131230835;
    public static int abc_spinner_mtrl_am_alpha = 2131230836;
    public static int abc_spinner_textfield_background_material = 2131230837;
    public static int abc_star_black_48dp = 2131230838;
    public static int abc_star_half_black_48dp = 2131230839;
    public static int abc_switch_thumb_material = 2131230840;
    public static int abc_switch_track_mtrl_alpha = 2131230841;
    public static int abc_tab_indicator_material = 2131230842;
    public static int abc_tab_indicator_mtrl_alpha = 2131230843;
    public static int abc_text_cursor_material = 2131230844;
    public static int abc_text_select_handle_left_mtrl = 2131230845;
    public static int abc_text_select_handle_middle_mtrl = 2131230846;
    public static int abc_text_select_handle_right_mtrl = 2131230847;
    public static int abc_textfield_activated_mtrl_alpha = 2131230848;
    public static int abc_textfield_default_mtrl_alpha = 2131230849;
    public static int abc_textfield_search_activated_mtrl_alpha = 2131230850;
    public static int abc_textfield_search_default_mtrl_alpha = 2131230851;
    public static int abc_textfield_search_material = 2131230852;
    /**
     * The run breaks after this field: avd_hide_password is 2131230907, which is 54 higher, and no
     * field in this class holds the values in between.
     */
    public static int abc_vector_test = 2131230853;
    /**
     * From here to the end, values keep rising in the same order as the names, but with gaps. One
     * example is ic_call_decline_low at 2131231255 and ic_clock_black_24dp at 2131231257. Code
     * should not compute an id from a neighbour's value.
     */
    public static int avd_hide_password = 2131230907;
    public static int avd_show_password = 2131230908;
    public static int btn_checkbox_checked_mtrl = 2131231069;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231070;
    public static int btn_checkbox_unchecked_mtrl = 2131231071;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231072;
    public static int btn_radio_off_mtrl = 2131231073;
    public static int btn_radio_off_to_on_mtrl_animation = 2131231074;
    public static int btn_radio_on_mtrl = 2131231075;
    public static int btn_radio_on_to_off_mtrl_animation = 2131231076;
    public static int design_fab_background = 2131231109;
    public static int design_ic_visibility = 2131231110;
    public static int design_ic_visibility_off = 2131231111;
    public static int design_password_eye = 2131231112;
    public static int design_snackbar_background = 2131231113;
    public static int ic_call_answer = 2131231250;
    public static int ic_call_answer_low = 2131231251;
    public static int ic_call_answer_video = 2131231252;
    public static int ic_call_answer_video_low = 2131231253;
    public static int ic_call_decline = 2131231254;
    public static int ic_call_decline_low = 2131231255;
    public static int ic_clock_black_24dp = 2131231257;
    public static int ic_keyboard_black_24dp = 2131231258;
    public static int ic_mtrl_checked_circle = 2131231265;
    public static int ic_mtrl_chip_checked_black = 2131231266;
    public static int ic_mtrl_chip_checked_circle = 2131231267;
    public static int ic_mtrl_chip_close_circle = 2131231268;
    public static int material_cursor_drawable = 2131231302;
    public static int material_ic_calendar_black_24dp = 2131231303;
    public static int material_ic_clear_black_24dp = 2131231304;
    public static int material_ic_edit_black_24dp = 2131231305;
    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231306;
    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231307;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231308;
    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231309;
    public static int material_ic_menu_arrow_down_black_24dp = 2131231310;
    public static int material_ic_menu_arrow_up_black_24dp = 2131231311;
    public static int mtrl_dialog_background = 2131231490;
    public static int mtrl_dropdown_arrow = 2131231491;
    public static int mtrl_ic_arrow_drop_down = 2131231492;
    public static int mtrl_ic_arrow_drop_up = 2131231493;
    public static int mtrl_ic_cancel = 2131231494;
    public static int mtrl_ic_error = 2131231498;
    public static int mtrl_navigation_bar_item_background = 2131231500;
    public static int mtrl_popupmenu_background = 2131231501;
    public static int mtrl_tabs_default_indicator = 2131231515;
    public static int navigation_empty_icon = 2131231520;
    public static int notification_action_background = 2131231521;
    public static int notification_bg = 2131231522;
    public static int notification_bg_low = 2131231523;
    public static int notification_bg_low_normal = 2131231524;
    public static int notification_bg_low_pressed = 2131231525;
    public static int notification_bg_normal = 2131231526;
    public static int notification_bg_normal_pressed = 2131231527;
    public static int notification_icon_background = 2131231528;
    public static int notification_oversize_large_icon_bg = 2131231529;
    public static int notification_template_icon_bg = 2131231530;
    public static int notification_template_icon_low_bg = 2131231531;
    public static int notification_tile_bg = 2131231532;
    public static int notify_panel_notification_icon_bg = 2131231533;
    public static int test_level_drawable = 2131231573;
    public static int tooltip_frame_dark = 2131231575;
    public static int tooltip_frame_light = 2131231576;
    /**
     * Each field from here to the end of the class has a name starting with zg, zs, zui or zuia.
     * Their values run contiguously from 2131231596 (zs_contact_leave_message) to 2131231667
     * (zuia_ic_gallery), except for the jump from zg_toolbar_shadow at 2131231580.
     */
    public static int zg_toolbar_shadow = 2131231580;
    public static int zs_contact_leave_message = 2131231596;
    public static int zs_create_ticket_fab = 2131231597;
    public static int zs_help_conversations_icon_dark = 2131231598;
    public static int zs_help_conversations_icon_light = 2131231599;
    public static int zs_help_ic_expand_more = 2131231600;
    public static int zs_help_ic_expand_more_black_24dp = 2131231601;
    public static int zs_help_ic_list_dark = 2131231602;
    public static int zs_help_ic_list_light = 2131231603;
    public static int zs_help_separator = 2131231604;
    public static int zs_ic_thumb_down = 2131231605;
    public static int zs_ic_thumb_up = 2131231606;
    public static int zs_request_attachment_actionview_badge = 2131231607;
    public static int zs_request_attachment_carousel_button = 2131231608;
    public static int zs_request_attachments_indicator_counter_background = 2131231609;
    public static int zs_request_bubble_agent = 2131231610;
    public static int zs_request_bubble_user = 2131231611;
    public static int zs_request_carousel_remove_button = 2131231612;
    public static int zs_request_conversations_disabled_menu_ic_add_attachments = 2131231613;
    public static int zs_request_conversations_disabled_menu_ic_send = 2131231614;
    public static int zs_request_dropshadow = 2131231615;
    public static int zs_request_ic_attach_file = 2131231616;
    public static int zs_request_ic_delete = 2131231617;
    public static int zs_request_ic_retry = 2131231618;
    public static int zs_request_ic_send = 2131231619;
    public static int zs_request_icon_back = 2131231620;
    public static int zs_request_input_shadow = 2131231621;
    public static int zs_request_list_account_icon = 2131231622;
    public static int zs_request_list_empty_icon = 2131231623;
    public static int zs_request_list_gray_circle = 2131231624;
    public static int zs_request_toolbar_progress_bar = 2131231625;
    public static int zs_request_toolbar_shadow = 2131231626;
    public static int zs_toolbar_search_icon = 2131231627;
    public static int zs_toolbar_search_icon_disabled = 2131231628;
    public static int zs_toolbar_search_selector = 2131231629;
    public static int zs_vote_button_disabled_shadow = 2131231630;
    public static int zs_vote_button_enabled_shadow = 2131231631;
    public static int zs_vote_button_shadow_selector = 2131231632;
    public static int zs_zendesk_product_logo = 2131231633;
    public static int zui_avatar_bot_default = 2131231634;
    public static int zui_avd_typing_indicator = 2131231635;
    public static int zui_background_agent_cell = 2131231636;
    public static int zui_background_attachments_indicator_counter = 2131231637;
    public static int zui_background_cell_errored = 2131231638;
    public static int zui_background_cell_file = 2131231639;
    public static int zui_background_cell_options_content = 2131231640;
    public static int zui_background_cell_options_footer = 2131231641;
    public static int zui_background_composer_disabled = 2131231642;
    public static int zui_background_composer_inactive = 2131231643;
    public static int zui_background_composer_pressed = 2131231644;
    public static int zui_background_composer_selected = 2131231645;
    public static int zui_background_end_user_cell = 2131231646;
    public static int zui_background_progressbar = 2131231647;
    public static int zui_background_response_option = 2131231648;
    public static int zui_background_response_option_selected = 2131231649;
    public static int zui_background_supplementary_label = 2131231650;
    public static int zui_background_typing_indicator_dot = 2131231651;
    public static int zui_cell_option_background = 2131231652;
    public static int zui_composer = 2131231653;
    public static int zui_ic_article = 2131231654;
    public static int zui_ic_attach_file = 2131231655;
    public static int zui_ic_back = 2131231656;
    public static int zui_ic_default_avatar_16 = 2131231657;
    public static int zui_ic_insert_drive_file = 2131231658;
    public static int zui_ic_send = 2131231659;
    public static int zui_ic_status_fail = 2131231660;
    public static int zui_ic_status_pending = 2131231661;
    public static int zui_ic_status_sent = 2131231662;
    public static int zui_shadow_toolbar = 2131231663;
    public static int zui_view_stacked_response_options_divider = 2131231664;
    public static int zuia_ic_camera = 2131231665;
    public static int zuia_ic_document = 2131231666;
    public static int zuia_ic_gallery = 2131231667;
}
