/*
 * Maps drawable names to int resource ids, one public static field per drawable, with no methods
 * and no shared logic. Callers read a field and pass its value on to resource lookups. Every value
 * shares the upper 16 bits 0x7f08, and the values rise strictly in the alphabetical order of the
 * field names. The fields are not final, so javac treats them as ordinary static reads rather than
 * compile-time constants. A changed value therefore reaches callers without recompiling them, and
 * no field can serve as a case label in a switch.
 */
package com.google.android.material;

/**
 * The class holds only static state, so reads need no instance. Because the fields are writable,
 * any code that assigns one changes the id seen by every later reader in the same process.
 */
public final class R$drawable {
    /**
     * The abc_ fields, from here through abc_vector_test, take 79 consecutive ids: 0x7f080037 plus
     * 78 is 0x7f080085, one step per field with no gaps.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f080037;
    public static int abc_action_bar_item_background_material = 0x7f080038;
    public static int abc_btn_borderless_material = 0x7f080039;
    public static int abc_btn_check_material = 0x7f08003a;
    public static int abc_btn_check_material_anim = 0x7f08003b;
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f08003c;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f08003d;
    public static int abc_btn_colored_material = 0x7f08003e;
    public static int abc_btn_default_mtrl_shape = 0x7f08003f;
    public static int abc_btn_radio_material = 0x7f080040;
    public static int abc_btn_radio_material_anim = 0x7f080041;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080042;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080043;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080044;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080045;
    public static int abc_cab_background_internal_bg = 0x7f080046;
    public static int abc_cab_background_top_material = 0x7f080047;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080048;
    public static int abc_control_background_material = 0x7f080049;
    public static int abc_dialog_material_background = 0x7f08004a;
    public static int abc_edit_text_material = 0x7f08004b;
    public static int abc_ic_ab_back_material = 0x7f08004c;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f08004d;
    public static int abc_ic_clear_material = 0x7f08004e;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004f;
    public static int abc_ic_go_search_api_material = 0x7f080050;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080051;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080052;
    public static int abc_ic_menu_overflow_material = 0x7f080053;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080054;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080055;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f080056;
    public static int abc_ic_search_api_material = 0x7f080057;
    public static int abc_ic_voice_search_api_material = 0x7f080058;
    public static int abc_item_background_holo_dark = 0x7f080059;
    public static int abc_item_background_holo_light = 0x7f08005a;
    public static int abc_list_divider_material = 0x7f08005b;
    public static int abc_list_divider_mtrl_alpha = 0x7f08005c;
    public static int abc_list_focused_holo = 0x7f08005d;
    public static int abc_list_longpressed_holo = 0x7f08005e;
    public static int abc_list_pressed_holo_dark = 0x7f08005f;
    public static int abc_list_pressed_holo_light = 0x7f080060;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080061;
    public static int abc_list_selector_background_transition_holo_light = 0x7f080062;
    public static int abc_list_selector_disabled_holo_dark = 0x7f080063;
    public static int abc_list_selector_disabled_holo_light = 0x7f080064;
    public static int abc_list_selector_holo_dark = 0x7f080065;
    public static int abc_list_selector_holo_light = 0x7f080066;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080067;
    public static int abc_popup_background_mtrl_mult = 0x7f080068;
    public static int abc_ratingbar_indicator_material = 0x7f080069;
    public static int abc_ratingbar_material = 0x7f08006a;
    public static int abc_ratingbar_small_material = 0x7f08006b;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f08006c;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006d;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006e;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f08006f;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f080070;
    public static int abc_seekbar_thumb_material = 0x7f080071;
    public static int abc_seekbar_tick_mark_material = 0x7f080072;
    public static int abc_seekbar_track_material = 0x7f080073;
    public static int abc_spinner_mtrl_am_alpha = 0x7f080074;
    public static int abc_spinner_textfield_background_material = 0x7f080075;
    public static int abc_star_black_48dp = 0x7f080076;
    public static int abc_star_half_black_48dp = 0x7f080077;
    public static int abc_switch_thumb_material = 0x7f080078;
    public static int abc_switch_track_mtrl_alpha = 0x7f080079;
    public static int abc_tab_indicator_material = 0x7f08007a;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f08007b;
    public static int abc_text_cursor_material = 0x7f08007c;
    public static int abc_text_select_handle_left_mtrl = 0x7f08007d;
    public static int abc_text_select_handle_middle_mtrl = 0x7f08007e;
    public static int abc_text_select_handle_right_mtrl = 0x7f08007f;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f080080;
    public static int abc_textfield_default_mtrl_alpha = 0x7f080081;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080082;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f080083;
    public static int abc_textfield_search_material = 0x7f080084;
    public static int abc_vector_test = 0x7f080085;
    /**
     * After abc_vector_test the sequence jumps from 0x7f080085 to 0x7f0800bb, so ids are not
     * contiguous across the class; never derive one field's value from another's by adding an
     * offset.
     */
    public static int avd_hide_password = 0x7f0800bb;
    public static int avd_show_password = 0x7f0800bc;
    /**
     * The eight btn_ fields run from 0x7f08015d to 0x7f080164 with no gap, with checkbox entries
     * before radio entries because the names sort that way.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f08015d;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08015e;
    public static int btn_checkbox_unchecked_mtrl = 0x7f08015f;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080160;
    public static int btn_radio_off_mtrl = 0x7f080161;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f080162;
    public static int btn_radio_on_mtrl = 0x7f080163;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f080164;
    /**
     * The five design_ fields take 0x7f080185 through 0x7f080189 in a row.
     */
    public static int design_fab_background = 0x7f080185;
    public static int design_ic_visibility = 0x7f080186;
    public static int design_ic_visibility_off = 0x7f080187;
    public static int design_password_eye = 0x7f080188;
    public static int design_snackbar_background = 0x7f080189;
    /**
     * The ic_ values are sparse: 0x7f080210, then 0x7f080218 to 0x7f08021a, then 0x7f08021e to
     * 0x7f080224, then 0x7f08022a, so neighbouring fields here can differ by more than one.
     */
    public static int ic_arrow_back_black_24 = 0x7f080210;
    public static int ic_clear_black_24 = 0x7f080218;
    public static int ic_clock_black_24dp = 0x7f080219;
    public static int ic_keyboard_black_24dp = 0x7f08021a;
    public static int ic_m3_chip_check = 0x7f08021e;
    public static int ic_m3_chip_checked_circle = 0x7f08021f;
    public static int ic_m3_chip_close = 0x7f080220;
    public static int ic_mtrl_checked_circle = 0x7f080221;
    public static int ic_mtrl_chip_checked_black = 0x7f080222;
    public static int ic_mtrl_chip_checked_circle = 0x7f080223;
    public static int ic_mtrl_chip_close_circle = 0x7f080224;
    public static int ic_search_black_24 = 0x7f08022a;
    /**
     * The twelve m3_ fields fill 0x7f08023a through 0x7f080245, and the material_ fields carry on
     * from 0x7f080246 with no gap between the two groups.
     */
    public static int m3_appbar_background = 0x7f08023a;
    public static int m3_avd_hide_password = 0x7f08023b;
    public static int m3_avd_show_password = 0x7f08023c;
    public static int m3_bottom_sheet_drag_handle = 0x7f08023d;
    public static int m3_password_eye = 0x7f08023e;
    public static int m3_popupmenu_background_overlay = 0x7f08023f;
    public static int m3_radiobutton_ripple = 0x7f080240;
    public static int m3_selection_control_ripple = 0x7f080241;
    public static int m3_tabs_background = 0x7f080242;
    public static int m3_tabs_line_indicator = 0x7f080243;
    public static int m3_tabs_rounded_line_indicator = 0x7f080244;
    public static int m3_tabs_transparent_background = 0x7f080245;
    /**
     * The ten material_ fields end at 0x7f08024f, and the next field,
     * mtrl_bottomsheet_drag_handle, jumps to 0x7f0802f7.
     */
    public static int material_cursor_drawable = 0x7f080246;
    public static int material_ic_calendar_black_24dp = 0x7f080247;
    public static int material_ic_clear_black_24dp = 0x7f080248;
    public static int material_ic_edit_black_24dp = 0x7f080249;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f08024a;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f08024b;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08024c;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f08024d;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f08024e;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f08024f;
    /**
     * The 37 mtrl_ fields occupy 0x7f0802f7 through 0x7f08031b without a gap: 0x31b minus 0x2f7 is
     * 0x24, or 36, plus one for the first field.
     */
    public static int mtrl_bottomsheet_drag_handle = 0x7f0802f7;
    public static int mtrl_checkbox_button = 0x7f0802f8;
    public static int mtrl_checkbox_button_checked_unchecked = 0x7f0802f9;
    public static int mtrl_checkbox_button_icon = 0x7f0802fa;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0802fb;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0802fc;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0802fd;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0802fe;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0802ff;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080300;
    /**
     * mtrl_checkbox_button_unchecked_checked sorts after all the mtrl_checkbox_button_icon_ names
     * because 'u' follows 'i', which is why it gets 0x7f080301 after the icon entries rather than
     * sitting next to mtrl_checkbox_button_checked_unchecked.
     */
    public static int mtrl_checkbox_button_unchecked_checked = 0x7f080301;
    public static int mtrl_dialog_background = 0x7f080302;
    public static int mtrl_dropdown_arrow = 0x7f080303;
    public static int mtrl_ic_arrow_drop_down = 0x7f080304;
    public static int mtrl_ic_arrow_drop_up = 0x7f080305;
    public static int mtrl_ic_cancel = 0x7f080306;
    public static int mtrl_ic_check_mark = 0x7f080307;
    public static int mtrl_ic_checkbox_checked = 0x7f080308;
    public static int mtrl_ic_checkbox_unchecked = 0x7f080309;
    public static int mtrl_ic_error = 0x7f08030a;
    public static int mtrl_ic_indeterminate = 0x7f08030b;
    public static int mtrl_navigation_bar_item_background = 0x7f08030c;
    public static int mtrl_popupmenu_background = 0x7f08030d;
    public static int mtrl_popupmenu_background_overlay = 0x7f08030e;
    /**
     * The ten mtrl_switch_thumb fields follow the same alphabetical rule, so the bare
     * mtrl_switch_thumb at 0x7f08030f precedes every suffixed variant, since a name that is a
     * prefix of another sorts first.
     */
    public static int mtrl_switch_thumb = 0x7f08030f;
    public static int mtrl_switch_thumb_checked = 0x7f080310;
    public static int mtrl_switch_thumb_checked_pressed = 0x7f080311;
    public static int mtrl_switch_thumb_checked_unchecked = 0x7f080312;
    public static int mtrl_switch_thumb_pressed = 0x7f080313;
    public static int mtrl_switch_thumb_pressed_checked = 0x7f080314;
    public static int mtrl_switch_thumb_pressed_unchecked = 0x7f080315;
    public static int mtrl_switch_thumb_unchecked = 0x7f080316;
    public static int mtrl_switch_thumb_unchecked_checked = 0x7f080317;
    public static int mtrl_switch_thumb_unchecked_pressed = 0x7f080318;
    public static int mtrl_switch_track = 0x7f080319;
    public static int mtrl_switch_track_decoration = 0x7f08031a;
    public static int mtrl_tabs_default_indicator = 0x7f08031b;
    /**
     * navigation_empty_icon starts a new run at 0x7f080320 that continues without a gap through
     * notification_icon_background at 0x7f080328.
     */
    public static int navigation_empty_icon = 0x7f080320;
    public static int notification_action_background = 0x7f080321;
    public static int notification_bg = 0x7f080322;
    public static int notification_bg_low = 0x7f080323;
    public static int notification_bg_low_normal = 0x7f080324;
    public static int notification_bg_low_pressed = 0x7f080325;
    public static int notification_bg_normal = 0x7f080326;
    public static int notification_bg_normal_pressed = 0x7f080327;
    public static int notification_icon_background = 0x7f080328;
    /**
     * 0x7f080329 is skipped, so notification_template_icon_bg takes 0x7f08032a and the run
     * continues to notify_panel_notification_icon_bg at 0x7f08032d.
     */
    public static int notification_template_icon_bg = 0x7f08032a;
    public static int notification_template_icon_low_bg = 0x7f08032b;
    public static int notification_tile_bg = 0x7f08032c;
    public static int notify_panel_notification_icon_bg = 0x7f08032d;
    /**
     * test_level_drawable jumps to 0x7f080355 and is an ordinary writable field like the rest.
     */
    public static int test_level_drawable = 0x7f080355;
    /**
     * The two tooltip_ values skip 0x7f080356 and sit at 0x7f080357 and 0x7f080358, the highest
     * ids in the class.
     */
    public static int tooltip_frame_dark = 0x7f080357;
    /**
     * tooltip_frame_light ends the class, so a field whose name sorts after it would need a value
     * above 0x7f080358 to keep the ascending order that every earlier field follows.
     */
    public static int tooltip_frame_light = 0x7f080358;
}
