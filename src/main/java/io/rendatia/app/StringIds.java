/*
 * Declares a fixed table of int identifiers, one public static final field per named entry, with
 * no methods, no mutable state and no behavior of its own. Other code reads a field by name, as in
 * StringIds.app_name, and uses the int it gets; nothing in this class maps a value back to a name.
 * Every value shares the upper half 0x7f0e, so only the low 16 bits tell entries apart. Word-named
 * fields take low values from 0x0000 to 0x01c5, and the two-letter block after them takes 0x01c6
 * to 0x02d5.
 */
package io.rendatia.app;

/**
 * Final, so no subclass can add or shadow entries. It holds only static constants and is meant to
 * be read, not instantiated. Each field is a primitive constant set from a literal, so Java treats
 * it as a compile-time constant. The compiler copies the value into every class that reads it
 * rather than loading this class at run time. After changing a value here, every user must be
 * recompiled, or it keeps the old number. Being constant expressions, the fields can also appear
 * as case labels in a switch.
 */
public final class StringIds {
	/**
	 * Values are not assigned in name order. This field is 0x7f0e0001, while abc_action_mode_done
	 * further down holds the lowest value in the class, 0x7f0e0000. Code must compare ids only for
	 * equality and never infer one entry from a neighbour's position in this list.
	 */
	public static final int abc_action_bar_home_description = 0x7f0e0001;
	public static final int abc_action_bar_home_description_format = 0x7f0e0005;
	public static final int abc_action_bar_home_subtitle_description_format = 0x7f0e0006;
	public static final int abc_action_bar_up_description = 0x7f0e0002;
	public static final int abc_action_menu_overflow_description = 0x7f0e0003;
	/**
	 * Holds 0x7f0e0000, the smallest value in the table. Its low 16 bits are zero, so a check that
	 * treats zero low bits as "no entry" would wrongly skip this id.
	 */
	public static final int abc_action_mode_done = 0x7f0e0000;
	public static final int abc_activity_chooser_view_see_all = 0x7f0e000e;
	public static final int abc_activitychooserview_choose_application = 0x7f0e000d;
	/**
	 * The capital on/off pair runs backwards against name order. abc_capital_on is 0x0012 and
	 * abc_capital_off is 0x0013, one apart, so off is the higher of the two. Adding 1 to one id to
	 * reach its partner would give the wrong entry for the other.
	 */
	public static final int abc_capital_off = 0x7f0e0013;
	public static final int abc_capital_on = 0x7f0e0012;
	public static final int abc_search_hint = 0x7f0e0008;
	public static final int abc_searchview_description_clear = 0x7f0e000a;
	public static final int abc_searchview_description_query = 0x7f0e0009;
	public static final int abc_searchview_description_search = 0x7f0e0007;
	public static final int abc_searchview_description_submit = 0x7f0e000b;
	public static final int abc_searchview_description_voice = 0x7f0e000c;
	public static final int abc_shareactionprovider_share_with = 0x7f0e0010;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0e000f;
	public static final int abc_toolbar_collapse_description = 0x7f0e0004;
	/**
	 * From here the general word-named entries begin. They are listed mostly by name, but their
	 * low halves jump about. about is 0x0119 and accept is 0x00de, for instance. Lookups by number
	 * have to use the exact field, not a guess from alphabetical neighbours.
	 */
	public static final int about = 0x7f0e0119;
	public static final int about_the_hola_p2p_network = 0x7f0e01bf;
	public static final int accept = 0x7f0e00de;
	public static final int access_from = 0x7f0e01c5;
	public static final int account_details = 0x7f0e0189;
	/**
	 * The action_ prefix marks a separate set of fields that sits apart from the plain words of
	 * the same meaning. action_ok is 0x0058 while ok is 0x00c1, and action_cancel is 0x005a while
	 * cancel is 0x0116. Swapping one for the other compiles without complaint but selects a
	 * different entry.
	 */
	public static final int action_add_bookmark = 0x7f0e001d;
	public static final int action_allow = 0x7f0e0099;
	public static final int action_auto = 0x7f0e0085;
	public static final int action_back = 0x7f0e0079;
	public static final int action_blank = 0x7f0e0052;
	public static final int action_bookmarks = 0x7f0e001c;
	public static final int action_cancel = 0x7f0e005a;
	public static final int action_copy = 0x7f0e001e;
	public static final int action_delete = 0x7f0e0051;
	public static final int action_dont_allow = 0x7f0e009a;
	public static final int action_download = 0x7f0e004c;
	public static final int action_edit = 0x7f0e0075;
	public static final int action_find = 0x7f0e007a;
	public static final int action_follow_me = 0x7f0e0086;
	public static final int action_forward = 0x7f0e001f;
	public static final int action_history = 0x7f0e001b;
	public static final int action_homepage = 0x7f0e0078;
	public static final int action_incognito = 0x7f0e0076;
	public static final int action_manual = 0x7f0e0084;
	public static final int action_new_tab = 0x7f0e0019;
	/**
	 * action_no (0x0069) and action_yes (0x0068) are adjacent, with yes one below no. The plain
	 * yes (0x00a2) and no (0x00a3) are also adjacent but sit in another region. The two pairs are
	 * not interchangeable.
	 */
	public static final int action_no = 0x7f0e0069;
	public static final int action_ok = 0x7f0e0058;
	public static final int action_open = 0x7f0e004d;
	public static final int action_refresh = 0x7f0e0018;
	public static final int action_settings = 0x7f0e0038;
	public static final int action_share = 0x7f0e001a;
	public static final int action_webpage = 0x7f0e0062;
	public static final int action_websearch = 0x7f0e0017;
	public static final int action_yes = 0x7f0e0068;
	public static final int active_until = 0x7f0e018c;
	public static final int advanced = 0x7f0e0032;
	public static final int advertisement = 0x7f0e016d;
	public static final int agent = 0x7f0e0024;
	/**
	 * The four agent_ variants cluster at 0x0053 to 0x0056 in the order default, desktop, mobile,
	 * custom, while their names sort as custom, default, desktop, mobile. In the listing
	 * agent_custom comes first but holds the highest value, 0x0056. The bare agent field is 0x0024
	 * and stands apart from the four.
	 */
	public static final int agent_custom = 0x7f0e0056;
	public static final int agent_default = 0x7f0e0053;
	public static final int agent_desktop = 0x7f0e0054;
	public static final int agent_mobile = 0x7f0e0055;
	public static final int all_countries = 0x7f0e01b3;
	public static final int allow_to_be_a_peer = 0x7f0e01be;
	public static final int android_open_source_project = 0x7f0e00ab;
	public static final int anonymous_browsing = 0x7f0e01b5;
	public static final int apache = 0x7f0e0036;
	/**
	 * The six apk_ fields lie between 0x0127 and 0x012c. apk_back_title (0x0127) comes just before
	 * apk_back_msg (0x0128) in value, though msg sorts first by name, so a title/message pair
	 * cannot be found by name order.
	 */
	public static final int apk_back_msg = 0x7f0e0128;
	public static final int apk_back_title = 0x7f0e0127;
	public static final int apk_dl_notify = 0x7f0e012b;
	public static final int apk_install = 0x7f0e0129;
	public static final int apk_install_title2 = 0x7f0e012c;
	public static final int apk_open = 0x7f0e012a;
	public static final int app_name = 0x7f0e0014;
	public static final int app_name_full = 0x7f0e010d;
	public static final int app_slogan = 0x7f0e010e;
	public static final int apps = 0x7f0e00bd;
	/**
	 * Only the two auth_ constants live here, at 0x00e3 and 0x00e2. The second listed holds the
	 * lower value, which again shows that listing order and numbering are independent.
	 */
	public static final int auth_google_play_services_client_facebook_display_name = 0x7f0e00e3;
	public static final int auth_google_play_services_client_google_display_name = 0x7f0e00e2;
	public static final int back_to = 0x7f0e0136;
	public static final int blank = 0x7f0e0109;
	public static final int block = 0x7f0e003c;
	public static final int block_ads = 0x7f0e0094;
	public static final int blog = 0x7f0e0147;
	public static final int bonus = 0x7f0e0194;
	public static final int bookmark_export_path = 0x7f0e00b8;
	public static final int bookmark_settings = 0x7f0e00b9;
	public static final int browser = 0x7f0e00bc;
	public static final int browser_onboarding_text = 0x7f0e014e;
	public static final int browsing_from = 0x7f0e0156;
	public static final int btn_apk_unknown_settings = 0x7f0e0113;
	public static final int btn_clear_cache = 0x7f0e0114;
	public static final int btn_clear_data = 0x7f0e0115;
	public static final int btn_vpn_create = 0x7f0e0112;
	public static final int buffering = 0x7f0e015f;
	public static final int bug = 0x7f0e011f;
	public static final int cache = 0x7f0e003a;
	/**
	 * Takes 0x0116. The similarly named _cancel near the end of the class is 0x0117, one higher,
	 * and action_cancel is 0x005a. These are three distinct fields with three different values, so
	 * renaming or merging them changes which entry a caller receives.
	 */
	public static final int cancel = 0x7f0e0116;
	public static final int cannot_download = 0x7f0e007c;
	public static final int cant_download_file = 0x7f0e0181;
	public static final int cant_open_vpn = 0x7f0e0126;
	/**
	 * The three cast_notification_ values run 0x00e4 connecting, 0x00e5 connected, 0x00e6
	 * disconnect. The numeric order follows that sequence rather than the alphabetical one, where
	 * connected comes before connecting.
	 */
	public static final int cast_notification_connected_message = 0x7f0e00e5;
	public static final int cast_notification_connecting_message = 0x7f0e00e4;
	public static final int cast_notification_disconnect = 0x7f0e00e6;
	public static final int change = 0x7f0e0142;
	public static final int change_country = 0x7f0e0150;
	public static final int change_the_country_onboarding = 0x7f0e014c;
	public static final int changing_country = 0x7f0e013b;
	public static final int check_for_updates = 0x7f0e015d;
	public static final int checking_for_updates = 0x7f0e015e;
	public static final int clear_browsing_history = 0x7f0e00c6;
	public static final int clear_cache = 0x7f0e0088;
	public static final int clear_cookies = 0x7f0e004a;
	public static final int clear_cookies_exit = 0x7f0e00a4;
	/**
	 * clear_history (0x01c1) is one of four separate history-clearing entries. The others are
	 * title_clear_history 0x0064, message_clear_history 0x008b and clear_history_exit 0x00a5.
	 * Picking the wrong one compiles fine but points at a different entry.
	 */
	public static final int clear_history = 0x7f0e01c1;
	public static final int clear_history_exit = 0x7f0e00a5;
	public static final int client_id = 0x7f0e010a;
	/**
	 * The long common_ run spans low values 0x00e7 (the notification ticker entry) through 0x0106
	 * (the sign-in-failed text). Inside that span, title, text and button fields for the same
	 * topic are not always consecutive. install_title is 0x00ec and install_button is 0x00ef, with
	 * the two install_text fields at 0x00ed and 0x00ee between them.
	 */
	public static final int common_android_wear_notification_needs_update_text = 0x7f0e00e9;
	public static final int common_android_wear_update_text = 0x7f0e00f6;
	public static final int common_android_wear_update_title = 0x7f0e00f4;
	public static final int common_google_play_services_api_unavailable_text = 0x7f0e0104;
	public static final int common_google_play_services_enable_button = 0x7f0e00f2;
	public static final int common_google_play_services_enable_text = 0x7f0e00f1;
	public static final int common_google_play_services_enable_title = 0x7f0e00f0;
	public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0e00eb;
	public static final int common_google_play_services_install_button = 0x7f0e00ef;
	public static final int common_google_play_services_install_text_phone = 0x7f0e00ed;
	public static final int common_google_play_services_install_text_tablet = 0x7f0e00ee;
	public static final int common_google_play_services_install_title = 0x7f0e00ec;
	public static final int common_google_play_services_invalid_account_text = 0x7f0e00fc;
	public static final int common_google_play_services_invalid_account_title = 0x7f0e00fb;
	public static final int common_google_play_services_needs_enabling_title = 0x7f0e00ea;
	public static final int common_google_play_services_network_error_text = 0x7f0e00fa;
	public static final int common_google_play_services_network_error_title = 0x7f0e00f9;
	public static final int common_google_play_services_notification_needs_update_title = 0x7f0e00e8;
	public static final int common_google_play_services_notification_ticker = 0x7f0e00e7;
	public static final int common_google_play_services_sign_in_failed_text = 0x7f0e0106;
	public static final int common_google_play_services_sign_in_failed_title = 0x7f0e0105;
	public static final int common_google_play_services_unknown_issue = 0x7f0e00fd;
	public static final int common_google_play_services_unsupported_text = 0x7f0e00ff;
	public static final int common_google_play_services_unsupported_title = 0x7f0e00fe;
	public static final int common_google_play_services_update_button = 0x7f0e0100;
	public static final int common_google_play_services_update_text = 0x7f0e00f5;
	public static final int common_google_play_services_update_title = 0x7f0e00f3;
	public static final int common_google_play_services_updating_text = 0x7f0e00f8;
	public static final int common_google_play_services_updating_title = 0x7f0e00f7;
	public static final int common_open_on_phone = 0x7f0e0103;
	public static final int common_signin_button_text = 0x7f0e0101;
	public static final int common_signin_button_text_long = 0x7f0e0102;
	public static final int connection_failed = 0x7f0e00c2;
	public static final int cookies = 0x7f0e003e;
	public static final int create = 0x7f0e0186;
	public static final int create_account = 0x7f0e0187;
	public static final int create_calendar_message = 0x7f0e00e1;
	public static final int create_calendar_title = 0x7f0e00e0;
	public static final int custom = 0x7f0e002a;
	public static final int custom_url = 0x7f0e0090;
	/**
	 * Java identifiers cannot begin with a digit, which is why the number trails the word here.
	 * The value is 0x01b2.
	 */
	public static final int days_7 = 0x7f0e01b2;
	public static final int debug = 0x7f0e011a;
	public static final int decline = 0x7f0e00df;
	public static final int deleted_tab = 0x7f0e00ad;
	public static final int desk = 0x7f0e0029;
	public static final int dialog_adobe_dead = 0x7f0e005c;
	public static final int dialog_adobe_not_installed = 0x7f0e005d;
	public static final int dialog_adobe_unsupported = 0x7f0e005e;
	public static final int dialog_bookmark = 0x7f0e0050;
	public static final int dialog_cookies = 0x7f0e0067;
	public static final int dialog_download = 0x7f0e0059;
	public static final int dialog_history = 0x7f0e0066;
	public static final int dialog_image = 0x7f0e004b;
	public static final int dialog_import_error = 0x7f0e0071;
	public static final int dialog_link = 0x7f0e004e;
	public static final int dialog_reflow_warning = 0x7f0e0063;
	public static final int dialog_title_share = 0x7f0e004f;
	public static final int disliked_it = 0x7f0e01a5;
	public static final int dont_ask_again = 0x7f0e0160;
	public static final int dont_contribute = 0x7f0e01b9;
	public static final int download = 0x7f0e0031;
	public static final int download_manager_disabled = 0x7f0e0081;
	public static final int download_no_sdcard_dlg_msg = 0x7f0e007e;
	public static final int download_no_sdcard_dlg_title = 0x7f0e007d;
	public static final int download_pending = 0x7f0e007b;
	public static final int download_sdcard_busy_dlg_msg = 0x7f0e0080;
	public static final int download_sdcard_busy_dlg_title = 0x7f0e007f;
	public static final int drawer_close = 0x7f0e0016;
	public static final int drawer_open = 0x7f0e0015;
	public static final int email = 0x7f0e0026;
	public static final int email_in_use = 0x7f0e0199;
	public static final int email_not_allow = 0x7f0e0195;
	public static final int email_not_registered = 0x7f0e0196;
	public static final int email_not_valid = 0x7f0e018f;
	public static final int enter_site_to_access = 0x7f0e00bf;
	public static final int error_try_again = 0x7f0e0197;
	public static final int export_bookmarks = 0x7f0e00b6;
	public static final int facebook = 0x7f0e016f;
	public static final int failed = 0x7f0e0124;
	public static final int failed_downloading = 0x7f0e01ac;
	/**
	 * Java names are case-sensitive, so the capital letter in this identifier must be matched
	 * exactly by every caller. The same applies to fullScreenOption (0x0049), which is a separate
	 * field from the all-lowercase fullscreen (0x002d). They differ in value as well as in case.
	 */
	public static final int family_or_Friend = 0x7f0e0170;
	public static final int faq = 0x7f0e012d;
	public static final int feedback = 0x7f0e0176;
	public static final int flash = 0x7f0e0027;
	public static final int folder_custom = 0x7f0e00a7;
	public static final int folder_default = 0x7f0e00a6;
	public static final int free = 0x7f0e019b;
	public static final int free_trial = 0x7f0e019a;
	public static final int freeware = 0x7f0e00aa;
	public static final int from = 0x7f0e0133;
	public static final int fullScreenOption = 0x7f0e0049;
	public static final int fullscreen = 0x7f0e002d;
	public static final int ga_trackingId = 0x7f0e0108;
	public static final int general = 0x7f0e0180;
	public static final int get_hola_premium = 0x7f0e01bc;
	public static final int get_premium_msg = 0x7f0e01bd;
	public static final int github = 0x7f0e0035;
	public static final int google = 0x7f0e0020;
	public static final int google_play_recommendation = 0x7f0e016e;
	public static final int google_suggestions = 0x7f0e009e;
	public static final int gps_promotion1 = 0x7f0e01c4;
	public static final int hated_it = 0x7f0e01a4;
	public static final int have_an_account = 0x7f0e0188;
	public static final int having_problems_with = 0x7f0e0143;
	public static final int hello_world = 0x7f0e0077;
	public static final int help = 0x7f0e012e;
	public static final int help_center = 0x7f0e0148;
	public static final int help_feedback = 0x7f0e0145;
	public static final int help_the_project = 0x7f0e016b;
	public static final int here = 0x7f0e01c0;
	/**
	 * The hint_lum_ trio runs username 0x0164, zone 0x0165, password 0x0166, followed by
	 * title_lum_sign_in at 0x0167. Four related fields occupy four consecutive values even though
	 * they are scattered through the alphabetical listing.
	 */
	public static final int hint_lum_password = 0x7f0e0166;
	public static final int hint_lum_username = 0x7f0e0164;
	public static final int hint_lum_zone = 0x7f0e0165;
	/**
	 * hint_password (0x009d) and hint_username (0x009c) form their own adjacent pair, separate
	 * from the hint_lum_ fields above. Username sits one below password in both pairs.
	 */
	public static final int hint_password = 0x7f0e009d;
	public static final int hint_title = 0x7f0e0072;
	public static final int hint_url = 0x7f0e0073;
	public static final int hint_username = 0x7f0e009c;
	public static final int history = 0x7f0e0025;
	public static final int history_cleared = 0x7f0e00c7;
	public static final int hola_failed = 0x7f0e0125;
	public static final int hola_is_free = 0x7f0e01b8;
	public static final int hola_is_peer = 0x7f0e00d5;
	public static final int hola_prem = 0x7f0e01b1;
	public static final int hola_premium = 0x7f0e01ba;
	public static final int home = 0x7f0e002b;
	public static final int hphosts_ad_server_list = 0x7f0e00ac;
	public static final int i_got_it = 0x7f0e00d6;
	public static final int import_backup = 0x7f0e00b7;
	public static final int import_bookmark_error = 0x7f0e00ba;
	public static final int importbookmarks = 0x7f0e003f;
	public static final int incognito_cookies = 0x7f0e0082;
	public static final int intent_share_body = 0x7f0e00c0;
	public static final int issue_report = 0x7f0e017e;
	public static final int its_okay = 0x7f0e01a6;
	public static final int java = 0x7f0e002e;
	public static final int latest_version = 0x7f0e015b;
	public static final int legal_desc = 0x7f0e0184;
	public static final int less = 0x7f0e00ce;
	public static final int license = 0x7f0e0034;
	public static final int license_gnu = 0x7f0e00b5;
	public static final int licenses = 0x7f0e0092;
	public static final int liked_it = 0x7f0e01a7;
	public static final int loading = 0x7f0e00cc;
	public static final int location = 0x7f0e0022;
	public static final int login = 0x7f0e0185;
	public static final int logout = 0x7f0e018e;
	public static final int love_it = 0x7f0e01ab;
	/**
	 * These three rendatia_ fields hold 0x0169, 0x016a and 0x0168. In the listing they stand
	 * between love_it and magazine_article, so a maintainer hunting for them alphabetically under
	 * r will not find them there. Searching by identifier is more dependable than scanning.
	 */
	public static final int rendatia_auth_error = 0x7f0e0169;
	public static final int rendatia_auth_ok = 0x7f0e016a;
	public static final int rendatia_opts = 0x7f0e0168;
	public static final int magazine_article = 0x7f0e0171;
	public static final int max_tabs = 0x7f0e008d;
	public static final int message_adblock = 0x7f0e00a1;
	public static final int message_blocked_local = 0x7f0e0091;
	public static final int message_cache_cleared = 0x7f0e0089;
	public static final int message_clear_history = 0x7f0e008b;
	public static final int message_cookies_cleared = 0x7f0e008c;
	public static final int message_form_resubmission = 0x7f0e0097;
	public static final int message_import = 0x7f0e008a;
	public static final int message_link_copied = 0x7f0e008f;
	public static final int message_location = 0x7f0e0098;
	public static final int message_text_copied = 0x7f0e008e;
	public static final int message_untrusted_certificate = 0x7f0e0095;
	public static final int mobile = 0x7f0e0028;
	public static final int more = 0x7f0e00cd;
	public static final int more_options = 0x7f0e014b;
	public static final int mpl_license = 0x7f0e00a9;
	public static final int my_account = 0x7f0e00d0;
	public static final int my_apps = 0x7f0e00cb;
	/**
	 * The four name_ fields take 0x00af to 0x00b2 in the order inverted, grayscale,
	 * inverted_grayscale, normal. rendering_mode sits directly below them at 0x00ae. name_normal
	 * is the highest of the four, not the first.
	 */
	public static final int name_grayscale = 0x7f0e00b0;
	public static final int name_inverted = 0x7f0e00af;
	public static final int name_inverted_grayscale = 0x7f0e00b1;
	public static final int name_normal = 0x7f0e00b2;
	public static final int need_reboot = 0x7f0e0163;
	public static final int never_this_app = 0x7f0e013f;
	public static final int new_version = 0x7f0e015a;
	public static final int next = 0x7f0e0118;
	public static final int no = 0x7f0e00a3;
	public static final int no_internet_connection_is_available = 0x7f0e0140;
	/**
	 * no_lib_title (0x0130) is one below no_lib_reinstall (0x0131), and no_sdcard_title (0x0134)
	 * is one below no_sdcard_msg (0x0135). In these pairs the title always takes the lower number,
	 * even where the other field sorts first by name.
	 */
	public static final int no_lib_reinstall = 0x7f0e0131;
	public static final int no_lib_title = 0x7f0e0130;
	public static final int no_premium_membership = 0x7f0e0191;
	public static final int no_sdcard_msg = 0x7f0e0135;
	public static final int no_sdcard_title = 0x7f0e0134;
	public static final int not_a_peer = 0x7f0e019d;
	public static final int not_email_app = 0x7f0e0183;
	public static final int not_peer_msg = 0x7f0e00d7;
	public static final int not_working_title = 0x7f0e0141;
	public static final int ok = 0x7f0e00c1;
	public static final int ok_got_it = 0x7f0e00be;
	public static final int open_play = 0x7f0e0132;
	public static final int open_wifi_settings = 0x7f0e0162;
	public static final int opening = 0x7f0e013a;
	public static final int other = 0x7f0e0175;
	public static final int overViewMode = 0x7f0e0045;
	public static final int paid = 0x7f0e0193;
	public static final int password = 0x7f0e0023;
	/**
	 * password_empty is 0x0190 and password is 0x0023. The bare word and its prefixed variants are
	 * independent entries that share nothing but the name stem.
	 */
	public static final int password_empty = 0x7f0e0190;
	public static final int pay_five_dollar = 0x7f0e01a1;
	public static final int peer_status = 0x7f0e00d8;
	public static final int peer_to_peer = 0x7f0e019e;
	public static final int per_month = 0x7f0e01a0;
	public static final int per_year = 0x7f0e019f;
	public static final int per_year_per_month = 0x7f0e01b6;
	public static final int please_enter_translation = 0x7f0e01b0;
	public static final int please_rate_us = 0x7f0e01a9;
	public static final int please_try_again_later = 0x7f0e00c3;
	public static final int popular = 0x7f0e00c8;
	public static final int popular_apps = 0x7f0e00ca;
	public static final int popular_in = 0x7f0e0137;
	public static final int popular_list = 0x7f0e00cf;
	public static final int popular_sites = 0x7f0e00c9;
	public static final int popular_sites_in = 0x7f0e0182;
	/**
	 * The two post_country_change_ entries are consecutive, browser at 0x013c and non_browser at
	 * 0x013d. They do not sit next to change_country (0x0150) or changing_country (0x013b) in
	 * value, apart from changing_country happening to fall one below the browser variant.
	 */
	public static final int post_country_change_browser = 0x7f0e013c;
	public static final int post_country_change_non_browser = 0x7f0e013d;
	public static final int powered_by_google = 0x7f0e009f;
	public static final int premium_issue = 0x7f0e0192;
	public static final int rate = 0x7f0e00c5;
	public static final int rate_in_google = 0x7f0e01aa;
	/**
	 * The rate_us family is split across two regions. rate_us_msg, rate_us_on_google_play,
	 * rate_us_three_stars_title and rate_us_hint run 0x017a to 0x017d in that order. rate_us
	 * itself is 0x01a8, and rate is 0x00c5.
	 */
	public static final int rate_us = 0x7f0e01a8;
	public static final int rate_us_hint = 0x7f0e017d;
	public static final int rate_us_msg = 0x7f0e017a;
	public static final int rate_us_on_google_play = 0x7f0e017b;
	public static final int rate_us_three_stars_title = 0x7f0e017c;
	public static final int read_more = 0x7f0e00d9;
	public static final int recent_apps = 0x7f0e00da;
	public static final int recommended = 0x7f0e0041;
	public static final int reflow = 0x7f0e003b;
	public static final int rendering_mode = 0x7f0e00ae;
	public static final int report_a_problem = 0x7f0e0149;
	public static final int restore = 0x7f0e0046;
	public static final int retry = 0x7f0e0139;
	public static final int saveTab = 0x7f0e002f;
	public static final int search = 0x7f0e0042;
	public static final int search_hint = 0x7f0e0043;
	public static final int search_or_type_url = 0x7f0e0159;
	public static final int select_country = 0x7f0e014f;
	public static final int select_string = 0x7f0e01af;
	public static final int send = 0x7f0e0178;
	public static final int send_bug_mail_body = 0x7f0e0123;
	public static final int send_bug_mail_body_break = 0x7f0e010b;
	public static final int send_bug_mail_subject = 0x7f0e0122;
	public static final int send_feedback = 0x7f0e01a3;
	public static final int send_translation = 0x7f0e01ae;
	public static final int settings = 0x7f0e0021;
	public static final int settings_dbg = 0x7f0e017f;
	public static final int settings_title = 0x7f0e0030;
	public static final int settingshelp = 0x7f0e002c;
	public static final int share = 0x7f0e011b;
	public static final int share_app_url = 0x7f0e010c;
	public static final int share_chooser_title = 0x7f0e011e;
	public static final int share_popup_msg = 0x7f0e014a;
	public static final int share_with_friends = 0x7f0e01a2;
	public static final int show_popular_list = 0x7f0e0179;
	public static final int size = 0x7f0e0040;
	/**
	 * The five size_ fields map descending size onto ascending value: largest 0x006b, large
	 * 0x006c, normal 0x006d, small 0x006e, smallest 0x006f. title_text_size sits just below at
	 * 0x006a. Because the names sort differently from the values, a loop over fields by name would
	 * not visit them from largest to smallest.
	 */
	public static final int size_large = 0x7f0e006c;
	public static final int size_largest = 0x7f0e006b;
	public static final int size_normal = 0x7f0e006d;
	public static final int size_small = 0x7f0e006e;
	public static final int size_smallest = 0x7f0e006f;
	public static final int software_license = 0x7f0e0151;
	public static final int source = 0x7f0e0033;
	public static final int space_name = 0x7f0e0111;
	public static final int started_on = 0x7f0e018b;
	public static final int status = 0x7f0e019c;
	public static final int status_bar_notification_info_overflow = 0x7f0e0011;
	public static final int stay_a_peer = 0x7f0e01bb;
	public static final int stock_browser_available = 0x7f0e0048;
	public static final int stock_browser_unavailable = 0x7f0e0047;
	public static final int store_picture_message = 0x7f0e00dd;
	public static final int store_picture_title = 0x7f0e00dc;
	public static final int subscription = 0x7f0e018a;
	public static final int suggestion = 0x7f0e0093;
	public static final int suggestions = 0x7f0e0177;
	public static final int support = 0x7f0e012f;
	public static final int svc_name = 0x7f0e010f;
	public static final int switch_off_unblocker = 0x7f0e0158;
	public static final int sync_history = 0x7f0e00b3;
	public static final int tell_your_friends = 0x7f0e0146;
	public static final int terms_of_service = 0x7f0e01c2;
	/**
	 * The title_ fields are spread between 0x0037 (title_activity_new_settings) and 0x0167
	 * (title_lum_sign_in), not in one block. A title and the body it pairs with can be far apart.
	 * title_adblock is 0x00a0 and message_adblock is 0x00a1, but title_flash is 0x0083 while flash
	 * is 0x0027.
	 */
	public static final int title_activity_new_settings = 0x7f0e0037;
	public static final int title_adblock = 0x7f0e00a0;
	public static final int title_chooser = 0x7f0e00bb;
	public static final int title_clear_cookies = 0x7f0e0065;
	public static final int title_clear_history = 0x7f0e0064;
	public static final int title_custom_homepage = 0x7f0e0061;
	public static final int title_download_location = 0x7f0e0060;
	public static final int title_edit_bookmark = 0x7f0e0074;
	public static final int title_error = 0x7f0e0070;
	public static final int title_file_chooser = 0x7f0e00b4;
	public static final int title_flash = 0x7f0e0083;
	public static final int title_form_resubmission = 0x7f0e0096;
	public static final int title_hear_about = 0x7f0e016c;
	public static final int title_lum_sign_in = 0x7f0e0167;
	public static final int title_search_engine = 0x7f0e0057;
	public static final int title_sign_in = 0x7f0e009b;
	public static final int title_text_size = 0x7f0e006a;
	public static final int title_user_agent = 0x7f0e005f;
	public static final int title_warning = 0x7f0e005b;
	public static final int translate = 0x7f0e00d2;
	public static final int translate_to = 0x7f0e01ad;
	public static final int translation = 0x7f0e00d3;
	public static final int twitter = 0x7f0e0172;
	/**
	 * unblock_suggest_is_on (0x0154) sits below unblock_suggest_is_off (0x0155), while
	 * unblocker_is_off (0x0152) sits below unblocker_is_on (0x0153). The on/off order is therefore
	 * reversed between the two pairs, and code must not derive one state's id from the other's by
	 * adding or subtracting 1.
	 */
	public static final int unblock_suggest_is_off = 0x7f0e0155;
	public static final int unblock_suggest_is_on = 0x7f0e0154;
	public static final int unblocker = 0x7f0e00d1;
	public static final int unblocker_is_off = 0x7f0e0152;
	public static final int unblocker_is_on = 0x7f0e0153;
	public static final int unblocker_is_running = 0x7f0e0157;
	/**
	 * The identifier is spelled exactly as shown, and every reference must use that spelling, or
	 * compilation fails with an unknown symbol.
	 */
	public static final int unlimited_data_transfare = 0x7f0e01b4;
	public static final int untitled = 0x7f0e00a8;
	public static final int update = 0x7f0e015c;
	public static final int upgrade = 0x7f0e018d;
	public static final int url_twitter = 0x7f0e0087;
	public static final int using_from = 0x7f0e0138;
	public static final int version = 0x7f0e0039;
	public static final int vpnMessage = 0x7f0e0121;
	public static final int vpnTitle = 0x7f0e0120;
	public static final int vpn_not_granted = 0x7f0e011d;
	public static final int vpn_off = 0x7f0e011c;
	public static final int vpn_svc_name = 0x7f0e0110;
	public static final int wallet_buy_button_place_holder = 0x7f0e0107;
	public static final int web = 0x7f0e00c4;
	public static final int website_search_engine = 0x7f0e0173;
	public static final int websites = 0x7f0e00db;
	public static final int welcome_to = 0x7f0e01b7;
	public static final int welcome_to_hola = 0x7f0e014d;
	public static final int welcome_to_hola_vpn = 0x7f0e00d4;
	public static final int wideViewPort = 0x7f0e0044;
	public static final int wifi_settings = 0x7f0e0161;
	public static final int window = 0x7f0e003d;
	public static final int would_you_like_to_unblock = 0x7f0e013e;
	public static final int wrong_password = 0x7f0e0198;
	public static final int yes = 0x7f0e00a2;
	public static final int yes_notify_hola = 0x7f0e0144;
	public static final int youtube = 0x7f0e0174;

