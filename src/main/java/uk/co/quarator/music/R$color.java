/*
 * Maps each name to a fixed int value in a final class that holds only public static final int
 * fields. No methods or state exist, so callers just read the fields, and no call order matters.
 * Because each field is a compile-time constant, Java copies its value into any class that reads
 * it. Changing a value here therefore has no effect on such a class until that class is compiled
 * again.
 */
package uk.co.quarator.music;

/**
 * Fields are listed in alphabetical order by name, but their values do not follow that order, so a
 * value cannot be inferred from a field's position or its neighbours.
 */
public final class R$color {
    /**
     * This first field holds 0x7f0b0082, while abc_input_method_navigation_guard three lines down
     * holds 0x7f0b0003, which shows that values jump back and forth between neighbouring names.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0b0082;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0b0083;
    public static final int abc_color_highlight_material = 0x7f0b0084;
    public static final int abc_input_method_navigation_guard = 0x7f0b0003;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0b0085;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0b0086;
    public static final int abc_primary_text_material_dark = 0x7f0b0087;
    public static final int abc_primary_text_material_light = 0x7f0b0088;
    public static final int abc_search_url_text = 0x7f0b0089;
    /**
     * The base name abc_search_url_text and its _normal, _pressed and _selected variants are
     * separate constants with unrelated values (0x7f0b0089 against 0x7f0b0004 to 0x7f0b0006), so
     * code that needs one must name it directly and cannot offset from another.
     */
    public static final int abc_search_url_text_normal = 0x7f0b0004;
    public static final int abc_search_url_text_pressed = 0x7f0b0005;
    public static final int abc_search_url_text_selected = 0x7f0b0006;
    public static final int abc_secondary_text_material_dark = 0x7f0b008a;
    public static final int abc_secondary_text_material_light = 0x7f0b008b;
    public static final int accent_material_dark = 0x7f0b0007;
    public static final int accent_material_light = 0x7f0b0008;
    public static final int background_floating_material_dark = 0x7f0b0009;
    public static final int background_floating_material_light = 0x7f0b000a;
    public static final int background_material_dark = 0x7f0b000b;
    public static final int background_material_light = 0x7f0b000c;
    /**
     * The bbc_ entries come in pairs that add a _selected or _text suffix to a base name; the
     * values of each pair happen to be consecutive here, but nothing in the class enforces that.
     */
    public static final int bbc_background_grey = 0x7f0b000d;
    public static final int bbc_cta_button = 0x7f0b000e;
    public static final int bbc_cta_button_selected = 0x7f0b000f;
    public static final int bbc_cta_button_text = 0x7f0b0010;
    public static final int bbc_grey_button = 0x7f0b0011;
    public static final int bbc_grey_button_selected = 0x7f0b0012;
    public static final int bbc_grey_button_text = 0x7f0b0013;
    public static final int black_opacity_50 = 0x7f0b0014;
    public static final int blind_overlay = 0x7f0b0015;
    public static final int blurring_view_default_overlay_color = 0x7f0b0016;
    public static final int bright_foreground_disabled_material_dark = 0x7f0b0017;
    public static final int bright_foreground_disabled_material_light = 0x7f0b0018;
    public static final int bright_foreground_inverse_material_dark = 0x7f0b0019;
    public static final int bright_foreground_inverse_material_light = 0x7f0b001a;
    public static final int bright_foreground_material_dark = 0x7f0b001b;
    public static final int bright_foreground_material_light = 0x7f0b001c;
    public static final int button_material_dark = 0x7f0b001d;
    public static final int button_material_light = 0x7f0b001e;
    public static final int cell_background_colour = 0x7f0b001f;
    public static final int cell_background_colour_highlighted = 0x7f0b0020;
    public static final int cell_image_background_colour = 0x7f0b0021;
    public static final int cell_playlister_az_body_text_colour = 0x7f0b0022;
    public static final int cell_shadow_colour = 0x7f0b0023;
    /**
     * At 0x7f0b0000 this is the lowest value in the class, even though it sits mid-list by name.
     */
    public static final int clips_filter_list_background_colour = 0x7f0b0000;
    public static final int clips_filter_selected_colour = 0x7f0b0024;
    public static final int clips_filter_unselected_colour = 0x7f0b0025;
    public static final int clips_play_all_background_color = 0x7f0b0026;
    public static final int clips_show_more_color = 0x7f0b0027;
    public static final int cold_start_blur_color = 0x7f0b0028;
    public static final int cold_start_station_list_body_text_colour = 0x7f0b0029;
    public static final int component_action_button_show_more_color = 0x7f0b0001;
    /**
     * The seven design_fab_ fields hold the consecutive values 0x7f0b002a to 0x7f0b0030, in the
     * same order as their names.
     */
    public static final int design_fab_shadow_end_color = 0x7f0b002a;
    public static final int design_fab_shadow_mid_color = 0x7f0b002b;
    public static final int design_fab_shadow_start_color = 0x7f0b002c;
    public static final int design_fab_stroke_end_inner_color = 0x7f0b002d;
    public static final int design_fab_stroke_end_outer_color = 0x7f0b002e;
    public static final int design_fab_stroke_top_inner_color = 0x7f0b002f;
    public static final int design_fab_stroke_top_outer_color = 0x7f0b0030;
    public static final int design_snackbar_background_color = 0x7f0b0031;
    public static final int design_textinput_error_color = 0x7f0b0032;
    public static final int dim_foreground_disabled_material_dark = 0x7f0b0033;
    public static final int dim_foreground_disabled_material_light = 0x7f0b0034;
    public static final int dim_foreground_material_dark = 0x7f0b0035;
    public static final int dim_foreground_material_light = 0x7f0b0036;
    public static final int duration_text = 0x7f0b0037;
    public static final int expanded_pac_background_overlay_color = 0x7f0b0038;
    public static final int feedback_background = 0x7f0b0002;
    public static final int find_a_track_go_background = 0x7f0b0039;
    public static final int find_a_track_go_background_selected = 0x7f0b003a;
    public static final int find_a_track_header_collapsed_bar = 0x7f0b003b;
    /**
     * The name find_a_tracker_header_collapsed_background is spelt differently from its neighbour
     * find_a_track_header_collapsed_bar, and callers must use it exactly as written.
     */
    public static final int find_a_tracker_header_collapsed_background = 0x7f0b003c;
    public static final int find_track_network_text_colour = 0x7f0b003d;
    public static final int foreground_material_dark = 0x7f0b003e;
    public static final int foreground_material_light = 0x7f0b003f;
    public static final int gradient_dark = 0x7f0b0040;
    public static final int gradient_light = 0x7f0b0041;
    public static final int gradient_middle = 0x7f0b0042;
    public static final int highlighted_text_material_dark = 0x7f0b0043;
    public static final int highlighted_text_material_light = 0x7f0b0044;
    public static final int hint_foreground_material_dark = 0x7f0b0045;
    public static final int hint_foreground_material_light = 0x7f0b0046;
    public static final int lets_get_personal_button = 0x7f0b0047;
    public static final int material_blue_grey_800 = 0x7f0b0048;
    public static final int material_blue_grey_900 = 0x7f0b0049;
    public static final int material_blue_grey_950 = 0x7f0b004a;
    public static final int material_deep_teal_200 = 0x7f0b004b;
    public static final int material_deep_teal_500 = 0x7f0b004c;
    /**
     * The material_grey_ names sort as text, not as numbers, so material_grey_50 comes after
     * material_grey_300 in the listing while its value, 0x7f0b004f, still follows 0x7f0b004e.
     */
    public static final int material_grey_100 = 0x7f0b004d;
    public static final int material_grey_300 = 0x7f0b004e;
    public static final int material_grey_50 = 0x7f0b004f;
    public static final int material_grey_600 = 0x7f0b0050;
    public static final int material_grey_800 = 0x7f0b0051;
    public static final int material_grey_850 = 0x7f0b0052;
    public static final int material_grey_900 = 0x7f0b0053;
    public static final int med_grey = 0x7f0b0054;
    public static final int notification_hit_state = 0x7f0b0055;
    public static final int off_air_text = 0x7f0b0056;
    public static final int off_white = 0x7f0b0057;
    public static final int off_white_opacity_50 = 0x7f0b0058;
    public static final int on_air_progress_idle = 0x7f0b0059;
    public static final int on_air_progress_playing = 0x7f0b005a;
    public static final int on_air_text = 0x7f0b005b;
    public static final int on_demand_progress = 0x7f0b005c;
    public static final int on_demand_progress_idle = 0x7f0b005d;
    public static final int play_button_background_color = 0x7f0b005e;
    /**
     * The *_material_dark and *_material_light fields come in pairs, here and elsewhere, and each
     * pair holds adjacent values with dark first. Keeping both entries of a pair when editing
     * preserves that pairing.
     */
    public static final int primary_dark_material_dark = 0x7f0b005f;
    public static final int primary_dark_material_light = 0x7f0b0060;
    public static final int primary_material_dark = 0x7f0b0061;
    public static final int primary_material_light = 0x7f0b0062;
    public static final int primary_text_default_material_dark = 0x7f0b0063;
    public static final int primary_text_default_material_light = 0x7f0b0064;
    public static final int primary_text_disabled_material_dark = 0x7f0b0065;
    public static final int primary_text_disabled_material_light = 0x7f0b0066;
    public static final int progress_circle_base = 0x7f0b0067;
    public static final int progress_idle_text = 0x7f0b0068;
    public static final int progress_playing_text = 0x7f0b0069;
    public static final int ripple_material_dark = 0x7f0b006a;
    public static final int ripple_material_light = 0x7f0b006b;
    public static final int secondary_text_default_material_dark = 0x7f0b006c;
    public static final int secondary_text_default_material_light = 0x7f0b006d;
    public static final int secondary_text_disabled_material_dark = 0x7f0b006e;
    public static final int secondary_text_disabled_material_light = 0x7f0b006f;
    public static final int settings_background_color = 0x7f0b0070;
    public static final int settings_breaker_color = 0x7f0b0071;
    /**
     * The four settings_parental_button fields cover enabled and disabled states, each with a
     * separate _text_color entry, so a state change needs both its base value and its text value.
     */
    public static final int settings_parental_button_disabled_color = 0x7f0b0072;
    public static final int settings_parental_button_disabled_text_color = 0x7f0b0073;
    public static final int settings_parental_button_enabled_color = 0x7f0b0074;
    public static final int settings_parental_button_enabled_text_color = 0x7f0b0075;
    public static final int settings_parental_pin_entry_hint_color = 0x7f0b0076;
    public static final int switch_thumb_disabled_material_dark = 0x7f0b0077;
    public static final int switch_thumb_disabled_material_light = 0x7f0b0078;
    /**
     * At 0x7f0b008c and 0x7f0b008d, this field and the next hold the highest values here, even
     * though their names sort between entries in the 0x7f0b0077 to 0x7f0b007a range.
     */
    public static final int switch_thumb_material_dark = 0x7f0b008c;
    public static final int switch_thumb_material_light = 0x7f0b008d;
    public static final int switch_thumb_normal_material_dark = 0x7f0b0079;
    public static final int switch_thumb_normal_material_light = 0x7f0b007a;
    public static final int tab_blur_color = 0x7f0b007b;
    public static final int toolbar_background = 0x7f0b007c;
    public static final int top_nav_background_overlay_color = 0x7f0b007d;
    public static final int warning_background = 0x7f0b007e;
    /**
     * The white_opacity_ suffixes 10, 20 and 90 are only part of the names; the fields themselves
     * hold the plain values 0x7f0b007f to 0x7f0b0081.
     */
    public static final int white_opacity_10 = 0x7f0b007f;
    public static final int white_opacity_20 = 0x7f0b0080;
    public static final int white_opacity_90 = 0x7f0b0081;
}
