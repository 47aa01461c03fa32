/*
 * Maps drawable names to int identifiers held as static final fields, and callers read a field by
 * name and pass the int on, since the class has no methods and no instance state. Some fields get
 * their value in their own declaration, and the rest are blank finals filled in once by the static
 * block at the end. The two groups behave differently for callers even though every value is a
 * plain int. All values are distinct and rise in the same order as the names, with gaps where no
 * field claims an identifier.
 */
package app.resources;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and any instance would
 * carry no state because every field is static.
 */
public final class DrawableResources {

	/**
	 * Blank final with no initializer here, so the static block must assign it exactly once, and
	 * the compiler rejects the class if that assignment is removed or made twice.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha;

	/**
	 * Its initializer is a constant expression, so this is a compile-time constant that javac
	 * copies into each class reading it. A change here reaches those classes only after they are
	 * recompiled as well.
	 */
	public final static int abc_action_bar_item_background_material = 2131165192;

	public final static int abc_btn_borderless_material;

	public final static int abc_btn_check_material;

	public final static int abc_btn_check_material_anim;

	/**
	 * Its value 2131165196 comes right after the 2131165195 that the static block gives
	 * abc_btn_check_material_anim, so one ascending sequence runs across both the initialized
	 * fields and the blank finals.
	 */
	public final static int abc_btn_check_to_on_mtrl_000 = 2131165196;

	public final static int abc_btn_check_to_on_mtrl_015 = 2131165197;

	public final static int abc_btn_colored_material;

	public final static int abc_btn_default_mtrl_shape;

	public final static int abc_btn_radio_material;

	public final static int abc_btn_radio_material_anim;

	public final static int abc_btn_radio_to_on_mtrl_000 = 2131165202;

	public final static int abc_btn_radio_to_on_mtrl_015 = 2131165203;

	public final static int abc_btn_switch_to_on_mtrl_00001 = 2131165204;

	public final static int abc_btn_switch_to_on_mtrl_00012 = 2131165205;

	/**
	 * When adding a drawable, pick a value not already used by any field in either group, because
	 * the class itself does nothing to detect duplicates.
	 */
	public final static int abc_cab_background_internal_bg;

	public final static int abc_cab_background_top_material;

	public final static int abc_cab_background_top_mtrl_alpha;

	public final static int abc_control_background_material = 2131165209;

	public final static int abc_dialog_material_background;

	public final static int abc_edit_text_material;

	public final static int abc_ic_ab_back_material;

	public final static int abc_ic_arrow_drop_right_black_24dp = 2131165213;

	public final static int abc_ic_clear_material = 2131165214;

	public final static int abc_ic_commit_search_api_mtrl_alpha;

	public final static int abc_ic_go_search_api_material = 2131165216;

	public final static int abc_ic_menu_copy_mtrl_am_alpha;

	public final static int abc_ic_menu_cut_mtrl_alpha;

	public final static int abc_ic_menu_overflow_material = 2131165219;

	public final static int abc_ic_menu_paste_mtrl_am_alpha;

	public final static int abc_ic_menu_selectall_mtrl_alpha;

	public final static int abc_ic_menu_share_mtrl_alpha;

	public final static int abc_ic_search_api_material = 2131165223;

	public final static int abc_ic_star_black_16dp = 2131165224;

	public final static int abc_ic_star_black_36dp = 2131165225;

	public final static int abc_ic_star_black_48dp = 2131165226;

	public final static int abc_ic_star_half_black_16dp = 2131165227;

	public final static int abc_ic_star_half_black_36dp = 2131165228;

	public final static int abc_ic_star_half_black_48dp = 2131165229;

	public final static int abc_ic_voice_search_api_material = 2131165230;

	public final static int abc_item_background_holo_dark = 2131165231;

	public final static int abc_item_background_holo_light = 2131165232;

	public final static int abc_list_divider_material = 2131165233;

	public final static int abc_list_divider_mtrl_alpha;

	public final static int abc_list_focused_holo = 2131165235;

	public final static int abc_list_longpressed_holo = 2131165236;

	public final static int abc_list_pressed_holo_dark = 2131165237;

	public final static int abc_list_pressed_holo_light = 2131165238;

	public final static int abc_list_selector_background_transition_holo_dark = 2131165239;

	public final static int abc_list_selector_background_transition_holo_light = 2131165240;

	public final static int abc_list_selector_disabled_holo_dark = 2131165241;

	public final static int abc_list_selector_disabled_holo_light = 2131165242;

	public final static int abc_list_selector_holo_dark = 2131165243;

	public final static int abc_list_selector_holo_light = 2131165244;

	public final static int abc_menu_hardkey_panel_mtrl_mult;

	public final static int abc_popup_background_mtrl_mult;

	public final static int abc_ratingbar_indicator_material;

	public final static int abc_ratingbar_material;

	public final static int abc_ratingbar_small_material;

	public final static int abc_scrubber_control_off_mtrl_alpha = 2131165250;

	public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165251;

	public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165252;

	public final static int abc_scrubber_primary_mtrl_alpha = 2131165253;

	public final static int abc_scrubber_track_mtrl_alpha = 2131165254;

	public final static int abc_seekbar_thumb_material;

	public final static int abc_seekbar_tick_mark_material;

	public final static int abc_seekbar_track_material;

	public final static int abc_spinner_mtrl_am_alpha;

	public final static int abc_spinner_textfield_background_material;

	public final static int abc_switch_thumb_material;

	public final static int abc_switch_track_mtrl_alpha;

	public final static int abc_tab_indicator_material;

	public final static int abc_tab_indicator_mtrl_alpha = 2131165263;

