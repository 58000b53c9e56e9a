/*
 * Holds drawable resource ids as int constants, one per name, with no methods and no mutable
 * state; callers simply read the fields. In this class the values rise in the same order as the
 * names, and no two fields share a value. Most fields are compile-time constants, so javac copies
 * their values into any code that reads them, and changing one means recompiling those readers.
 * The two exceptions are blank finals given their values in the static initializer at the end, so
 * they are resolved at runtime when the class is initialised.
 */
package app.drawable;

/**
 * Drawable resource ids.<br/>
 */
public final class DrawableIds {

    /**
     * This is the lowest value in the class. From here through avd_show_password at 2131165277,
     * each field is exactly one above the field before it, so this run has no free value between
     * neighbours for a new entry.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

    public static final int abc_action_bar_item_background_material = 2131165191;

    public static final int abc_btn_borderless_material = 2131165192;

    public static final int abc_btn_check_material = 2131165193;

    public static final int abc_btn_check_material_anim = 2131165194;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

    public static final int abc_btn_colored_material = 2131165197;

    public static final int abc_btn_default_mtrl_shape = 2131165198;

    public static final int abc_btn_radio_material = 2131165199;

    public static final int abc_btn_radio_material_anim = 2131165200;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

    public static final int abc_cab_background_internal_bg = 2131165205;

    public static final int abc_cab_background_top_material = 2131165206;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

    public static final int abc_control_background_material = 2131165208;

    public static final int abc_dialog_material_background = 2131165209;

    public static final int abc_edit_text_material = 2131165210;

    public static final int abc_ic_ab_back_material = 2131165211;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

    public static final int abc_ic_clear_material = 2131165213;

    /**
     * Within this run the names still sort in step with the numbers:
     * abc_ic_commit_search_api_mtrl_alpha is 2131165214 and abc_ic_go_search_api_material is
     * 2131165215. Any new name placed in the middle would break either the ordering or the
     * distinctness of the values.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

    public static final int abc_ic_go_search_api_material = 2131165215;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

    public static final int abc_ic_menu_overflow_material = 2131165218;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

    public static final int abc_ic_search_api_material = 2131165222;

    public static final int abc_ic_star_black_16dp = 2131165223;

    public static final int abc_ic_star_black_36dp = 2131165224;

    public static final int abc_ic_star_black_48dp = 2131165225;

    public static final int abc_ic_star_half_black_16dp = 2131165226;

    public static final int abc_ic_star_half_black_36dp = 2131165227;

    public static final int abc_ic_star_half_black_48dp = 2131165228;

    public static final int abc_ic_voice_search_api_material = 2131165229;

    public static final int abc_item_background_holo_dark = 2131165230;

    public static final int abc_item_background_holo_light = 2131165231;

    public static final int abc_list_divider_material = 2131165232;

    public static final int abc_list_divider_mtrl_alpha = 2131165233;

    public static final int abc_list_focused_holo = 2131165234;

    public static final int abc_list_longpressed_holo = 2131165235;

    public static final int abc_list_pressed_holo_dark = 2131165236;

    public static final int abc_list_pressed_holo_light = 2131165237;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

    public static final int abc_list_selector_background_transition_holo_light = 2131165239;

    public static final int abc_list_selector_disabled_holo_dark = 2131165240;

    public static final int abc_list_selector_disabled_holo_light = 2131165241;

    public static final int abc_list_selector_holo_dark = 2131165242;

    public static final int abc_list_selector_holo_light = 2131165243;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

    public static final int abc_popup_background_mtrl_mult = 2131165245;

    public static final int abc_ratingbar_indicator_material = 2131165246;

    public static final int abc_ratingbar_material = 2131165247;

    public static final int abc_ratingbar_small_material = 2131165248;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

    public static final int abc_seekbar_thumb_material = 2131165254;

    public static final int abc_seekbar_tick_mark_material = 2131165255;

    public static final int abc_seekbar_track_material = 2131165256;

    public static final int abc_spinner_mtrl_am_alpha = 2131165257;

    public static final int abc_spinner_textfield_background_material = 2131165258;

    public static final int abc_switch_thumb_material = 2131165259;

    public static final int abc_switch_track_mtrl_alpha = 2131165260;

    public static final int abc_tab_indicator_material = 2131165261;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

    public static final int abc_text_cursor_material = 2131165263;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

    public static final int abc_textfield_default_mtrl_alpha = 2131165271;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

    public static final int abc_textfield_search_material = 2131165274;

    public static final int abc_vector_test = 2131165275;

    /**
     * avd_hide_password and avd_show_password close the run that starts at
     * abc_ab_share_pack_mtrl_alpha. The next value, 2131165319 on btn_checkbox_checked_mtrl, skips
     * 41 numbers (2131165278 to 2131165318) that no field in this class holds.
     */
    public static final int avd_hide_password = 2131165276;

