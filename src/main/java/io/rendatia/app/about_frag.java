/*
 * Builds the about screen with a version line, a client id line shown only when one is stored, a
 * clickable logo opening the home page, and an underlined license link. It creates the AppConfig
 * that VersionTapListener writes its debug flag to. It also holds the tap counters that listener
 * reads and updates.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class about_frag extends Fragment {

    private View rootView;
    private ImageView logoView;
    public TextView versionView, clientIdView;

    private ResourceStringHelper stringResolver;
    private int titleResId = R.string.about;
    /**
     * Created in onCreateView and used by VersionTapListener; null before the view is created.
     */
    AppConfig settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_about, container, false);

        settings = new AppConfig(getActivity());

        stringResolver = new ResourceStringHelper(getActivity().getApplicationContext());

        View.OnClickListener logoClick = new LogoClickListener(this);
        View.OnClickListener versionTap = new VersionTapListener(this);

        versionView = (TextView) rootView.findViewById(R.id.app_about_version);
        // The version numbers are fixed here and match the version string that ApkConfigLoader
        // sends.
        versionView.setText(resolveString(R.string.version)+" "+ String.format("%d.%d.%d", 1, 95, 942));
        versionView.setOnClickListener(versionTap);

        clientIdView = (TextView) rootView.findViewById(R.id.app_about_cid);
        // Hidden until onResume finds a stored client id.
        clientIdView.setVisibility(View.GONE);

        logoView = (ImageView) rootView.findViewById(R.id.app_about_hola_logo);
        logoView.setOnClickListener(logoClick);
        TextView licInfo = (TextView) rootView.findViewById(R.id.soft_license);
        // Wraps the layout's own text in underline markup.
        licInfo.setText(Html.fromHtml("<u>"+licInfo.getText()+"</u>"));
        licInfo.setOnClickListener(new LicenseClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on each resume, so an id stored meanwhile appears, and an empty id hides the
        // line. getString must not return null here.
        String clientId = settings.getString(AppConfig.cid);
        if (!clientId.isEmpty()) {
            clientIdView.setVisibility(View.VISIBLE);
            clientIdView.setText(resolveString(R.string.client_id) + " " + clientId);
        } else {
            clientIdView.setVisibility(View.GONE);
        }
    }

    public String resolveString(int id) {
        return stringResolver.getString(id);
    }

    /**
     * Owned and updated by VersionTapListener: the tap count and the time of the current window's
     * first tap.
     */
    int tapCount;
    long lastTapTime;
}
