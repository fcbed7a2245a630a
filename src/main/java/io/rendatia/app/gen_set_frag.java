/*
 * Settings screen fragment that builds up to three share buttons from apps found on the device and
 * wires each settings row to its click handler. The update check first answers from a saved result
 * in AppStateStore. Only when none is saved does it show a cancelable progress dialog while
 * BackgroundApkManager logs in, with ProgressDoneCallback taking over afterwards. Bug reports
 * gather device, country, id and service-state details into an email body, with the app log
 * attached.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class gen_set_frag extends Fragment
{
    private AppConfig prefs;
    AppStateStore counters;
    private View rootView;
    private ResourceStringHelper strings;
    private BackgroundApkManager loginManager;
    /**
     * Cleared at the start of each network update check.
     */
    boolean updateCheckCancelled;
    
    public static gen_set_frag newInstance() { return new gen_set_frag(); }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // These are created here so they exist before onCreateView and the click handlers run.
        prefs = new AppConfig(getActivity());
        counters = new AppStateStore(getActivity());
        loginManager = BackgroundApkManager.getInstance(getActivity().
            getApplicationContext());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        rootView = View.inflate(getActivity(), R.layout.gen_settings, null);
         // strings is set here rather than in onCreate, so getResString and getBugDevice depend on
         // the view having been created.
         strings = new ResourceStringHelper(getActivity()
            .getApplicationContext());
        LinearLayout share_layout = ((LinearLayout)rootView
            .findViewById(R.id.share_layout));
        // Share targets in order of preference; only the first three found on the device get a
        // button.
        String share_items[] = {"com.facebook.katana",//facebook
            "com.whatsapp", //whatsapp
            "com.twitter.android", // twitter
            "com.google.android.gm", // gmail
            "com.android.mms"}; // sms
        ImageButton share_btns[] = {
            (ImageButton)share_layout.findViewById(R.id.button1),
            (ImageButton)share_layout.findViewById(R.id.button2),
            (ImageButton)share_layout.findViewById(R.id.button3)};
        // All buttons start hidden, so unused slots stay gone.
        for (int i = 0; i < share_btns.length; i++)
            share_btns[i].setVisibility(View.GONE);
        // btn_i advances only when getAppIcon finds an icon, so found apps pack into the leading
        // buttons. If the first and third candidates are missing, the second, fourth and fifth
        // take buttons 1 to 3, and the loop stops once three are filled.
        for (int i = 0, btn_i = 0; i < share_items.length &&
            btn_i < share_btns.length; i++)
        {
            Drawable icon;
            if ((icon = util.getAppIcon(getActivity(), share_items[i])) != null)
            {
                share_btns[btn_i].setImageDrawable(icon);
                share_btns[btn_i].setVisibility(View.VISIBLE);
                // The package name is stored as the button's tag for the click handler.
                share_btns[btn_i].setTag(share_items[i]);
                btn_i++;
            }
        }
        
        // Only shown buttons get a listener.
        for (int i = 0; i < share_btns.length; i++)
            if (share_btns[i].getVisibility() == View.VISIBLE)
            {
                share_btns[i].setOnClickListener(new TagClickListener(this));
            }
        // The surrounding layout gets its own handler for clicks that miss the buttons.
        share_layout.setOnClickListener(new EmptyTagClickListener(this));
        
        rootView.findViewById(R.id.check_update_layout).setOnClickListener
            (new CheckUpdateClick(this));
        rootView.findViewById(R.id.issue_report_layout).setOnClickListener(
            new IssueReportClick(this));
        rootView.findViewById(R.id.faq_layout).setOnClickListener(new FaqLinkClick(this));
        rootView.findViewById(R.id.blog_layout).setOnClickListener(new BlogLinkClick(this));
        rootView.findViewById(R.id.about_layout).setOnClickListener(new AboutClick(this));
        rootView.findViewById(R.id.help_proj_layout).setOnClickListener
            (new HelpProjClick(this));
        rootView.findViewById(R.id.use_rendatia_layout).setOnClickListener(
            new LumAuthClick(this));
        return rootView;
    }
    
    final void checkForUpdate()
    {
        // A saved result from an earlier check answers at once, without logging in again; true
        // shows the update prompt.
        if (counters.isSet(AppStateStore.usingOldVersion))
        {
            if (counters.getBoolean(AppStateStore.usingOldVersion))
                showUpdateDialog();
            else
                showNoUpdateDialog();
            return;
        }
        updateCheckCancelled = false;
        // Indeterminate and cancelable, with cancellation going to FragmentCancelListener.
        final ProgressDialog progressDialog = ProgressDialog.
            show(getActivity(), getResString(R.string.checking_for_updates), "", true,
            true, new FragmentCancelListener(this));
        // The dialog is passed on to ProgressDoneCallback, which runs when login reports back.
        loginManager.login(new ProgressDoneCallback(this, progressDialog));
    }
    
    final void showUpdateDialog()
    {
        util.logEvent("check_for_update_show_update", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.new_version);
        // Update goes to UpdateClickListener and Cancel to NoOpClickListener.
        builder.setPositiveButton(R.string.update, new UpdateClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    final void showNoUpdateDialog()
    {
        util.logEvent("check_for_update_show_no_update", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.latest_version);
        builder.setPositiveButton(R.string.ok, new NoOpClickListener2(this));
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    public void sendBugReport()
    {
        // The state is never_run_svc only when no cid is saved and the pid file is absent from the
        // app directory; either one being present gives run_svc.
        String svc_state = prefs.getString(AppConfig.cid).isEmpty() &&
            !util.fileExists(util.getAppDir(getActivity()) +
            "/libhola_svc.so.pid") ? "never_run_svc" : "run_svc";
        String selected = getSelectedSummary();
        util.logEventWithLevel(5, "user_click_send_email", "");
        util.sendEmail(getResString(R.string.bug),
            "support@app.example",
            getResString(R.string.send_bug_mail_subject) +
            " - " + getSelectedSummary(),
            getBugBody(null, selected + " " + svc_state),
            getActivity().getCacheDir() + "/log/app.log",
            true,
            getActivity());
    }
    
    private String getSelectedSummary()
    {
        // Keys whose saved values are included in the report; vpnEstablishFailed is the only one
        // listed.
        ConfigKey list[] = {AppConfig.vpnEstablishFailed};
        String out = "";
        // Each set key adds its value and a space, and the ends are trimmed, so the result is
        // empty when nothing is set.
        for (int i = 0; i < list.length; i++)
            if (prefs.isSet(list[i]))
                out += prefs.getString(list[i]) + " ";
        return out.trim();
    }
    
    private String getBugBody(String msg, String selected)
    {
        // A null msg uses the default body text plus its break string. Device info, the
        // getBugDevice lines and selected follow, ending in a newline.
        return (msg == null ? getResString(R.string.send_bug_mail_body) +
            getResString(R.string.send_bug_mail_body_break) : msg) + 
            util.getDeviceInfo() + getBugDevice() + selected + "\n";
    }
    
    private String getBugDevice()
    {
        String cid = prefs.getString(AppConfig.cid);
        String uuid = prefs.getString(AppConfig.uuid);
        // Falls back to the temporary uuid when the main one is empty.
        if (uuid.isEmpty())
            uuid = prefs.getString(AppConfig.uuidTmp);
        String cc = prefs.getString(AppConfig.countryLocal);
        // The region text is looked up by the uppercased code, so "us" is looked up as "US".
        String region = strings.getCachedStringByName(cc.toUpperCase());
        // The country line always appears, while the cid and uuid lines are left out when empty.
        return "country: " + cc + " " + region + "\n" +
            (cid.isEmpty() ? "" : "cid: " + cid + "\n") +
            (uuid.isEmpty() ? "" : "uuid: " + uuid + "\n");
    }
    
    public String getResString(int id) { return strings.getString(id); }
}