	/**
	 * The two-letter block begins here. Its lowest value, 0x01c6, sits one above 0x01c5, the
	 * highest word-named value (access_from), and its highest, 0x02d5, is the largest value in the
	 * class. The block has 272 fields, and the span 0x01c6 to 0x02d5 holds 272 values. These
	 * fields are listed by name, but their values follow a different order. AE is 0x02c6 while AF,
	 * the next name, is 0x01c6.
	 */
	public static final int AC = 0x7f0e01c9;
	public static final int AD = 0x7f0e01cc;
	public static final int AE = 0x7f0e02c6;
	public static final int AF = 0x7f0e01c6;
	public static final int AG = 0x7f0e01d0;
	public static final int AI = 0x7f0e01ce;
	public static final int AL = 0x7f0e01c7;
	public static final int AM = 0x7f0e01d2;
	public static final int AN = 0x7f0e026d;
	public static final int AO = 0x7f0e01cd;
	public static final int AQ = 0x7f0e01cf;
	public static final int AR = 0x7f0e01d1;
	public static final int AS = 0x7f0e01cb;
	public static final int AT = 0x7f0e01d5;
	public static final int AU = 0x7f0e01d4;
	public static final int AW = 0x7f0e01d3;
	public static final int AX = 0x7f0e01d6;
	public static final int AZ = 0x7f0e01d7;
	public static final int BA = 0x7f0e01e3;
	public static final int BB = 0x7f0e01db;
	public static final int BD = 0x7f0e01da;
	public static final int BE = 0x7f0e01dd;
	public static final int BF = 0x7f0e01ec;
	public static final int BG = 0x7f0e01eb;
	public static final int BH = 0x7f0e01d9;
	public static final int BI = 0x7f0e01ed;
	public static final int BJ = 0x7f0e01df;
	public static final int BL = 0x7f0e0290;
	public static final int BM = 0x7f0e01e0;
	public static final int BN = 0x7f0e01ea;
	public static final int BO = 0x7f0e01e2;
	public static final int BQ = 0x7f0e01e7;
	public static final int BR = 0x7f0e01e6;
	public static final int BS = 0x7f0e01d8;
	public static final int BT = 0x7f0e01e1;
	public static final int BV = 0x7f0e01e5;
	public static final int BW = 0x7f0e01e4;
	public static final int BY = 0x7f0e01dc;
	public static final int BZ = 0x7f0e01de;
	public static final int CA = 0x7f0e01f0;
	public static final int CC = 0x7f0e01f9;
	public static final int CD = 0x7f0e01fd;
	public static final int CF = 0x7f0e01f4;
	public static final int CG = 0x7f0e01fc;
	public static final int CH = 0x7f0e02ae;
	public static final int CI = 0x7f0e0204;
	public static final int CK = 0x7f0e01fe;
	public static final int CL = 0x7f0e01f6;
	public static final int CM = 0x7f0e01ef;
	public static final int CN = 0x7f0e01f7;
	public static final int CO = 0x7f0e01fa;
	public static final int CP = 0x7f0e01ca;
	public static final int CR = 0x7f0e01ff;
	public static final int CS = 0x7f0e029c;
	public static final int CT = 0x7f0e01f1;
	public static final int CU = 0x7f0e0201;
	public static final int CV = 0x7f0e01f2;
	public static final int CX = 0x7f0e01f8;
	public static final int CY = 0x7f0e0202;
	public static final int CZ = 0x7f0e0203;
	public static final int DD = 0x7f0e020b;
	public static final int DE = 0x7f0e0221;
	public static final int DG = 0x7f0e0205;
	public static final int DJ = 0x7f0e0207;
	public static final int DK = 0x7f0e0206;
	public static final int DM = 0x7f0e0208;
	public static final int DO = 0x7f0e0209;
	/**
	 * DZ holds 0x01c8, one of the lowest values in this block, although it is listed among the D
	 * names. A table built by sorting these fields by value would place it near the start, beside
	 * AF (0x01c6) and AL (0x01c7).
	 */
	public static final int DZ = 0x7f0e01c8;
	public static final int EA = 0x7f0e020c;
	public static final int EC = 0x7f0e020d;
	public static final int EE = 0x7f0e0213;
	public static final int EG = 0x7f0e020e;
	public static final int EH = 0x7f0e02d2;
	public static final int ER = 0x7f0e0212;
	public static final int ES = 0x7f0e02a7;
	public static final int ET = 0x7f0e0214;
	public static final int EU = 0x7f0e0210;
	public static final int FI = 0x7f0e0218;
	public static final int FJ = 0x7f0e0217;
	public static final int FK = 0x7f0e0215;
	public static final int FM = 0x7f0e025f;
	public static final int FO = 0x7f0e0216;
	public static final int FQ = 0x7f0e021d;
	public static final int FR = 0x7f0e0219;
	public static final int FX = 0x7f0e025d;
	public static final int GA = 0x7f0e021e;
	public static final int GB = 0x7f0e02c7;
	public static final int GD = 0x7f0e0226;
	public static final int GE = 0x7f0e0220;
	public static final int GF = 0x7f0e021a;
	public static final int GG = 0x7f0e022a;
	public static final int GH = 0x7f0e0222;
	public static final int GI = 0x7f0e0223;
	public static final int GL = 0x7f0e0225;
	public static final int GM = 0x7f0e021f;
	public static final int GN = 0x7f0e022b;
	public static final int GP = 0x7f0e0227;
	public static final int GQ = 0x7f0e0211;
	public static final int GR = 0x7f0e0224;
	public static final int GS = 0x7f0e02a5;
	public static final int GT = 0x7f0e0229;
	public static final int GU = 0x7f0e0228;
	public static final int GW = 0x7f0e022c;
	public static final int GY = 0x7f0e022d;
	public static final int HK = 0x7f0e0231;
	public static final int HM = 0x7f0e022f;
	public static final int HN = 0x7f0e0230;
	/**
	 * HR holds 0x0200, which sits inside the span used by the C names, between CR (0x01ff) and CU
	 * (0x0201), rather than near HK through HU (0x0230 to 0x0232).
	 */
	public static final int HR = 0x7f0e0200;
	public static final int HT = 0x7f0e022e;
	public static final int HU = 0x7f0e0232;
	public static final int IC = 0x7f0e0233;
	public static final int ID = 0x7f0e0236;
	public static final int IE = 0x7f0e0239;
	public static final int IL = 0x7f0e023b;
	public static final int IM = 0x7f0e023a;
	public static final int IN = 0x7f0e0235;
	public static final int IO = 0x7f0e01e8;
	public static final int IQ = 0x7f0e0238;
	public static final int IR = 0x7f0e0237;
	public static final int IS = 0x7f0e0234;
	public static final int IT = 0x7f0e023c;
	public static final int JE = 0x7f0e023f;
	public static final int JM = 0x7f0e023d;
	public static final int JO = 0x7f0e0241;
	public static final int JP = 0x7f0e023e;
	public static final int JT = 0x7f0e0240;
	public static final int KE = 0x7f0e0243;
	public static final int KG = 0x7f0e0246;
	public static final int KH = 0x7f0e01ee;
	public static final int KI = 0x7f0e0244;
	public static final int KM = 0x7f0e01fb;
	public static final int KN = 0x7f0e0292;
	public static final int KP = 0x7f0e0276;
	public static final int KR = 0x7f0e02a6;
	public static final int KW = 0x7f0e0245;
	public static final int KY = 0x7f0e01f3;
	public static final int KZ = 0x7f0e0242;
	public static final int LA = 0x7f0e0247;
	public static final int LB = 0x7f0e0249;
	public static final int LC = 0x7f0e0293;
	public static final int LI = 0x7f0e024d;
	public static final int LK = 0x7f0e02a8;
	public static final int LR = 0x7f0e024b;
	public static final int LS = 0x7f0e024a;
	public static final int LT = 0x7f0e024e;
	public static final int LU = 0x7f0e024f;
	public static final int LV = 0x7f0e0248;
	public static final int LY = 0x7f0e024c;
	public static final int MA = 0x7f0e0266;
	public static final int MC = 0x7f0e0262;
	public static final int MD = 0x7f0e0261;
	public static final int ME = 0x7f0e0264;
	public static final int MF = 0x7f0e0294;
	public static final int MG = 0x7f0e0252;
	public static final int MH = 0x7f0e0258;
	public static final int MI = 0x7f0e0260;
	public static final int MK = 0x7f0e0251;
	public static final int ML = 0x7f0e0256;
	public static final int MM = 0x7f0e0268;
	public static final int MN = 0x7f0e0263;
	public static final int MO = 0x7f0e0250;
	public static final int MP = 0x7f0e0278;
	public static final int MQ = 0x7f0e0259;
	public static final int MR = 0x7f0e025a;
	public static final int MS = 0x7f0e0265;
	public static final int MT = 0x7f0e0257;
	public static final int MU = 0x7f0e025b;
	public static final int MV = 0x7f0e0255;
	public static final int MW = 0x7f0e0253;
	public static final int MX = 0x7f0e025e;
	public static final int MY = 0x7f0e0254;
	public static final int MZ = 0x7f0e0267;
	public static final int NA = 0x7f0e0269;
	public static final int NC = 0x7f0e026f;
	public static final int NE = 0x7f0e0272;
	public static final int NF = 0x7f0e0275;
	public static final int NG = 0x7f0e0273;
	public static final int NI = 0x7f0e0271;
	public static final int NL = 0x7f0e026c;
	public static final int NO = 0x7f0e0279;
	public static final int NP = 0x7f0e026b;
	public static final int NQ = 0x7f0e020a;
	public static final int NR = 0x7f0e026a;
	public static final int NT = 0x7f0e026e;
	public static final int NU = 0x7f0e0274;
	public static final int NZ = 0x7f0e0270;
	public static final int OM = 0x7f0e027a;
	public static final int PA = 0x7f0e027f;
	public static final int PC = 0x7f0e027b;
	public static final int PE = 0x7f0e0284;
	public static final int PF = 0x7f0e021b;
	public static final int PG = 0x7f0e0281;
	public static final int PH = 0x7f0e0285;
	public static final int PK = 0x7f0e027c;
	public static final int PL = 0x7f0e0287;
	public static final int PM = 0x7f0e0295;
	public static final int PN = 0x7f0e0286;
	public static final int PR = 0x7f0e0289;
	public static final int PS = 0x7f0e027e;
	public static final int PT = 0x7f0e0288;
	public static final int PU = 0x7f0e02c1;
	public static final int PW = 0x7f0e027d;
	public static final int PY = 0x7f0e0282;
	public static final int PZ = 0x7f0e0280;
	public static final int QA = 0x7f0e028a;
	public static final int QO = 0x7f0e028b;
	public static final int RE = 0x7f0e028f;
	public static final int RO = 0x7f0e028c;
	public static final int RS = 0x7f0e029b;
	public static final int RU = 0x7f0e028d;
	public static final int RW = 0x7f0e028e;
	public static final int SA = 0x7f0e0299;
	public static final int SB = 0x7f0e02a2;
	public static final int SC = 0x7f0e029d;
	public static final int SD = 0x7f0e02a9;
	public static final int SE = 0x7f0e02ad;
	public static final int SG = 0x7f0e029f;
	public static final int SH = 0x7f0e0291;
	public static final int SI = 0x7f0e02a1;
	public static final int SJ = 0x7f0e02ab;
	public static final int SK = 0x7f0e02a0;
	public static final int SL = 0x7f0e029e;
	public static final int SM = 0x7f0e0298;
	public static final int SN = 0x7f0e029a;
	public static final int SO = 0x7f0e02a3;
	public static final int SR = 0x7f0e02aa;
	public static final int ST = 0x7f0e02b0;
	public static final int SU = 0x7f0e02c5;
	public static final int SV = 0x7f0e020f;
	public static final int SY = 0x7f0e02af;
	public static final int SZ = 0x7f0e02ac;
	public static final int TA = 0x7f0e02b1;
	public static final int TC = 0x7f0e02be;
	public static final int TD = 0x7f0e01f5;
	public static final int TF = 0x7f0e021c;
	public static final int TG = 0x7f0e02b7;
	public static final int TH = 0x7f0e02b5;
	public static final int TJ = 0x7f0e02b3;
	public static final int TK = 0x7f0e02b8;
	public static final int TL = 0x7f0e02b6;
	public static final int TM = 0x7f0e02bd;
	public static final int TN = 0x7f0e02bb;
	public static final int TO = 0x7f0e02b9;
	public static final int TR = 0x7f0e02bc;
	public static final int TT = 0x7f0e02ba;
	public static final int TV = 0x7f0e02bf;
	public static final int TW = 0x7f0e02b2;
	public static final int TZ = 0x7f0e02b4;
	public static final int UA = 0x7f0e02c4;
	public static final int UG = 0x7f0e02c3;
	public static final int UM = 0x7f0e02c0;
	/**
	 * US is 0x02c8. ZZ, listed last in the block, is 0x02c9 and so lies between US and UY (0x02ca)
	 * in value. The last name is not the last number.
	 */
	public static final int US = 0x7f0e02c8;
	public static final int UY = 0x7f0e02ca;
	public static final int UZ = 0x7f0e02cb;
	public static final int VA = 0x7f0e02cd;
	public static final int VC = 0x7f0e0296;
	public static final int VD = 0x7f0e0277;
	public static final int VE = 0x7f0e02ce;
	public static final int VG = 0x7f0e01e9;
	public static final int VI = 0x7f0e02c2;
	public static final int VN = 0x7f0e02cf;
	public static final int VU = 0x7f0e02cc;
	public static final int WF = 0x7f0e02d1;
	public static final int WK = 0x7f0e02d0;
	public static final int WS = 0x7f0e0297;
	public static final int YD = 0x7f0e0283;
	public static final int YE = 0x7f0e02d3;
	public static final int YT = 0x7f0e025c;
	public static final int ZA = 0x7f0e02a4;
	public static final int ZM = 0x7f0e02d4;
	/**
	 * ZW holds 0x02d5, the highest value in the whole class, so any range check over these ids has
	 * to reach at least this far.
	 */
	public static final int ZW = 0x7f0e02d5;
	public static final int ZZ = 0x7f0e02c9;

	/**
	 * The underscore keeps this field distinct from cancel (0x0116). The two names otherwise match
	 * but hold different values, 0x0117 here. Dropping the prefix would collide with the existing
	 * field and fail to compile.
	 */
	public static final int _cancel = 0x7f0e0117;
	/**
	 * continue is a reserved word in Java and cannot be used as a field name, so the leading
	 * underscore is what makes this identifier legal. The value is 0x01c3, inside the word-named
	 * range.
	 */
	public static final int _continue = 0x7f0e01c3;
}