	public final static int abc_text_cursor_material;

	public final static int abc_text_select_handle_left_mtrl_dark;

	public final static int abc_text_select_handle_left_mtrl_light;

	public final static int abc_text_select_handle_middle_mtrl_dark;

	public final static int abc_text_select_handle_middle_mtrl_light;

	public final static int abc_text_select_handle_right_mtrl_dark;

	public final static int abc_text_select_handle_right_mtrl_light;

	public final static int abc_textfield_activated_mtrl_alpha;

	public final static int abc_textfield_default_mtrl_alpha;

	public final static int abc_textfield_search_activated_mtrl_alpha;

	public final static int abc_textfield_search_default_mtrl_alpha;

	public final static int abc_textfield_search_material;

	public final static int abc_vector_test = 2131165276;

	/**
	 * Numbering gap: abc_vector_test is 2131165276 and this field is 2131165279, so 2131165277 and
	 * 2131165278 belong to no field of this class.
	 */
	public final static int btn_checkbox_checked_mtrl = 2131165279;

	public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165280;

	public final static int btn_checkbox_unchecked_mtrl = 2131165281;

	public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165282;

	public final static int btn_radio_off_mtrl = 2131165283;

	public final static int btn_radio_off_to_on_mtrl_animation = 2131165284;

	public final static int btn_radio_on_mtrl = 2131165285;

	public final static int btn_radio_on_to_off_mtrl_animation = 2131165286;

	/**
	 * The sequence jumps from 2131165286 on btn_radio_on_to_off_mtrl_animation to 2131165605 here,
	 * and no field of this class uses a value in between.
	 */
	public final static int notification_action_background = 2131165605;

	public final static int notification_bg = 2131165606;

	public final static int notification_bg_low = 2131165607;

	public final static int notification_bg_low_normal = 2131165608;

	public final static int notification_bg_low_pressed = 2131165609;

	public final static int notification_bg_normal = 2131165610;

	public final static int notification_bg_normal_pressed = 2131165611;

	public final static int notification_icon_background = 2131165612;

	public final static int notification_template_icon_bg = 2131165613;

	public final static int notification_template_icon_low_bg = 2131165614;

	public final static int notification_tile_bg = 2131165615;

	public final static int notify_panel_notification_icon_bg = 2131165616;

	public final static int tooltip_frame_dark = 2131165627;

	/**
	 * Last declared field, and a constant one, so the blank finals assigned in the static block
	 * all lie between 2131165191 and 2131165275.
	 */
	public final static int tooltip_frame_light = 2131165628;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		// These fields are not constant variables, so they cannot serve as case labels in a
		// switch. A read such as DrawableResources.abc_ab_share_pack_mtrl_alpha makes the JVM
		// initialize this class, and so run this block, before the value is seen.
		abc_ab_share_pack_mtrl_alpha = 2131165191;
		abc_btn_borderless_material = 2131165193;
		abc_btn_check_material = 2131165194;
		abc_btn_check_material_anim = 2131165195;
		abc_btn_colored_material = 2131165198;
		abc_btn_default_mtrl_shape = 2131165199;
		abc_btn_radio_material = 2131165200;
		abc_btn_radio_material_anim = 2131165201;
		abc_cab_background_internal_bg = 2131165206;
		abc_cab_background_top_material = 2131165207;
		abc_cab_background_top_mtrl_alpha = 2131165208;
		abc_dialog_material_background = 2131165210;
		abc_edit_text_material = 2131165211;
		abc_ic_ab_back_material = 2131165212;
		abc_ic_commit_search_api_mtrl_alpha = 2131165215;
		abc_ic_menu_copy_mtrl_am_alpha = 2131165217;
		abc_ic_menu_cut_mtrl_alpha = 2131165218;
		abc_ic_menu_paste_mtrl_am_alpha = 2131165220;
		abc_ic_menu_selectall_mtrl_alpha = 2131165221;
		abc_ic_menu_share_mtrl_alpha = 2131165222;
		abc_list_divider_mtrl_alpha = 2131165234;
		abc_menu_hardkey_panel_mtrl_mult = 2131165245;
		abc_popup_background_mtrl_mult = 2131165246;
		abc_ratingbar_indicator_material = 2131165247;
		abc_ratingbar_material = 2131165248;
		abc_ratingbar_small_material = 2131165249;
		abc_seekbar_thumb_material = 2131165255;
		abc_seekbar_tick_mark_material = 2131165256;
		abc_seekbar_track_material = 2131165257;
		abc_spinner_mtrl_am_alpha = 2131165258;
		abc_spinner_textfield_background_material = 2131165259;
		abc_switch_thumb_material = 2131165260;
		abc_switch_track_mtrl_alpha = 2131165261;
		abc_tab_indicator_material = 2131165262;
		abc_text_cursor_material = 2131165264;
		abc_text_select_handle_left_mtrl_dark = 2131165265;
		abc_text_select_handle_left_mtrl_light = 2131165266;
		abc_text_select_handle_middle_mtrl_dark = 2131165267;
		abc_text_select_handle_middle_mtrl_light = 2131165268;
		abc_text_select_handle_right_mtrl_dark = 2131165269;
		abc_text_select_handle_right_mtrl_light = 2131165270;
		abc_textfield_activated_mtrl_alpha = 2131165271;
		abc_textfield_default_mtrl_alpha = 2131165272;
		abc_textfield_search_activated_mtrl_alpha = 2131165273;
		abc_textfield_search_default_mtrl_alpha = 2131165274;
		// Closing assignment of the block, which has exactly one line for each of the 46 blank
		// finals declared above, in declaration order.
		abc_textfield_search_material = 2131165275;
	}
}
