/*
 * Declares the named keys of the settings store called "conf" and seeds that store the first time
 * it is opened. Each static ConfigKey adds its name to the shared ConfigKey.registry while the
 * class initializes, and loadValue maps a stored name back to its key object through findKey. The
 * constructor runs under a class-wide lock. On a store that has no initialized flag it wipes every
 * entry, writes the default country, install flag and empty apk config, and sets the flag last. On
 * later runs it only removes a cid that is not positive.
 */
package io.rendatia.app;

import android.content.Context;

/**
 * Reading, writing, deleting and clearing entries all come from StorageBase. This subclass
 * supplies the key set, the lookup from name to key, and the first-run setup.
 */
public class AppConfig extends StorageBase {

    /**
     * This flag alone decides whether the constructor wipes and seeds the store. It is private, so
     * code outside this class cannot set it and skip setup.
     */
    private static final ConfigKey initialized               = new ConfigKey("inited");
    /**
     * Each key's string is the name it is stored and registered under. Changing a string leaves
     * any value saved under the old name unreachable through that key, and two keys sharing one
     * string would leave only the later-created one in the registry. The constructor never reads
     * or writes notFirstRun; it is separate from the private initialized flag.
     */
    public static final ConfigKey notFirstRun              = new ConfigKey("not_first_run");
    public static final ConfigKey unblocker                = new ConfigKey("unblocker");
    public static final ConfigKey enableUnblockSuggest     = new ConfigKey("enable_unblock_suggest");
    public static final ConfigKey autoUnblockedApps        = new ConfigKey("auto_unblocked_apps");
    public static final ConfigKey disableUnblockSuggestByApp = new ConfigKey("disable_unblock_suggest_by_app");
    /**
     * First-time setup seeds this key with the text "{}".
     */
    public static final ConfigKey apkConfig                = new ConfigKey("apk_config");
    /**
     * First-time setup sets this key to true, right after the country default.
     */
    public static final ConfigKey install                  = new ConfigKey("install");
    public static final ConfigKey vpnEstablishFailed       = new ConfigKey("vpn_establish_failed");
    public static final ConfigKey statsPercShow            = new ConfigKey("stats_perc_show");
    public static final ConfigKey workDir                  = new ConfigKey("workdir");
    public static final ConfigKey vpnDialogShown           = new ConfigKey("vpn_dialog_shown");

    /**
     * Nothing in this class reads or writes the dbg-prefixed keys; they are declared and
     * registered like every other key.
     */
    public static final ConfigKey dbgAdd                   = new ConfigKey("dbg_add");
    public static final ConfigKey isDebug                  = new ConfigKey("is_debug");
    public static final ConfigKey dbgHolaSvc               = new ConfigKey("dbg_hola_svc");
    public static final ConfigKey isDebugLayout            = new ConfigKey("is_debug_layout");
    public static final ConfigKey dbgApi                   = new ConfigKey("dbg_api");
    public static final ConfigKey dbgClientCgiIpPort       = new ConfigKey("dbg_client_cgi_ip_port");
    public static final ConfigKey zerrLevel                = new ConfigKey("zerr_level");
    public static final ConfigKey dbgPrintConsole          = new ConfigKey("dbg_print_console");
    public static final ConfigKey dbgVpnFdPassFail         = new ConfigKey("dbg_vpn_fd_pass_fail");
    public static final ConfigKey dbgVpnArgFail            = new ConfigKey("dbg_vpn_arg_fail");
    public static final ConfigKey dbgVpnNotPreparedFail    = new ConfigKey("dbg_vpn_not_prepared_fail");
    public static final ConfigKey dbgVpnOsFail             = new ConfigKey("dbg_vpn_os_fail");
    public static final ConfigKey dbgVpnSecurityFail       = new ConfigKey("dbg_vpn_security_fail");
    public static final ConfigKey dbgVpnOtherFail          = new ConfigKey("dbg_vpn_other_fail");
    public static final ConfigKey dbgHolaSvcManual         = new ConfigKey("dbg_hola_svc_manual");
    public static final ConfigKey dbgUseApkDlLink          = new ConfigKey("dbg_use_apk_dl_link");
    public static final ConfigKey dbgApkDlLink             = new ConfigKey("dbg_apk_dl_link");
    public static final ConfigKey dbgWebview               = new ConfigKey("dbg_webview");
    public static final ConfigKey dbgWebviewUrl            = new ConfigKey("dbg_webview_url");
    public static final ConfigKey dbgNoSpace               = new ConfigKey("dbg_no_space");
    public static final ConfigKey dbgWorkdirSvcFail        = new ConfigKey("dbg_workdir_svc_fail");
    public static final ConfigKey dbgNoSpaceSystem         = new ConfigKey("dbg_no_space_system");
    public static final ConfigKey dbgClientCgi             = new ConfigKey("dbg_client_cgi");
    public static final ConfigKey dbgAndroidOs             = new ConfigKey("dbg_android_os");
    public static final ConfigKey dbgCountry               = new ConfigKey("dbg_country");
    public static final ConfigKey dbgIdleTime              = new ConfigKey("dbg_idle_time");
    public static final ConfigKey dbgShowRate              = new ConfigKey("dbg_show_rate");

