/*
 * Shows the screen for one app or site item, held in the static field current. The screen shows
 * the item's icon, name and country flag, plus an action button whose label follows the item's
 * download state. setupViews inflates the layout, wires the click listeners and registers a
 * preference listener; it runs on create and again on configuration change. refresh is called from
 * onStart, onResume and after a configuration change, and it redraws everything from current.
 * onActivityResult completes a pending VPN permission request, stores the outcome and wakes
 * threads waiting on vpnLock.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

public class unblock_activity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance. refresh checks it for null before calling the
     * drawing methods, which use it without a check.
     */
    public static AppItem current;
    private browser_activity.ellipsis_button openButton;
    private ImageView appIconView, flagView;
    private ProgressBar progressBar;
    TextView browseFromView;
    AppConfig prefs;
    public String source;
    ApkRulesManager countryResolver;
    private View browseFromRow;
    private AQuery query;
    AlertDialog dialog;
    private ResourceStringHelper strings;

    /**
     * prefListener is added to prefs in setupViews and removed in onDestroy.
     */
    private final AbstractSettings prefListener = new UnblockEventListener(this);
    AppItemListener appItemListener = new UnblockAppItemListener(this);
    final CountryCallback countryListener = new CountryChangeListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_unblock);
        prefs = new AppConfig(this);
        query = new AQuery(this);
        prefs.addListener(prefListener);
        strings = new ResourceStringHelper(getApplicationContext());
        appIconView = (ImageView)findViewById(R.id.ic_apk);
        RelativeLayout.LayoutParams layout;
        // A site item is one whose apkId starts with url+. When it is not installable, the icon
        // view loses its margins, takes the site height and fills the parent's width instead of
        // keeping the app-icon size.
        if (current !=null && current.apkId.startsWith("url+") && !current.installable){
            layout = (RelativeLayout.LayoutParams)appIconView.getLayoutParams();
            layout.setMargins(0,0,0,0);
            layout.height = getResources().getDimensionPixelSize(R.dimen.ic_site_height);
            layout.width = RelativeLayout.LayoutParams.FILL_PARENT;
        }
        flagView = (ImageView) findViewById(R.id.apk_flag);
        browseFromView = (TextView) findViewById(R.id.browse_from_text);
        countryResolver = ApkRulesManager.getInstance(getApplicationContext());
        openButton = (browser_activity.ellipsis_button) findViewById(R.id.btn_open);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        openButton.setOnClickListener(new UnblockOpenClickListener(this));
        View shareView = findViewById(R.id.share);
        shareView.setOnClickListener(new UnblockShareClickListener(this));
        TextView link = (TextView) findViewById(R.id.legal_link);
        // The existing text of each link is wrapped in a colored, underlined HTML fragment, so the
        // wording still comes from the layout. Only the dmca link gets a click listener here.
        link.setText(Html.fromHtml("<font color=#00B7F1><u>"+link.getText()+"</u></font>"));
        link = (TextView) findViewById(R.id.dmca);
        link.setText(Html.fromHtml("<font color=#00B7F1><u>"+link.getText()+"</u></font>"));
        link.setOnClickListener(new LegalLinkClickListener(this));
        String packages[] = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.google.android.gm", "com.android.mms"};
        ImageButton btns[] = new ImageButton[3];
        // All three share buttons start hidden, so any slot without an installed app stays gone.
        btns[0] = (ImageButton)shareView.findViewById(R.id.button1); btns[0].setVisibility(View.GONE);
        btns[1] = (ImageButton)shareView.findViewById(R.id.button2); btns[1].setVisibility(View.GONE);
        btns[2] = (ImageButton)shareView.findViewById(R.id.button3); btns[2].setVisibility(View.GONE);
        int cnt = 0;
        // Slots are filled in list order, and only from packages whose icon getAppIcon finds. For
        // example, if only the second, fourth and fifth packages have icons, they fill buttons one
        // to three, and the loop stops once three are filled.
        for (int i=0; i<packages.length && cnt < 3; i++){
            Drawable icon = util.getAppIcon(this, packages[i]);
            if (icon==null)
                continue;
            btns[cnt].setImageDrawable(icon);
            btns[cnt].setVisibility(View.VISIBLE);
            // The tag keeps the package name so the shared click listener can tell which app was
            // chosen.
            btns[cnt].setTag(packages[i]);
            cnt++;
        }
        for (int i=0; i<btns.length; i++)
            if (btns[i].getVisibility()==View.VISIBLE)
                btns[i].setOnClickListener(new ShareTagClickListener(this));
        browseFromRow = findViewById(R.id.browse_from);
        browseFromRow.setOnClickListener(new CountrySelectorClickListener(this));
        // The GPS promotion is hidden once that app is installed.
        if (util.isAppInstalled(this, "org.hola.gpslocation"))
            findViewById(R.id.gps_wrap).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        refresh();
        if (browser_activity.tracker!=null) {
            browser_activity.tracker.setScreenName("unblock screen");
            browser_activity.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the application's current-activity reference before prefListener is removed and
        // prefs is closed.
        clearActivityRef();
        prefs.removeListener(prefListener);
        prefs.close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((hola_app)getApplicationContext()).setCurrentActivity(this);
        refresh();
        if (current !=null)
            current.onResumeCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open dialog when the screen pauses and drops the reference.
        if (dialog !=null)
            dialog.dismiss();
        dialog = null;
    }

    public void refresh() {
        if (current == null)
            return;
        loadAppIcon(appIconView, current);
        TextView nameView = (TextView) findViewById(R.id.display_name);
        nameView.setText(current.title);
        updateFlag();
        updateButton();
    }

    public void updateButton(){
        // The progress bar is visible, and updated, only while the item is downloading.
        if (current.state== DownloadState.DOWNLOADING) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(current.progress);
        }
        else
            progressBar.setVisibility(View.INVISIBLE);
        // The default side padding is 10 dp. It grows to 30 dp when the go arrow is shown.
        int padding = 10;
        String text = "";
        boolean set_ellipsis = false;
        boolean enableOpenBtn = false;
        Drawable drawable = null;
        // && binds tighter than ||. Open is enabled for a non-installable item with a site URL,
        // or for any item whose apkId is installed.
        if (!current.siteUrl.isEmpty() && !current.installable || util.isAppInstalled(this, current.apkId))
          enableOpenBtn = true;
        // A state not matched by any case leaves the label empty, with no drawable.
        switch (current.state){
            case INIT:
                text = enableOpenBtn ? getLocalizedString(R.string.apk_open):getLocalizedString(R.string.apk_install);
                if (enableOpenBtn) {
                    padding = 30;
                    drawable = getResources().getDrawable(R.drawable.go);
                    // Bounds must be set because setCompoundDrawables and
                    // setCompoundDrawablesRelative draw using the drawable's own bounds.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                break;
            case PRE_DOWNLOAD:
                text = getLocalizedString(R.string.apk_install_title2);
                set_ellipsis = true;
                break;
            case DOWNLOADING:
                text = getLocalizedString(R.string._cancel);
                break;
            case DOWNLOAD_FAILED:
                text = getLocalizedString(R.string.retry);
                break;
            case OPENING:
                text = getLocalizedString(R.string.opening);
                set_ellipsis = true;
                break;
        }
        openButton.setText(text);
        openButton.setPadding(util.dpToPx(this, padding), 0, util.dpToPx(this, padding), 0);
        openButton.set_ellipsis(set_ellipsis);
        // Labels with an ellipsis are aligned to the start and centered vertically; all other
        // labels are centered.
        openButton.setGravity(set_ellipsis ? Gravity.START|Gravity.CENTER_VERTICAL :
            Gravity.CENTER);
        // On API 17 and later, the relative variant places the arrow at the end of the text, which
        // follows right-to-left layouts. A null drawable clears any arrow left from an earlier
        // state.
        if (util.sdkVersion()>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            openButton.setCompoundDrawablesRelative(null, null, drawable, null);
        else
            openButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The country is resolved in order. A site item, meaning one whose apkId contains url+, uses
     * the browserCountry preference, or "us" when that is empty. An app item first uses the rules
     * manager's country. If that is null, it uses the item's own country, then browserCountry,
     * then "us".
     */
    final void updateFlag() {
        String country, apkId = current.apkId;
        if (apkId.indexOf("url+")>=0) {
            country = prefs.readString(AppConfig.browserCountry);
            if (country.isEmpty())
                country = "us";
        }
        else {
            country = countryResolver.getApkCountry(apkId);
            if (country==null){
                country = prefs.readString(AppConfig.browserCountry);
                if (current.country.isEmpty())
                    country = country.isEmpty() ? "us" : country;
                else
                    country = current.country;
            }
        }
        flagView.setImageBitmap(CountryFlags.getFlag(this, country));
        browseFromView.setText(getLocalizedString(R.string.access_from));
    }

    private void loadAppIcon(ImageView iconView, AppItem current){
        // An installed app's own icon takes priority. The lookup reads apkId from the static
        // current, which refresh also passes in as the parameter.
        Drawable appIcon = util.getAppIcon(this, unblock_activity.current.apkId);
        if (appIcon!=null)
            iconView.setImageDrawable(appIcon);
        else if (!current.iconUrl.isEmpty()) {
            int iconSize = prefs.readInt(AppConfig.appsIconSize);

            // A stored size of zero means no size has been saved yet. The view's current width is
            // measured and saved for later calls.
            if (iconSize==0){
                iconSize = iconView.getWidth();
                prefs.writeInt(AppConfig.appsIconSize, iconSize);
            }
            // "@SIZE@" in the icon URL is replaced by the pixel size. The arguments
            // are memory cache, file cache, no target width, and the default icon on failure.
            query.id(iconView).image(current.iconUrl.replace("@SIZE@", String.valueOf(iconSize)),
                    true, true, 0, R.drawable.sym_def_app_icon);
        }
        else
            iconView.setImageResource(R.drawable.sym_def_app_icon);
    }

    private void clearActivityRef() {
        Activity activity = ((hola_app)getApplicationContext()).getCurrentActivity();
        // The reference is cleared only if it still points at this instance, so a newer activity
        // that already replaced it keeps its registration.
        if (activity!=null && activity.equals(this))
            ((hola_app)getApplicationContext()).setCurrentActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VpnManager vpnManager = VpnManager.getInstance(this);
        // Only a result that arrives while a VPN preparation is pending is handled here. Every
        // other result goes to the superclass.
        if (vpnManager.prepareInProgress) {
            boolean granted = resultCode == RESULT_OK;
            prefs.writeBoolean(AppConfig.vpnGranted, granted);
            // The pending flag is cleared and the grant is stored before waiters on vpnLock are
            // woken.
            vpnManager.prepareInProgress = false;
            if (granted)
                util.logEvent(5, "app_vpn_dialog_show_granted", "");
            log(6, "vpn activityresult ok " + granted);
            synchronized (browser_activity.vpnLock) { browser_activity.vpnLock.notifyAll(); }
            if (!granted){
                // On denial, svcError is reset and then set to vpn_not_granted. On grant, the VPN
                // manager is told the VPN has started.
                prefs.reset(AppConfig.svcError);
                prefs.writeString(AppConfig.svcError, "vpn_not_granted");
            }
            else
                vpnManager.onVpnStarted();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    public void finish(View v){
        // finishAfterTransition plays the exit transition on platforms that support it and
        // otherwise just finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    public void gps_install(View view){
        // Reports the click, then opens the store page with a utm_source referrer.
        util.reportEvent("gps_promotion_click1", "");
        util.openPlayStore(this, "org.hola.gpslocation", "utm_source=vpn_app");
    }

    public static int log(int level, String msg){ return util.log("unblock_activity", level, msg); }

    /**
     * Works only after setupViews has created strings.
     */
    public String getLocalizedString(int resId) {
        return strings.getString(resId);
    }

    public void dismiss_dmca(View view){
        hideLegal();
    }

    final void hideLegal(){
        TextView legal_link = (TextView)findViewById(R.id.legal_link);
        View legal = findViewById(R.id.legal);
        View wrap = findViewById(R.id.legal_wrap);
        // legal_wrap is null-checked because it may be absent from the inflated layout. legal and
        // legal_link are assumed to be present.
        if (wrap!=null)
            wrap.setVisibility(View.GONE);
        legal.setVisibility(View.GONE);
        legal_link.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity handles this configuration change itself, so the layout is inflated again,
        // its views are found again and the screen is redrawn for the new configuration.
        // setupViews also creates a new AppConfig and adds prefListener to it again.
        setupViews();
        refresh();
    }
}