    public static final int avd_show_password = 2131165277;

    /**
     * The btn_ fields run one apart from 2131165319 to 2131165326. Each checkbox and radio state
     * sits next to its matching transition entry.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165319;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165320;

    public static final int btn_checkbox_unchecked_mtrl = 2131165321;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165322;

    public static final int btn_radio_off_mtrl = 2131165323;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165324;

    public static final int btn_radio_on_mtrl = 2131165325;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165326;

    /**
     * The design_ fields restart at 2131165371, which is 45 above
     * btn_radio_on_to_off_mtrl_animation at 2131165326. They then run five in a row to 2131165375.
     */
    public static final int design_fab_background = 2131165371;

    public static final int design_ic_visibility = 2131165372;

    public static final int design_ic_visibility_off = 2131165373;

    public static final int design_password_eye = 2131165374;

    public static final int design_snackbar_background = 2131165375;

    /**
     * The ic_mtrl_ group occupies 2131165429 to 2131165432, again after a gap in the numbering.
     */
    public static final int ic_mtrl_checked_circle = 2131165429;

    public static final int ic_mtrl_chip_checked_black = 2131165430;

    public static final int ic_mtrl_chip_checked_circle = 2131165431;

    public static final int ic_mtrl_chip_close_circle = 2131165432;

    public static final int mtrl_dialog_background = 2131165456;

    public static final int mtrl_dropdown_arrow = 2131165457;

    public static final int mtrl_ic_arrow_drop_down = 2131165458;

    public static final int mtrl_ic_arrow_drop_up = 2131165459;

    public static final int mtrl_ic_cancel = 2131165460;

    /**
     * mtrl_ic_error is 2131165461 and the next field, mtrl_popupmenu_background, is 2131165463. No
     * field here holds 2131165462, so the sequence has gaps even inside one prefix.
     */
    public static final int mtrl_ic_error = 2131165461;

    public static final int mtrl_popupmenu_background = 2131165463;

    public static final int mtrl_popupmenu_background_dark = 2131165464;

    public static final int mtrl_tabs_default_indicator = 2131165465;

    /**
     * From navigation_empty_icon at 2131165466, the values run one apart again through
     * qmui_tips_point at 2131165510. That is 45 consecutive ids, and they include the two qmui_
     * fields set in the static block below.
     */
    public static final int navigation_empty_icon = 2131165466;

    public static final int notification_action_background = 2131165467;

    public static final int notification_bg = 2131165468;

    public static final int notification_bg_low = 2131165469;

    public static final int notification_bg_low_normal = 2131165470;

    public static final int notification_bg_low_pressed = 2131165471;

    public static final int notification_bg_normal = 2131165472;

    public static final int notification_bg_normal_pressed = 2131165473;

    public static final int notification_icon_background = 2131165474;

    public static final int notification_template_icon_bg = 2131165475;