    /**
     * Of the keys from here down, the constructor touches only cid and countryLocal. The rest are
     * only declared and registered here.
     */
    public static final ConfigKey svcError                 = new ConfigKey("svc_error");
    public static final ConfigKey appErrorCode             = new ConfigKey("app_error_code");
    public static final ConfigKey appErrorMsgIsHtml        = new ConfigKey("app_error_msg_is_html");
    public static final ConfigKey appErrorMsg              = new ConfigKey("app_error_msg");
    public static final ConfigKey suppKill                 = new ConfigKey("supp_kill");
    /**
     * cid is the only key checked on every construction of an already initialized store. The check
     * can delete it, so code reading cid after construction may find it absent.
     */
    public static final ConfigKey cid                      = new ConfigKey("cid");
    /**
     * First-time setup seeds this key with "us". Because every entry is cleared first, that
     * default replaces any value left from before.
     */
    public static final ConfigKey countryLocal             = new ConfigKey("country_local");
    /**
     * This key is separate from countryLocal and gets no default, so it stays empty after
     * first-time setup.
     */
    public static final ConfigKey countryLocalMyip         = new ConfigKey("country_local_myip");
    public static final ConfigKey rules                    = new ConfigKey("rules");
    public static final ConfigKey uuid                     = new ConfigKey("uuid");
    public static final ConfigKey uuidTmp                  = new ConfigKey("uuid_tmp");
    public static final ConfigKey sessionKeyJava           = new ConfigKey("session_key_java");
    public static final ConfigKey holaOn                   = new ConfigKey("hola_on");
    public static final ConfigKey vpnNeeded                = new ConfigKey("vpn_needed");
    public static final ConfigKey vpnNeededStamp           = new ConfigKey("vpn_needed_stamp");
    public static final ConfigKey holaOffExt               = new ConfigKey("hola_off_ext");
    public static final ConfigKey listPopular              = new ConfigKey("list_popular");
    public static final ConfigKey listPopularSite          = new ConfigKey("list_popular_site");
    public static final ConfigKey listBlacklist            = new ConfigKey("list_blacklist");
    public static final ConfigKey callbackJsonPerr         = new ConfigKey("callback_json_perr");
    public static final ConfigKey installedSent            = new ConfigKey("installed_sent");
    public static final ConfigKey disableChangeCountryTip  = new ConfigKey("disable_change_country_tip");
    public static final ConfigKey lastWorkingProt          = new ConfigKey("last_working_prot");
    public static final ConfigKey lastWorkingHost          = new ConfigKey("last_working_host");
    public static final ConfigKey lastProxyHost            = new ConfigKey("last_proxy_host");
    public static final ConfigKey lastWorkingProtCcgi      = new ConfigKey("last_working_prot_ccgi");
    public static final ConfigKey lastWorkingHostCcgi      = new ConfigKey("last_working_host_ccgi");
    public static final ConfigKey lastProxyHostCcgi        = new ConfigKey("last_proxy_host_ccgi");
    public static final ConfigKey gcmId                    = new ConfigKey("gcm_id");
    public static final ConfigKey vpnGranted               = new ConfigKey("vpn_granted");
    public static final ConfigKey languageEn               = new ConfigKey("language_en");
    public static final ConfigKey sharePopupShowed         = new ConfigKey("share_popup_showed");
    public static final ConfigKey apkOpened                = new ConfigKey("apk_opened");
    public static final ConfigKey browserCountry           = new ConfigKey("browser_country");
    public static final ConfigKey browserFlag              = new ConfigKey("browser_flag");
    public static final ConfigKey openedApk                = new ConfigKey("opened_apk");
    public static final ConfigKey myApps                   = new ConfigKey("my_apps");
    public static final ConfigKey appsIconSize             = new ConfigKey("apps_icon_size");
    public static final ConfigKey sendFirstUsage           = new ConfigKey("send_first_usage");
    public static final ConfigKey showPopularList          = new ConfigKey("show_popular_list");
    public static final ConfigKey hideRateUs               = new ConfigKey("hide_rate_us");
    public static final ConfigKey rateUsStars              = new ConfigKey("rate_us_stars");
    public static final ConfigKey otherVpnInstallSent      = new ConfigKey("other_vpn_install_sent");
    public static final ConfigKey otherVpnList             = new ConfigKey("other_vpn_list");
    public static final ConfigKey jsonPopup                = new ConfigKey("json_popup");
    public static final ConfigKey redirLink                = new ConfigKey("redir_link");
    public static final ConfigKey usePlaySite              = new ConfigKey("use_play_site");
    public static final ConfigKey userEmail                = new ConfigKey("user_email");
    public static final ConfigKey userPass                 = new ConfigKey("user_pass");
    public static final ConfigKey firstRunTs               = new ConfigKey("first_run_ts");
    public static final ConfigKey ratePopupInterval        = new ConfigKey("rate_popup_interval");
    public static final ConfigKey rate5WithButton          = new ConfigKey("rate_5_with_button");
    public static final ConfigKey holaUpdate               = new ConfigKey("hola_update");
    public static final ConfigKey holaUpdateUrl            = new ConfigKey("hola_update_url");
    public static final ConfigKey noRateUsPopup            = new ConfigKey("no_rate_us_popup");
    public static final ConfigKey fiveStarsRateTs          = new ConfigKey("five_stars_rate_ts");
    public static final ConfigKey approvePeerMsg           = new ConfigKey("approve_peer_msg");
    public static final ConfigKey mustApprovePeer          = new ConfigKey("must_approve_peer");
    public static final ConfigKey showPeerPopup            = new ConfigKey("show_peer_popup");
    public static final ConfigKey lastSvcConnected         = new ConfigKey("last_svc_connected");
    public static final ConfigKey lastActive               = new ConfigKey("last_active");
    public static final ConfigKey recentApps               = new ConfigKey("recent_apps");
    public static final ConfigKey updateApkItem            = new ConfigKey("update_apk_item");
    public static final ConfigKey openAfterPurchase        = new ConfigKey("open_after_purchase");
    public static final ConfigKey idleTime                 = new ConfigKey("idle_time");
    public static final ConfigKey peer3gUsagePer           = new ConfigKey("peer_3g_usage_per");
    public static final ConfigKey peer3gBatteryLevel       = new ConfigKey("peer_3g_battery_level");
    public static final ConfigKey dbgMobileEnable      = new ConfigKey("dbg_mobile_enable");
    public static final ConfigKey devTypes             = new ConfigKey("dev_types");
    public static final ConfigKey lastUsageBytes       = new ConfigKey("last_usage_bytes");
    public static final ConfigKey lastUsageTs          = new ConfigKey("last_usage_ts");
    public static final ConfigKey sinceBoot3gBytes     = new ConfigKey("since_boot_3g_bytes");
    public static final ConfigKey lastOn3g             = new ConfigKey("last_on_3g");
    public static final ConfigKey useExtDns            = new ConfigKey("use_ext_dns");
    public static final ConfigKey disableJava3gMonitor = new ConfigKey("disable_java_3g_monitor");
    public static final ConfigKey jsConf               = new ConfigKey("js_conf");
    public static final ConfigKey dailyMobileUsage     = new ConfigKey("daily_mobile_usage");
    public static final ConfigKey dailyMobileUsageApp  = new ConfigKey("daily_mobile_usage_app");
    public static final ConfigKey mobileUsageSinceBoot = new ConfigKey("mobile_usage_since_boot");
    public static final ConfigKey currMobileUsageDate      = new ConfigKey("curr_mobile_usage_date");
    public static final ConfigKey usageSinceBootApp      = new ConfigKey("usage_since_boot_app");
    public static final ConfigKey lastOnMobile = new ConfigKey("last_on_mobile");
    public static final ConfigKey lastUsagePerr = new ConfigKey("last_usage_perr");
    public static final ConfigKey lastSvcExitErr = new ConfigKey("last_svc_exit_err");
    public static final ConfigKey lastSvcStuck = new ConfigKey("last_svc_stuck");
    public static final ConfigKey rendatiaTestOk = new ConfigKey("rendatia_test_ok");
    public static final ConfigKey useRendatia = new ConfigKey("use_rendatia");
    public static final ConfigKey rendatiaUser = new ConfigKey("rendatia_user");
    public static final ConfigKey rendatiaPass = new ConfigKey("rendatia_pass");
    public static final ConfigKey rendatiaZone = new ConfigKey("rendatia_zone");
    public static final ConfigKey countryMode = new ConfigKey("country_mode");
    public static final ConfigKey countryRegion = new ConfigKey("country_region");
    public static final ConfigKey countryRoute = new ConfigKey("country_route");
    public static final ConfigKey countrySource = new ConfigKey("country_source");
    public static final ConfigKey promptDisabled = new ConfigKey("prompt_disabled");
    public static final ConfigKey readyCheck = new ConfigKey("ready_check");
    /** Where error reports are sent. */
    public static final ConfigKey PERR_URL = new ConfigKey("perr_url");
    
