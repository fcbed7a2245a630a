/*
 * Builds a settings screen from the settings layout and the private "settings" SharedPreferences.
 * bindViews reads each stored value and shows it either as a row label or as a switch created in
 * code. It then attaches listener objects built with this fragment. The show*Dialog methods open
 * AlertDialogs whose OK listeners receive the EditText along with this fragment. onCreate must run
 * before onCreateView, because bindViews reads context, and the search, rendering and version
 * binders read rootView.
 */
package io.rendatia.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class web_set_frag extends Fragment {

    /**
     * Assigned in onCreateView before bindViews runs; three of the row binders look up their rows
     * from it.
     */
    private View rootView;
    private AppConfig config;
    /**
     * Stays empty if the package lookup fails.
     */
    private String versionName = "";

    TextView searchText;
    TextView renderText;
    Activity activity;
    /**
     * prefs and editor are created in bindViews, so they are null until the view has been created.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    String homePage;
    int agentChoice;
    String downloadPath;
    TextView agentText;
    TextView homepageText;
    TextView downloadText;
    int searchEngine;
    /**
     * Read once when the class loads. It hides or disables the Flash row and picks between the two
     * background setters.
     */
    static int sdkVersion = Build.VERSION.SDK_INT;

    // Factory for web_set_frag
    public static web_set_frag newInstance() {
        return new web_set_frag();
    }

    // Use OnCreate to initialize common variables
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity end up referring to the same Activity.
        config = new AppConfig(getActivity());
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout root's own layout params are ignored;
        // container is not used.
        View view = View.inflate(getActivity(), R.layout.settings, null);
        rootView = view;
        bindViews(view);
        return view;
    }

    /**
     * Initialize view bindings
     *
     * @param v the inflated view
     */
    @SuppressWarnings("deprecation")
    public void bindViews(View v) {
        // Every key below is read with a default, so a fresh install shows those defaults.
        prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Sets fullscreen on the hosting window right away when hidestatus is true; nothing here
        // clears the flag when it is false.
        if (prefs.getBoolean("hidestatus", false)) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        editor = prefs.edit();
        // Initialize relative layouts
        RelativeLayout layoutLocation = (RelativeLayout) v.findViewById(R.id.layoutLocation);
        RelativeLayout layoutFullScreen = (RelativeLayout) v.findViewById(R.id.layoutFullScreen);
        RelativeLayout layoutFlash = (RelativeLayout) v.findViewById(R.id.layoutFlash);
        // On KITKAT and later, the Flash row and its separator are hidden, and further down
        // enableflash is forced to 0.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            layoutFlash.setVisibility(View.GONE);
            v.findViewById(R.id.flash_sep).setVisibility(View.GONE);
        }
        RelativeLayout layoutAdBlock = (RelativeLayout) v.findViewById(R.id.layoutAdBlock);
        RelativeLayout layoutBookmarks = (RelativeLayout) v.findViewById(R.id.layoutBookmarks);
        layoutBookmarks.setOnClickListener(new BookmarksRowClickListener(this));
        // Initialize TextViews
        searchText = (TextView) v.findViewById(R.id.searchText);
        renderText = (TextView) v.findViewById(R.id.renderText);
        // Index into a fixed engine list, defaulting to 1. 0 shows the custom_url string, and any
        // value outside 0..10 leaves the layout's text unchanged.
        switch (prefs.getInt("search", 1)) {
            case 0:
                searchText.setText(getResources().getString(R.string.custom_url));
                break;
            case 1:
                searchText.setText("Google");
                break;
            case 2:
                searchText.setText("Android Search");
                break;
            case 3:
                searchText.setText("Bing");
                break;
            case 4:
                searchText.setText("Yahoo");
                break;
            case 5:
                searchText.setText("StartPage");
                break;
            case 6:
                searchText.setText("StartPage (Mobile)");
                break;
            case 7:
                searchText.setText("DuckDuckGo");
                break;
            case 8:
                searchText.setText("DuckDuckGo Lite");
                break;
            case 9:
                searchText.setText("Baidu");
                break;
            case 10:
                searchText.setText("Yandex");
                break;
            default:
                break;
        }
        // renderMode 0..3 selects a label; any other value leaves the text unchanged.
        switch (prefs.getInt("renderMode", 0)) {
            case 0:
                renderText.setText(context.getString(R.string.name_normal));
                break;
            case 1:
                renderText.setText(context.getString(R.string.name_inverted));
                break;
            case 2:
                renderText.setText(context.getString(R.string.name_grayscale));
                break;
            case 3:
                renderText.setText(context.getString(R.string.name_inverted_grayscale));
                break;
            default:
                break;
        }
        agentText = (TextView) v.findViewById(R.id.agentText);
        homepageText = (TextView) v.findViewById(R.id.homepageText);
        downloadText = (TextView) v.findViewById(R.id.downloadText);
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // apply writes to disk asynchronously, but the in-memory prefs already return 0 to the
            // read below. On these versions flashEnabled is therefore 0.
            editor.putInt("enableflash", 0);
            editor.apply();
        }
        boolean locationEnabled = prefs.getBoolean("location", false);
        int flashEnabled = prefs.getInt("enableflash", 0);
        // Fullscreen defaults to on; location, AdBlock and Flash default to off; agentchoose
        // defaults to 1 and home to about:home.
        boolean fullscreenEnabled = prefs.getBoolean("fullscreen", true);
        agentChoice = prefs.getInt("agentchoose", 1);
        homePage = prefs.getString("home", "about:home");
        // The label joins do_.b, a slash and the stored path; the default path is the platform's
        // DIRECTORY_DOWNLOADS name.
        downloadPath = prefs.getString("download", Environment.DIRECTORY_DOWNLOADS);
        downloadText.setText(acr.browser.lightning.do_.b + "/" + downloadPath);

        // On NameNotFoundException, versionName stays empty and the version label shows nothing.
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        TextView version = (TextView) v.findViewById(R.id.versionCode);
        version.setText(versionName + "");

        // Uses contains, not equals, and checks about:home first. Any value containing one of the
        // three about: names gets that label, and any other string is shown as typed.
        if (homePage.contains("about:home")) {
            homepageText.setText(getResources().getString(R.string.action_homepage));
        } else if (homePage.contains("about:blank")) {
            homepageText.setText(getResources().getString(R.string.action_blank));
        } else if (homePage.contains("about:bookmarks")) {
            homepageText.setText(getResources().getString(R.string.action_bookmarks));
        } else {
            homepageText.setText(homePage);
        }

        // Values 1 to 4 map to default, desktop, mobile and custom; other values leave the text
        // unchanged.
        switch (agentChoice) {
            case 1:
                agentText.setText(getResources().getString(R.string.agent_default));
                break;
            case 2:
                agentText.setText(getResources().getString(R.string.agent_desktop));
                break;
            case 3:
                agentText.setText(getResources().getString(R.string.agent_mobile));
                break;
            case 4:
                agentText.setText(getResources().getString(R.string.agent_custom));
                break;
            default:
                break;
        }

        // These four containers receive the switches created below, in the order location,
        // fullscreen, Flash, AdBlock.
        RelativeLayout setR1 = (RelativeLayout) v.findViewById(R.id.setR1);
        RelativeLayout setR2 = (RelativeLayout) v.findViewById(R.id.setR2);
        RelativeLayout setR3 = (RelativeLayout) v.findViewById(R.id.setR3);
        RelativeLayout setR4 = (RelativeLayout) v.findViewById(R.id.setR4);

        RelativeLayout layoutLicense = (RelativeLayout) v.findViewById(R.id.layoutLicense);
        layoutLicense.setOnClickListener(new LicenseRowClickListener(this));

        // Initialize switches
        SwitchCompat switchLocation = new SwitchCompat(getActivity());
        SwitchCompat switchFullScreen = new SwitchCompat(getActivity());
        SwitchCompat switchFlash = new SwitchCompat(getActivity());
        SwitchCompat switchAdBlock = new SwitchCompat(getActivity());

        // Add them to the view
        setR1.addView(switchLocation);
        setR2.addView(switchFullScreen);
        setR3.addView(switchFlash);
        setR4.addView(switchAdBlock);

        // Update the view
        switchLocation.setChecked(locationEnabled);
        switchFullScreen.setChecked(fullscreenEnabled);
        // Any positive enableflash value counts as on.
        if (flashEnabled > 0) {
            switchFlash.setChecked(true);

        } else {
            switchFlash.setChecked(false);

        }
        switchAdBlock.setChecked(prefs.getBoolean("AdBlock", false));

        // Bounce the switches to a function
        bindSwitches(switchLocation, switchFullScreen, switchFlash, switchAdBlock);
        // Bind the rows to the view
        bindRows(layoutLocation, layoutFullScreen, layoutFlash, layoutAdBlock, switchLocation, switchFullScreen, switchFlash, switchAdBlock);
        // Initialize relative layout

        RelativeLayout basic_select_ua = (RelativeLayout) v.findViewById(R.id.layoutUserAgent);
        RelativeLayout basic_select_dl = (RelativeLayout) v.findViewById(R.id.layoutDownload);
        RelativeLayout basic_custom_homepage = (RelativeLayout) v.findViewById(R.id.layoutHomepage);
        RelativeLayout advanced_settings = (RelativeLayout) v.findViewById(R.id.layoutAdvanced);
        // Each binder attaches a listener built with this fragment.
        bindUserAgentRow(basic_select_ua);
        bindDownloadRow(basic_select_dl);
        bindHomepageRow(basic_custom_homepage);
        bindAdvancedRow(advanced_settings);
        bindSearchRow();
        bindRenderingRow();
        bindVersionRow();
    }

    public void bindSwitches(SwitchCompat switchLocation, SwitchCompat switchFullScreen, SwitchCompat switchFlash, SwitchCompat switchAdBlock) {
        // The listeners are attached only after setChecked has restored the stored states, so that
        // restore does not fire them.
        switchAdBlock.setOnCheckedChangeListener(new AdBlockSwitchListener(this));
        switchLocation.setOnCheckedChangeListener(new LocationSwitchListener(this));
        // Disabled on KITKAT and later, where its row is also hidden.
        switchFlash.setEnabled(sdkVersion < Build.VERSION_CODES.KITKAT);
        switchFlash.setOnCheckedChangeListener(new FlashToggleListener(this));
        switchFullScreen.setOnCheckedChangeListener(new FullscreenToggleListener(this));
    }

    public void bindRows(RelativeLayout layoutLocation, RelativeLayout layoutFullScreen, RelativeLayout layoutFlash, RelativeLayout layoutAdBlock, SwitchCompat switchLocation, SwitchCompat switchFullScreen, SwitchCompat switchFlash, SwitchCompat switchAdBlock) {

        // A tap anywhere on a row goes to a SwitchToggleListener holding that row's switch.
        layoutAdBlock.setOnClickListener(new SwitchToggleListener(this, switchAdBlock));

        layoutLocation.setOnClickListener(new SwitchToggleListener(this, switchLocation));
        layoutFullScreen.setOnClickListener(new SwitchToggleListener(this, switchFullScreen));
        layoutFlash.setOnClickListener(new SwitchToggleListener(this, switchFlash));
    }

    /**
     * The dialog is cancelable, and the positive button, negative button and cancel each have
     * their own listener built with this fragment.
     */
    final void showFlashDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.title_flash));
        builder.setMessage(getResources().getString(R.string.flash))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.action_manual), new FlashManualClickListener(this))
                .setNegativeButton(getResources().getString(R.string.action_auto), new FlashAutoClickListener(this))
                .setOnCancelListener(new FlashCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void bindUserAgentRow(RelativeLayout basic_select_ua) {
        basic_select_ua.setOnClickListener(new UserAgentRowClickListener(this));
    }

    @SuppressLint("InflateParams")
    public void showUserAgentDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.title_user_agent));

        // Unlike the other dialogs, this field is not prefilled from prefs.
        final EditText agentEditText = new EditText(getActivity());
        builder.setView(agentEditText);

        builder.setPositiveButton(getResources().getString(R.string.action_ok), new UserAgentOkListener(this, agentEditText));
        builder.show();
    }

    public void bindDownloadRow(RelativeLayout basic_select_dl) {
        basic_select_dl.setOnClickListener(new DownloadRowClickListener(this));
    }

    public void showHomepageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.title_custom_homepage));

        final EditText homeEditText = new EditText(getActivity());
        // Re-reads home from prefs so the dialog reflects changes saved after bindViews ran.
        homePage = prefs.getString("home", "about:home");

        // about: pages are not offered for editing. A stored about:blank, for example, opens the
        // field with the fixed http URL instead.
        if (!homePage.startsWith("about:")) {
            homeEditText.setText(homePage);
        } else {
            homeEditText.setText("http://www.google.com");
        }
        builder.setView(homeEditText);

        builder.setPositiveButton(getResources().getString(R.string.action_ok), new HomepageOkListener(this, homeEditText));

        builder.show();
    }

    // Dialog for download
    public void showDownloadDialog() {

        // A fixed prefix label sits beside an EditText that holds only the relative path; the
        // frame, not the EditText, carries the edit_text background.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LinearLayout frame = new LinearLayout(getActivity());
        builder.setTitle(getResources().getString(R.string.title_download_location));
        final EditText downloadEdit = new EditText(getActivity());
        downloadEdit.setBackgroundResource(0);
        downloadPath = prefs.getString("download", Environment.DIRECTORY_DOWNLOADS);
        final int padding = acr.browser.lightning.gn.a(getActivity(), 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        downloadEdit.setLayoutParams(params);
        downloadEdit.setTextColor(Color.DKGRAY);
        downloadEdit.setText(downloadPath);
        // Padding is mirrored: the label has no right padding and the edit has no left padding, so
        // prefix and path sit flush.
        downloadEdit.setPadding(0, padding, padding, padding);
        final TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(Color.DKGRAY);
        textView.setText(acr.browser.lightning.do_.b + "/");
        textView.setPadding(padding, padding, 0, padding);
        frame.addView(textView);
        frame.addView(downloadEdit);
        // setBackground exists only from JELLY_BEAN; older versions use the deprecated
        // setBackgroundDrawable.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            frame.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.edit_text));
        } else {
            frame.setBackground(getResources().getDrawable(android.R.drawable.edit_text));
        }
        builder.setView(frame);

        builder.setPositiveButton(getResources().getString(R.string.action_ok), new DownloadOkListener(this, downloadEdit));

        builder.show();
    }

    public void bindHomepageRow(RelativeLayout basic_custom_homepage) {
        basic_custom_homepage.setOnClickListener(new HomepageRowClickListener(this));
    }

    public void bindAdvancedRow(RelativeLayout advanced_settings) {
        advanced_settings.setOnClickListener(new AdvancedRowClickListener(this));
    }

    public void bindSearchRow() {

        // Must run after onCreateView has assigned rootView; bindViews is called only after that
        // assignment.
        RelativeLayout layoutSearch = (RelativeLayout) rootView.findViewById(R.id.layoutSearch);
        layoutSearch.setOnClickListener(new SearchRowClickListener(this));
    }

    public void bindRenderingRow() {
        // This row is cast to LinearLayout, unlike the other rows; a different view type would
        // throw ClassCastException.
        LinearLayout layoutRendering = (LinearLayout) rootView.findViewById(R.id.layoutRendering);
        layoutRendering.setOnClickListener(new RenderingRowClickListener(this));
    }

    public void showSearchDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.custom_url));
        final EditText editText = new EditText(getActivity());
        // Prefills the stored searchurl, or a default ending in the q= parameter when none is
        // saved.
        editText.setText(prefs.getString("searchurl", "https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q="));
        builder.setView(editText);
        builder.setPositiveButton(getResources().getString(R.string.action_ok), new SearchUrlOkListener(this, editText));
        builder.show();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("DefaultLocale")
    public void bindVersionRow() {
        // Looks up its row from rootView, like the search and rendering binders.
        RelativeLayout layoutVersion = (RelativeLayout) rootView.findViewById(R.id.layoutVersion);
        layoutVersion.setOnClickListener(new VersionRowClickListener(this));
    }


}