    public static final int notification_template_icon_low_bg = 2131165476;

    public static final int notification_tile_bg = 2131165477;

    public static final int notify_panel_notification_icon_bg = 2131165478;

    /**
     * The qmui_ fields begin at 2131165479, one above notify_panel_notification_icon_bg, and
     * continue without a break to 2131165510.
     */
    public static final int qmui_divider = 2131165479;

    public static final int qmui_divider_bottom_bitmap = 2131165480;

    public static final int qmui_divider_top_bitmap = 2131165481;

    public static final int qmui_icon_checkbox_checked = 2131165482;

    public static final int qmui_icon_checkbox_normal = 2131165483;

    public static final int qmui_icon_checkmark = 2131165484;

    public static final int qmui_icon_chevron = 2131165485;

    public static final int qmui_icon_notify_done = 2131165486;

    public static final int qmui_icon_notify_error = 2131165487;

    public static final int qmui_icon_notify_info = 2131165488;

    public static final int qmui_icon_popup_close = 2131165489;

    public static final int qmui_icon_popup_close_with_bg = 2131165490;

    public static final int qmui_icon_quick_action_more_arrow_left = 2131165491;

    public static final int qmui_icon_quick_action_more_arrow_right = 2131165492;

    /**
     * This is a blank final with no initializer, so it is not a compile-time constant. Reads from
     * other classes fetch it at runtime instead of having the value copied in, and it cannot be
     * used as a switch case label or an annotation value. The static block must assign it exactly
     * once, or the class does not compile.
     */
    public static final int qmui_icon_scroll_bar;

    public static final int qmui_icon_switch_checked = 2131165494;

    public static final int qmui_icon_switch_normal = 2131165495;

    public static final int qmui_icon_tip_new = 2131165496;

    /**
     * This follows the same blank-final pattern as qmui_icon_scroll_bar. Its value is supplied by
     * the static block and fills the slot between qmui_icon_tip_new (2131165496) and
     * qmui_popup_arrow_down (2131165498).
     */
    public static final int qmui_icon_topbar_back;

    public static final int qmui_popup_arrow_down = 2131165498;

    public static final int qmui_popup_bg = 2131165499;

    public static final int qmui_s_checkbox = 2131165500;

    public static final int qmui_s_icon_switch = 2131165501;

    public static final int qmui_s_list_item_bg_1 = 2131165502;

    public static final int qmui_s_list_item_bg_2 = 2131165503;

    public static final int qmui_s_switch_thumb = 2131165504;

    public static final int qmui_s_switch_track = 2131165505;

    public static final int qmui_switch_thumb = 2131165506;

    public static final int qmui_switch_thumb_checked = 2131165507;

    public static final int qmui_switch_track = 2131165508;

    public static final int qmui_switch_track_checked = 2131165509;

    public static final int qmui_tips_point = 2131165510;

    /**
     * test_custom_background (2131165527) and the two tooltip_frame_ fields (2131165528 and
     * 2131165529) form the last run, after a gap of 16 from qmui_tips_point. 2131165529 is the
     * highest value in the class.
     */
    public static final int test_custom_background = 2131165527;

    public static final int tooltip_frame_dark = 2131165528;

    public static final int tooltip_frame_light = 2131165529;

    static {
        // The static block runs once, when the class is initialised. Reading a constant field from
        // another class does not trigger that initialisation, because the value was copied in at
        // compile time, but reading this field does. That ordering ensures a reader sees
        // 2131165493 rather than the default 0. The value sits between
        // qmui_icon_quick_action_more_arrow_right (2131165492) and qmui_icon_switch_checked
        // (2131165494).
        qmui_icon_scroll_bar = 2131165493;
        // 2131165497 keeps qmui_icon_topbar_back in the ascending sequence. Giving it a value that
        // another field already holds would make two drawable names resolve to the same id.
        qmui_icon_topbar_back = 2131165497;
    }

}