    /**
     * Resolves a persisted name to its ConfigKey through findKey. It returns null when no key with
     * exactly that name has been built, because HashMap.get returns null for an absent entry.
     * Matching is case-sensitive: "CID" does not resolve to cid.
     */
    @Override
    protected Object loadValue(String name) {
        return this.findKey(name);
    }
    
    /**
     * This is an instance method, so AppConfig's static keys are already registered by the time it
     * runs.
     */
    protected ConfigKey findKey(String name) {
        // The registry is one static map shared by every ConfigKey ever built, so a key declared
        // outside this class would resolve here as well.
        return ConfigKey.registry.get(name);
    }

    /**
     * The store name "conf" goes to StorageBase before any key is touched, so every read and write
     * below targets that store.
     */
    public AppConfig(Context context) {
        super(context, "conf");
        // The lock is on the class object rather than the instance, so setup runs one AppConfig at
        // a time. Two instances built at once therefore cannot both see a fresh store and
        // interleave their wipes and default writes.
        synchronized (AppConfig.class) {
            // A missing flag is read as false, which sends a brand-new or previously cleared store
            // into the setup branch.
            if (readBooleanOr(initialized, false)) {
                // The cid entry is deleted whenever util.toInt of its stored string is zero or
                // less. For example, if util.toInt yields 0 the entry is removed, and if it yields
                // 42 the entry stays.
                if (util.toInt(readString(cid)) <= 0) {
                    this.deleteKey(cid);    
                }
            } else {
                // The wipe runs first, so the store holds only the defaults written below plus
                // whatever is saved later.
                clearAll();
                // The three defaults are written before the flag.
                putStringQuietly(countryLocal, "us");
                putBooleanQuietly(install, true);
                putStringQuietly(apkConfig, "{}");
                // This flag is written last. If any earlier write throws, the flag stays unset,
                // and the next construction wipes and seeds the store again instead of keeping a
                // half-finished setup.
                putBooleanQuietly(initialized, true);
            }
        }
    }

}
