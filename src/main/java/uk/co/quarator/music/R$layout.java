/*
 * Maps each layout resource name to a fixed int id, the kind of value Android resource APIs accept
 * wherever a layout is requested. The class holds only public static final int constants and an
 * empty constructor, with no methods and no mutable state, so no call order applies. The 171
 * values are consecutive, rising by one from 2130903040 to 2130903210 in the alphabetical order of
 * the names. Each is a compile-time constant, so javac copies the number into every class that
 * reads it, and a changed value only reaches code recompiled against this class.
 */
package uk.co.quarator.music;

/**
 * Declared final with only static fields, so it cannot be subclassed and its ids are read without
 * creating an instance.
 */
public final class R$layout {
	/**
	 * The first entry sets the base, 2130903040, and every later field is that base plus its
	 * position, so the 25th name, abc_select_dialog_material, is 2130903040 + 24 = 2130903064.
	 */
	public static final int abc_action_bar_title_item = 2130903040;
	public static final int abc_action_bar_up_container = 2130903041;
	public static final int abc_action_bar_view_list_nav_layout = 2130903042;
	public static final int abc_action_menu_item_layout = 2130903043;
	public static final int abc_action_menu_layout = 2130903044;
	public static final int abc_action_mode_bar = 2130903045;
	public static final int abc_action_mode_close_item_material = 2130903046;
	public static final int abc_activity_chooser_view = 2130903047;
	public static final int abc_activity_chooser_view_list_item = 2130903048;
	public static final int abc_alert_dialog_button_bar_material = 2130903049;
	public static final int abc_alert_dialog_material = 2130903050;
	public static final int abc_dialog_title_material = 2130903051;
	public static final int abc_expanded_menu_layout = 2130903052;
	public static final int abc_list_menu_item_checkbox = 2130903053;
	public static final int abc_list_menu_item_icon = 2130903054;
	public static final int abc_list_menu_item_layout = 2130903055;
	public static final int abc_list_menu_item_radio = 2130903056;
	public static final int abc_popup_menu_item_layout = 2130903057;
	public static final int abc_screen_content_include = 2130903058;
	public static final int abc_screen_simple = 2130903059;
	public static final int abc_screen_simple_overlay_action_mode = 2130903060;
	public static final int abc_screen_toolbar = 2130903061;
	public static final int abc_search_dropdown_item_icons_2line = 2130903062;
	public static final int abc_search_view = 2130903063;
	public static final int abc_select_dialog_material = 2130903064;
	/**
	 * The three activity_ ids, 2130903065 to 2130903067, follow the last abc_ value with no gap,
	 * keeping every value distinct so no two names resolve to the same id.
	 */
	public static final int activity_cold_start = 2130903065;
	public static final int activity_main = 2130903066;
	public static final int activity_sign_in = 2130903067;
	/**
	 * The forty cell_ entries run from 2130903068 to 2130903107. Names compare character by
	 * character, so cell_audio_video sorts before cell_audio_video_list and gets the lower id.
	 */
	public static final int cell_audio_video = 2130903068;
	public static final int cell_audio_video_list = 2130903069;
	public static final int cell_clips_all_header = 2130903070;
	public static final int cell_clips_favorites_footer = 2130903071;
	public static final int cell_clips_favorites_header = 2130903072;
	public static final int cell_clips_show_more = 2130903073;
	public static final int cell_cold_start_genre_bottom_spacer = 2130903074;
	public static final int cell_cold_start_genre_list_item = 2130903075;
	public static final int cell_cold_start_genre_top_spacer = 2130903076;
	public static final int cell_cold_start_playlist_list_item = 2130903077;
	public static final int cell_cold_start_playlist_loading = 2130903078;
	public static final int cell_cold_start_station_list_item = 2130903079;
	public static final int cell_filter_list_item = 2130903080;
	public static final int cell_find_a_track_footer = 2130903081;
	public static final int cell_find_a_track_header = 2130903082;
	public static final int cell_home_error = 2130903083;
	public static final int cell_home_find_a_track_promo = 2130903084;
	public static final int cell_home_followed_playlists = 2130903085;
	public static final int cell_home_followed_playlists_details = 2130903086;
	public static final int cell_home_footer = 2130903087;
	public static final int cell_home_header = 2130903088;
	public static final int cell_playlist_details = 2130903089;
	public static final int cell_playlist_details_header = 2130903090;
	public static final int cell_playlister_all_section_header = 2130903091;
	public static final int cell_playlister_az = 2130903092;
	public static final int cell_playlister_followed = 2130903093;
	public static final int cell_playlister_followed_header = 2130903094;
	public static final int cell_playlister_recommended = 2130903095;
	public static final int cell_settings_bbc_id = 2130903096;
	public static final int cell_settings_export = 2130903097;
	/**
	 * The six cell_settings_ entries hold 2130903096 to 2130903101, in alphabetical order of their
	 * suffixes.
	 */
	public static final int cell_settings_genre_top_spacer = 2130903098;
	public static final int cell_settings_share_statistics = 2130903099;
	public static final int cell_settings_standard = 2130903100;
	public static final int cell_settings_version = 2130903101;
	public static final int cell_spinner_cell = 2130903102;
	public static final int cell_tracks_find_a_track = 2130903103;
	public static final int cell_tracks_find_a_track_fixed_width = 2130903104;
	public static final int cell_tracks_my_tracks = 2130903105;
	public static final int cell_tracks_my_tracks_header = 2130903106;
	public static final int cell_tracks_recommended = 2130903107;
	/**
	 * The thirty-six component_ ids fill 2130903108 through 2130903143.
	 */
	public static final int component_action_button = 2130903108;
	public static final int component_add_share_border = 2130903109;
	public static final int component_add_share_border_span = 2130903110;
	public static final int component_add_share_border_span_right_aligned = 2130903111;
	public static final int component_add_share_flat = 2130903112;
	public static final int component_add_share_vertical = 2130903113;
	public static final int component_add_share_with_shadow = 2130903114;
	public static final int component_clips_overlay_content = 2130903115;
	public static final int component_custom_toolbar = 2130903116;
	public static final int component_drop_down_menu_button = 2130903117;
	public static final int component_error_display = 2130903118;
	public static final int component_export_bar = 2130903119;
	public static final int component_export_terms_content = 2130903120;
	public static final int component_feedback_content = 2130903121;
	public static final int component_find_a_track_collapsed = 2130903122;
	public static final int component_find_a_track_expanded = 2130903123;
	public static final int component_gradient_overlay = 2130903124;
	public static final int component_home_followed_playlists = 2130903125;
	public static final int component_listen_in_full = 2130903126;
	public static final int component_navigation_bar_item = 2130903127;
	public static final int component_navigation_bar_links = 2130903128;
	public static final int component_navigation_bar_view = 2130903129;
	public static final int component_navigation_top_aligned_blur_view = 2130903130;
	public static final int component_navigation_up_chevron = 2130903131;
	public static final int component_navigation_vertical_drawer = 2130903132;
	/**
	 * The seven component_play_button_ names take 2130903133 to 2130903139; preview_all sorts
	 * before preview_all_tablet because it is a prefix of it.
	 */
	public static final int component_play_button_all_audio = 2130903133;
	public static final int component_play_button_audio_video = 2130903134;
	public static final int component_play_button_large = 2130903135;
	public static final int component_play_button_preview_all = 2130903136;
	public static final int component_play_button_preview_all_tablet = 2130903137;
	public static final int component_play_button_tracks = 2130903138;
	public static final int component_play_button_warning = 2130903139;
	public static final int component_playlist_details_header = 2130903140;
	public static final int component_playlists_export_option = 2130903141;
	public static final int component_recyclerview_fragment = 2130903142;
	public static final int component_viewpager_fragment = 2130903143;
	/**
	 * The design_ names start at 2130903144 and their nine entries end at 2130903152, just before
	 * dialog_parental_control takes 2130903153.
	 */
	public static final int design_layout_snackbar = 2130903144;
	public static final int design_layout_snackbar_include = 2130903145;
	public static final int design_layout_tab_icon = 2130903146;
	public static final int design_layout_tab_text = 2130903147;
	public static final int design_navigation_item = 2130903148;
	public static final int design_navigation_item_header = 2130903149;
	public static final int design_navigation_item_separator = 2130903150;
	public static final int design_navigation_item_subheader = 2130903151;
	public static final int design_navigation_menu = 2130903152;
	public static final int dialog_parental_control = 2130903153;
	/**
	 * expanded_pac, at 2130903154, sorts before the fragment_ names because e precedes f, which
	 * places it between the dialog and fragment groups.
	 */
	public static final int expanded_pac = 2130903154;
	/**
	 * The thirty-three fragment_ ids span 2130903155 to 2130903187.
	 */
	public static final int fragment_clips_favourites = 2130903155;
	public static final int fragment_clips_overlay = 2130903156;
	public static final int fragment_cold_start = 2130903157;
	public static final int fragment_cold_start_genres = 2130903158;
	public static final int fragment_cold_start_playlists = 2130903159;
	public static final int fragment_cold_start_stations = 2130903160;
	public static final int fragment_export_terms = 2130903161;
	public static final int fragment_feedback = 2130903162;
	public static final int fragment_filter = 2130903163;
	public static final int fragment_home = 2130903164;
	public static final int fragment_information = 2130903165;
	public static final int fragment_killed = 2130903166;
	public static final int fragment_lets_get_personal = 2130903167;
	public static final int fragment_navigation = 2130903168;
	public static final int fragment_player = 2130903169;
	public static final int fragment_playlist_details = 2130903170;
	public static final int fragment_playlister_following = 2130903171;
	public static final int fragment_playlists_picker = 2130903172;
	public static final int fragment_settings = 2130903173;
	public static final int fragment_settings_container = 2130903174;
	public static final int fragment_settings_genres = 2130903175;
	public static final int fragment_settings_linked_services = 2130903176;
	public static final int fragment_settings_linked_services_details = 2130903177;
	public static final int fragment_settings_parental_controls = 2130903178;
	public static final int fragment_settings_stations = 2130903179;
	public static final int fragment_splash_screen = 2130903180;
	/**
	 * The four splash_text names differ only in their last letter, a to d, and their ids step
	 * through 2130903181, 2130903182, 2130903183 and 2130903184 in that order.
	 */
	public static final int fragment_splash_text_a = 2130903181;
	public static final int fragment_splash_text_b = 2130903182;
	public static final int fragment_splash_text_c = 2130903183;
	public static final int fragment_splash_text_d = 2130903184;
	public static final int fragment_start_home = 2130903185;
	public static final int fragment_tracks_find = 2130903186;
	public static final int fragment_tracks_my_tracks = 2130903187;
	/**
	 * The seven m_ entries take 2130903188 to 2130903194; a name starting with m sorts after every
	 * fragment_ name and before every notification_ name.
	 */
	public static final int m_bottom_aligned_vertical_drawer = 2130903188;
	public static final int m_expanded_pac_content = 2130903189;
	public static final int m_expanded_pac_volume_view_wrapper = 2130903190;
	public static final int m_minimised_pac_view = 2130903191;
	public static final int m_pac_player_view = 2130903192;
	public static final int m_progress_indicator = 2130903193;
	public static final int m_top_level_container_bottom_bar = 2130903194;
	/**
	 * Ten notification_ ids run from 2130903195 to 2130903204.
	 */
	public static final int notification_media_action = 2130903195;
	public static final int notification_media_cancel_action = 2130903196;
	public static final int notification_playback_expanded = 2130903197;
	public static final int notification_playback_top_area = 2130903198;
	public static final int notification_template_big_media = 2130903199;
	public static final int notification_template_big_media_narrow = 2130903200;
	public static final int notification_template_lines = 2130903201;
	public static final int notification_template_media = 2130903202;
	public static final int notification_template_part_chronometer = 2130903203;
	public static final int notification_template_part_time = 2130903204;
	/**
	 * playlist_button, 2130903205, stands alone between the notification_ and select_dialog_
	 * groups.
	 */
	public static final int playlist_button = 2130903205;
	/**
	 * The three select_dialog_ entries hold 2130903206 to 2130903208, and
	 * support_simple_spinner_dropdown_item follows at 2130903209.
	 */
	public static final int select_dialog_item_material = 2130903206;
	public static final int select_dialog_multichoice_material = 2130903207;
	public static final int select_dialog_singlechoice_material = 2130903208;
	public static final int support_simple_spinner_dropdown_item = 2130903209;
	/**
	 * This is the last and highest id: 2130903210 is 2130903040 + 170, which matches its place as
	 * the 171st field. Any value added here has to differ from all 171, or two names would share
	 * one id.
	 */
	public static final int volume_seek = 2130903210;
	
	/**
	 * A public no-argument constructor with an empty body. An instance exposes nothing that the
	 * static fields do not already give.
	 */
	public R$layout() {
	}
}
