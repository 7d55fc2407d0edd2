/*
 * Gives the rest of the program one table of named int constants for dimension entries, so other
 * code refers to each entry by its field name rather than by its number. There is no behaviour to
 * follow: no methods, no order of calls and no mutable state, only public static final int fields
 * and an empty constructor. Each field is a constant variable with a literal initializer, so Java
 * copies its value into every class that uses it when that class is compiled. Reading one of these
 * fields does not even cause this class to be loaded or initialized.
 */
package uk.co.quarator.music;

/**
 * Declared final, so it cannot be subclassed. The dollar sign is part of the identifier as
 * written, so references must spell the class exactly R$dimen. Every member below is static, so
 * nothing here depends on an instance.
 */
public final class R$dimen {
    /**
     * Entries are sorted by name, not by value, and all of them share the upper half 0x7f08, so
     * they differ only in their low 16 bits. Nothing in this class turns a number into a
     * measurement; code that needs an actual size has to resolve the constant somewhere else.
     * Because these are compile-time constants, they can also appear as case labels in a switch on
     * an int.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f08006e;
    /**
     * Neighbouring names do not have neighbouring values. This entry is 0x7f080001, while the
     * entries just above and below it are 0x7f08006e and 0x7f08006f. A value therefore can never
     * be inferred from its place in the list; always look the field up by name.
     */
    public static final int abc_action_bar_default_height_material = 0x7f080001;
    public static final int abc_action_bar_default_padding_end_material = 0x7f08006f;
    public static final int abc_action_bar_default_padding_start_material = 0x7f080070;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080088;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f080089;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f08008a;
    public static final int abc_action_bar_progress_bar_size = 0x7f080002;
    public static final int abc_action_bar_stacked_max_height = 0x7f08008b;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f08008c;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f08008d;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f08008e;
    public static final int abc_action_button_min_height_material = 0x7f08008f;
    public static final int abc_action_button_min_width_material = 0x7f080090;
    public static final int abc_action_button_min_width_overflow_material = 0x7f080091;
    /**
     * Holds 0x7f080000, the lowest value in the table, yet it sits in the middle of the abc_
     * entries only because of alphabetical order. Sorting by value would not match the order of
     * declaration anywhere in this class.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f080000;
    public static final int abc_button_inset_horizontal_material = 0x7f080092;
    public static final int abc_button_inset_vertical_material = 0x7f080093;
    public static final int abc_button_padding_horizontal_material = 0x7f080094;
    public static final int abc_button_padding_vertical_material = 0x7f080095;
    public static final int abc_config_prefDialogWidth = 0x7f080008;
    public static final int abc_control_corner_material = 0x7f080096;
    public static final int abc_control_inset_material = 0x7f080097;
    public static final int abc_control_padding_material = 0x7f080098;
    public static final int abc_dialog_fixed_height_major = 0x7f080009;
    public static final int abc_dialog_fixed_height_minor = 0x7f08000a;
    public static final int abc_dialog_fixed_width_major = 0x7f08000b;
    public static final int abc_dialog_fixed_width_minor = 0x7f08000c;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f080099;
    public static final int abc_dialog_min_width_major = 0x7f08000d;
    public static final int abc_dialog_min_width_minor = 0x7f08000e;
    public static final int abc_dialog_padding_material = 0x7f08009a;
    public static final int abc_dialog_padding_top_material = 0x7f08009b;
    /**
     * The dark and light alpha entries here carry the abc_ prefix, and two more with the same
     * names but no prefix appear further down. These are separate fields with different values,
     * for example 0x7f08009c here against 0x7f08010c for disabled_alpha_material_dark. Using one
     * in place of the other changes which entry is looked up.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f08009c;
    public static final int abc_disabled_alpha_material_light = 0x7f08009d;
    public static final int abc_dropdownitem_icon_width = 0x7f08009e;
    public static final int abc_dropdownitem_text_padding_left = 0x7f08009f;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0800a0;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0800a1;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0800a2;
    public static final int abc_edit_text_inset_top_material = 0x7f0800a3;
    public static final int abc_floating_window_z = 0x7f0800a4;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0800a5;
    public static final int abc_panel_menu_list_width = 0x7f0800a6;
    public static final int abc_search_view_preferred_width = 0x7f0800a7;
    public static final int abc_search_view_text_min_width = 0x7f08000f;
    public static final int abc_seekbar_track_background_height_material = 0x7f0800a8;
    public static final int abc_seekbar_track_progress_height_material = 0x7f0800a9;
    public static final int abc_select_dialog_padding_start_material = 0x7f0800aa;
    public static final int abc_switch_padding = 0x7f08007c;
    public static final int abc_text_size_body_1_material = 0x7f0800ab;
    public static final int abc_text_size_body_2_material = 0x7f0800ac;
    public static final int abc_text_size_button_material = 0x7f0800ad;
    public static final int abc_text_size_caption_material = 0x7f0800ae;
    public static final int abc_text_size_display_1_material = 0x7f0800af;
    public static final int abc_text_size_display_2_material = 0x7f0800b0;
    public static final int abc_text_size_display_3_material = 0x7f0800b1;
    public static final int abc_text_size_display_4_material = 0x7f0800b2;
    public static final int abc_text_size_headline_material = 0x7f0800b3;
    public static final int abc_text_size_large_material = 0x7f0800b4;
    public static final int abc_text_size_medium_material = 0x7f0800b5;
    public static final int abc_text_size_menu_material = 0x7f0800b6;
    public static final int abc_text_size_small_material = 0x7f0800b7;
    public static final int abc_text_size_subhead_material = 0x7f0800b8;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f080003;
    public static final int abc_text_size_title_material = 0x7f0800b9;
    public static final int abc_text_size_title_material_toolbar = 0x7f080004;
    /**
     * After this point the names move from the abc_ prefix to prefixes such as cell_, clips_ and
     * cold_start_. blur_radius falls between those groups only because of how it is spelled.
     */
    public static final int blur_radius = 0x7f0800ba;
    public static final int cell_addto_height = 0x7f0800bb;
    public static final int cell_addto_top_padding = 0x7f0800bc;
    public static final int cell_audio_video_break_top_spacing = 0x7f0800bd;
    public static final int cell_audio_video_heading_font_size = 0x7f0800be;
    public static final int cell_audio_video_heading_top_spacing = 0x7f0800bf;
    public static final int cell_audio_video_left_padding = 0x7f0800c0;
    public static final int cell_audio_video_list_break_top_spacing = 0x7f0800c1;
    public static final int cell_audio_video_list_header_bottom_spacing = 0x7f0800c2;
    public static final int cell_audio_video_list_left_spacing = 0x7f0800c3;
    public static final int cell_audio_video_list_top_spacing = 0x7f0800c4;
    public static final int cell_audio_video_media_icon_size = 0x7f0800c5;
    public static final int cell_audio_video_media_icon_text_size = 0x7f0800c6;
    public static final int cell_audio_video_media_icon_text_spacing = 0x7f0800c7;
    public static final int cell_audio_video_network_top_spacing = 0x7f0800c8;
    public static final int cell_audio_video_right_padding = 0x7f0800c9;
    public static final int cell_audio_video_time_added_font_size = 0x7f0800ca;
    public static final int cell_audio_video_time_added_icon_spacing = 0x7f0800cb;
    public static final int cell_audio_video_time_added_top_spacing = 0x7f0800cc;
    public static final int cell_audio_video_time_network_font_size = 0x7f0800cd;
    public static final int cell_playlister_az_body_font_size = 0x7f080013;
    public static final int cell_playlister_az_header_font_size = 0x7f080014;
    public static final int cell_playlister_az_image_width = 0x7f080015;
    public static final int cell_playlister_recommended_body_font_size = 0x7f0800ce;
    public static final int cell_playlister_section_height = 0x7f080016;
    public static final int cell_playlister_section_top_spacing = 0x7f080017;
    public static final int cell_shadow_height = 0x7f0800cf;
    public static final int cell_shadow_inset = 0x7f0800d0;
    public static final int cell_tracks_my_tracks_body_font_size = 0x7f080018;
    public static final int cell_tracks_my_tracks_body_top_padding = 0x7f0800d1;
    public static final int cell_tracks_my_tracks_heading_font_size = 0x7f080019;
    public static final int cell_tracks_my_tracks_image_size = 0x7f08001a;
    /**
     * A separate entry from cell_tracks_my_tracks_image_size two lines up, with its own value of
     * 0x7f08001b. No sum is computed here, so changing the image size does not change this entry.
     */
    public static final int cell_tracks_my_tracks_image_size_plus_padding = 0x7f08001b;
    public static final int cell_tracks_my_tracks_last_updated_padding = 0x7f08001c;
    public static final int cell_tracks_recommended_body_font_size = 0x7f08001d;
    public static final int cell_tracks_recommended_heading_font_size = 0x7f08001e;
    public static final int cell_tracks_recommended_heading_top_padding = 0x7f08001f;
    public static final int cell_tracks_recommended_internal_padding = 0x7f0800d2;
    public static final int cell_y_padding = 0x7f0800d3;
    public static final int clips_favourite_addto_font_size = 0x7f080020;
    public static final int clips_favourite_bottom_spacing = 0x7f080021;
    public static final int clips_favourite_h_padding = 0x7f080022;
    public static final int clips_favourite_header_font_size = 0x7f080023;
    public static final int clips_favourite_subheader_font_size = 0x7f080024;
    public static final int clips_favourite_text_spacing = 0x7f080025;
    public static final int clips_filter_cell_h_padding = 0x7f0800d4;
    public static final int clips_filter_cell_height = 0x7f0800d5;
    public static final int clips_filter_keyline_height = 0x7f0800d6;
    public static final int clips_filter_list_font_size = 0x7f0800d7;
    public static final int clips_overlay_add_share_top = 0x7f080026;
    public static final int clips_overlay_broadcast_text = 0x7f080027;
    public static final int clips_overlay_broadcast_top = 0x7f080028;
    public static final int clips_overlay_description_text = 0x7f080029;
    public static final int clips_overlay_description_top = 0x7f08002a;
    public static final int clips_overlay_min_text = 0x7f08002b;
    public static final int clips_overlay_min_top = 0x7f08002c;
    public static final int clips_overlay_padding_top = 0x7f080087;
    public static final int clips_overlay_station_top = 0x7f08002d;
    public static final int clips_overlay_stations_text = 0x7f08002e;
    public static final int clips_overlay_title_text = 0x7f08002f;
    public static final int clips_overlay_title_top = 0x7f080030;
    public static final int clips_play_all_left_margin = 0x7f0800d8;
    public static final int clips_play_all_left_padding = 0x7f080031;
    public static final int clips_play_all_top_padding = 0x7f080032;
    public static final int clips_play_icon_size = 0x7f080033;
    public static final int clips_show_more_bottom_spacing = 0x7f0800d9;
    public static final int clips_show_more_font_size = 0x7f080034;
    public static final int clips_show_more_height = 0x7f080035;
    public static final int clips_show_more_top_spacing = 0x7f0800da;
    public static final int clips_show_more_width = 0x7f080036;
    public static final int cold_start_blur_scroll_offset = 0x7f0800db;
    public static final int cold_start_button_text_gap = 0x7f0800dc;
    public static final int cold_start_genre_box_h_padding = 0x7f0800dd;
    public static final int cold_start_genre_list_height = 0x7f0800de;
    public static final int cold_start_genre_list_icon_hspacing = 0x7f0800df;
    public static final int cold_start_genre_list_text_size = 0x7f0800e0;
    public static final int cold_start_genre_list_vspacing = 0x7f0800e1;
    public static final int cold_start_message_area_height = 0x7f080010;
    public static final int cold_start_pagination_top_margin = 0x7f080011;
    public static final int cold_start_playlist_addto_top_space = 0x7f0800e2;
    public static final int cold_start_playlist_body_font_size = 0x7f0800e3;
    public static final int cold_start_playlist_body_top_space = 0x7f0800e4;
    public static final int cold_start_playlist_h_padding = 0x7f0800e5;
    public static final int cold_start_playlist_heading_font_size = 0x7f0800e6;
    public static final int cold_start_playlist_heading_top_space = 0x7f0800e7;
    public static final int cold_start_playlist_network_top_space = 0x7f0800e8;
    public static final int cold_start_recycler_view_padding_sides = 0x7f08007e;
    public static final int cold_start_station_body_font_size = 0x7f0800e9;
    public static final int cold_start_station_cell_height = 0x7f080037;
    public static final int cold_start_station_heading_font_size = 0x7f0800ea;
    public static final int cold_start_station_list_body_right_spacing = 0x7f0800eb;
    public static final int cold_start_station_list_body_top_space = 0x7f0800ec;
    public static final int cold_start_station_list_bottom_spacing = 0x7f0800ed;
    public static final int cold_start_station_list_heading_top_space = 0x7f0800ee;
    public static final int cold_start_station_list_left_spacing = 0x7f0800ef;
    public static final int cold_start_station_list_logo_height = 0x7f0800f0;
    public static final int cold_start_station_list_logo_width = 0x7f0800f1;
    public static final int cold_start_station_list_logo_x_offset = 0x7f0800f2;
    public static final int cold_start_station_list_logo_y_offset = 0x7f0800f3;
    public static final int cold_start_stations_padding_bottom = 0x7f080038;
    public static final int cold_start_text_gap = 0x7f0800f4;
    public static final int cold_start_text_padding_bottom = 0x7f0800f5;
    public static final int cold_start_text_padding_top = 0x7f0800f6;
    public static final int component_action_button_show_more_height = 0x7f080039;
    public static final int component_action_button_show_more_width = 0x7f08003a;
    public static final int component_add_share_expanded_button_font_size = 0x7f0800f7;
    public static final int component_add_share_expanded_button_height = 0x7f0800f8;
    public static final int component_add_share_expanded_spinner_size = 0x7f0800f9;
    public static final int component_custom_toolbar_button_text_size = 0x7f08003b;
    public static final int component_custom_toolbar_title = 0x7f08003c;
    public static final int component_export_bar_height = 0x7f08003d;
    public static final int component_export_tc_padding_top = 0x7f08003e;
    public static final int design_appbar_elevation = 0x7f0800fa;
    public static final int design_fab_border_width = 0x7f0800fb;
    public static final int design_fab_content_size = 0x7f0800fc;
    public static final int design_fab_elevation = 0x7f0800fd;
    public static final int design_fab_size_mini = 0x7f0800fe;
    public static final int design_fab_size_normal = 0x7f0800ff;
    public static final int design_fab_translation_z_pressed = 0x7f080100;
    public static final int design_navigation_elevation = 0x7f080101;
    public static final int design_navigation_icon_padding = 0x7f080102;
    public static final int design_navigation_icon_size = 0x7f080103;
    public static final int design_navigation_max_width = 0x7f080104;
    public static final int design_navigation_padding_bottom = 0x7f080105;
    /**
     * Another case where value order breaks from name order. This entry is 0x7f08007d, while the
     * design_navigation_ entries around it are 0x7f080105 and 0x7f080106.
     */
    public static final int design_navigation_padding_top_default = 0x7f08007d;
    public static final int design_navigation_separator_vertical_padding = 0x7f080106;
    public static final int design_snackbar_action_inline_max_width = 0x7f080071;
    public static final int design_snackbar_background_corner_radius = 0x7f080072;
    public static final int design_snackbar_elevation = 0x7f080107;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f080073;
    public static final int design_snackbar_max_width = 0x7f080074;
    public static final int design_snackbar_min_width = 0x7f080075;
    public static final int design_snackbar_padding_horizontal = 0x7f080108;
    public static final int design_snackbar_padding_vertical = 0x7f080109;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f080076;
    public static final int design_snackbar_text_size = 0x7f08010a;
    public static final int design_tab_max_width = 0x7f08010b;
    public static final int design_tab_min_width = 0x7f080077;
    public static final int disabled_alpha_material_dark = 0x7f08010c;
    public static final int disabled_alpha_material_light = 0x7f08010d;
    public static final int error_display_body_font_size = 0x7f08003f;
    public static final int error_display_button_font_size = 0x7f080040;
    public static final int error_display_button_width = 0x7f080041;
    public static final int error_display_heading_font_size = 0x7f080042;
    public static final int expanded_pac_programme_track_padding = 0x7f080005;
    public static final int filter_padding_bottom = 0x7f08010e;
    public static final int find_a_track_collapsed_header_top = 0x7f080078;
    public static final int find_a_track_header_background_height = 0x7f080079;
    public static final int find_a_track_offset = 0x7f08010f;
    public static final int find_a_track_padding = 0x7f080110;
    /**
     * These two use the find_a_tracker_ stem, while the entries just above use find_a_track_.
     * Callers must use each name exactly as spelled here, because a field reference that does not
     * match fails to compile.
     */
    public static final int find_a_tracker_header_collapsed = 0x7f08007a;
    public static final int find_a_tracker_header_expanded = 0x7f08007b;
    public static final int global_content_padding = 0x7f080043;
    /**
     * Has a counterpart, negative_global_content_padding_half, further down with its own value of
     * 0x7f08011f. Neither is computed from the other, and nothing in this class keeps the two in
     * step.
     */
    public static final int global_content_padding_half = 0x7f080111;
    public static final int highlight_alpha_material_colored = 0x7f080112;
    public static final int highlight_alpha_material_dark = 0x7f080113;
    public static final int highlight_alpha_material_light = 0x7f080114;
    public static final int home_find_a_track_body_text_size = 0x7f080044;
    public static final int home_find_a_track_bottom_padding = 0x7f080115;
    public static final int home_find_a_track_button_bottom_padding = 0x7f080045;
    public static final int home_find_a_track_button_top_padding = 0x7f080046;
    public static final int home_find_a_track_heading_bottom_padding = 0x7f080116;
    public static final int home_find_a_track_heading_text_size = 0x7f080047;
    public static final int home_followed_playlists_spacing = 0x7f080117;
    public static final int home_footer_button_bottom_spacing = 0x7f080048;
    public static final int home_footer_button_top_spacing = 0x7f080049;
    public static final int home_header_height = 0x7f080118;
    public static final int home_header_text_size = 0x7f08004a;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080119;
    /**
     * The buttom_ spelling in these two names differs from the button_ spelling in the four
     * entries that follow. Both spellings are the real field names, so renaming either one means
     * updating every reference to it.
     */
    public static final int lets_get_personal_buttom_height = 0x7f08007f;
    public static final int lets_get_personal_buttom_width = 0x7f080080;
    public static final int lets_get_personal_button_margin_bottom = 0x7f080081;
    public static final int lets_get_personal_button_text_spacing_1 = 0x7f080082;
    public static final int lets_get_personal_button_text_spacing_2 = 0x7f080083;
    public static final int lets_get_personal_text_margin_top = 0x7f080084;
    public static final int maximised_pac_handle_height = 0x7f08011a;
    public static final int maximised_pac_padding = 0x7f080006;
    public static final int maximised_pac_wheel_side_padding = 0x7f080007;
    public static final int minimised_pac_info_padding_left = 0x7f08004b;
    public static final int minimised_pac_player_view_margins = 0x7f08004c;
    public static final int minimised_pac_player_view_size = 0x7f08011b;
    /**
     * Stands apart from tab_bar_height, toolbar_height and tab_bar_plus_toolbar_height, which are
     * listed later. Each is a separate constant with no arithmetic linking them, so changing one
     * leaves the values of the others as they are.
     */
    public static final int minus_tab_bar_plus_toolbar_height = 0x7f08011c;
    public static final int nav_category_height = 0x7f08004d;
    public static final int nav_handle_height = 0x7f08004e;
    public static final int nav_item_padding = 0x7f080012;
    public static final int nav_item_size = 0x7f08004f;
    public static final int nav_item_stroke_size = 0x7f080050;
    public static final int nav_left_padding = 0x7f080051;
    public static final int nav_link_top_padding = 0x7f080052;
    public static final int nav_row_spacing = 0x7f08011d;
    public static final int nav_top_margin_tablet = 0x7f08011e;
    public static final int negative_global_content_padding_half = 0x7f08011f;
    public static final int notification_icon_size = 0x7f080120;
    public static final int notification_large_icon_height = 0x7f080121;
    public static final int notification_large_icon_width = 0x7f080122;
    public static final int notification_main_image_height = 0x7f080123;
    public static final int notification_main_image_width = 0x7f080124;
    public static final int notification_subtext_size = 0x7f080125;
    public static final int pac_progress_stroke_inset = 0x7f080126;
    public static final int pac_progress_stroke_width = 0x7f080127;
    public static final int parental_control_dialog_edit_text_height = 0x7f080128;
    public static final int pg_notification_text_size = 0x7f080129;
    public static final int pg_text_size = 0x7f08012a;
    public static final int play_button_preview_all_height = 0x7f08012b;
    public static final int play_button_preview_all_width = 0x7f08012c;
    public static final int play_button_preview_text_size = 0x7f08012d;
    public static final int play_button_side_large = 0x7f08012e;
    public static final int play_button_side_small = 0x7f080053;
    public static final int playlist_a_z_section_text_size = 0x7f080054;
    public static final int playlist_listen_in_full_option_size = 0x7f080055;
    public static final int playlist_listen_in_full_option_text = 0x7f080056;
    public static final int playlist_listen_in_full_size = 0x7f080057;
    public static final int progress_circle_stroke_width = 0x7f08012f;
    public static final int progress_circle_text_offset = 0x7f080058;
    public static final int progress_circle_time_left_text_size = 0x7f080059;
    public static final int progress_circle_top_text_size = 0x7f08005a;
    public static final int progress_circle_touch_stroke_width = 0x7f080130;
    public static final int progress_circle_width_compat = 0x7f080131;
    public static final int recycler_view_padding_bottom = 0x7f080132;
    public static final int recycler_view_padding_top = 0x7f080133;
    public static final int scrub_touch_area_extension = 0x7f080134;
    public static final int settings_breaker_height = 0x7f080135;
    public static final int settings_cell_height = 0x7f08005b;
    public static final int settings_cell_inner_padding = 0x7f08005c;
    public static final int settings_genres_message_area_height = 0x7f08005d;
    public static final int settings_genres_subtext_h_padding = 0x7f080136;
    public static final int settings_header_height = 0x7f08005e;
    public static final int settings_logo_padding_top = 0x7f08005f;
    public static final int settings_parental_breaker_bottom_padding = 0x7f080060;
    public static final int settings_parental_button_height = 0x7f080137;
    public static final int settings_parental_button_text_size = 0x7f080138;
    public static final int settings_parental_button_width = 0x7f080139;
    public static final int settings_parental_header_padding_bottom = 0x7f080061;
    public static final int settings_parental_main_text_size = 0x7f080062;
    public static final int settings_parental_pin_entry_bottom_padding = 0x7f080063;
    public static final int settings_parental_pin_entry_height = 0x7f08013a;
    public static final int settings_parental_pin_entry_text_size = 0x7f080064;
    public static final int settings_parental_sub_text_size = 0x7f080065;
    public static final int settings_parental_text_bottom_padding = 0x7f080066;
    public static final int settings_version_text_size = 0x7f08013b;
    public static final int splash_screen_branded_image_top_spacing = 0x7f080067;
    public static final int splash_screen_button_height = 0x7f080085;
    public static final int splash_screen_button_text_size = 0x7f080068;
    public static final int splash_screen_button_width = 0x7f080086;
    public static final int splash_screen_buttons_hspacing = 0x7f080069;
    public static final int splash_screen_buttons_vspacing = 0x7f08006a;
    public static final int splash_screen_logo_vspacing = 0x7f08006b;
    public static final int splash_screen_main_text_max_offset = 0x7f08013c;
    public static final int splash_screen_main_text_size = 0x7f08006c;
    public static final int splash_screen_page_indicator_vspacing = 0x7f08013d;
    public static final int splash_screen_sub_text_max_offset = 0x7f08013e;
    public static final int splash_screen_subtext_size = 0x7f08006d;
    public static final int tab_bar_height = 0x7f08013f;
    public static final int tab_bar_plus_toolbar_height = 0x7f080140;
    public static final int tab_bar_plus_toolbar_height_with_padding = 0x7f080141;
    /**
     * toolbar_height is 0x7f080142 and the _with_padding variant is 0x7f080143, a separate
     * constant. The same pattern holds for tab_bar_plus_toolbar_height at 0x7f080140 and its
     * _with_padding variant at 0x7f080141. The padding is not added by this class.
     */
    public static final int toolbar_height = 0x7f080142;
    public static final int toolbar_height_with_padding = 0x7f080143;
    /**
     * Last entry and highest value, 0x7f080144. The values were copied into callers when they were
     * compiled, so a changed value only reaches callers that are compiled again. A new field
     * likewise cannot be referenced until callers are compiled against it.
     */
    public static final int warning_height = 0x7f080144;

    /**
     * An instance holds no state, since every field is static. The public no-argument constructor
     * exists, but creating an object gives nothing beyond reading the fields through the class
     * name.
     */
    public R$dimen() {
    }
}
