/*
 * Shows two switches. The unblocker switch is checked only when both the unblocker and holaOn
 * settings are true. The suggestions switch is bound to enableUnblockSuggest. Each switch gets a
 * change listener, and its surrounding row gets a click listener holding that switch. settings is
 * created in onCreate, before onCreateView reads it.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class apps_set_frag extends Fragment {

    private View rootView;

    AppConfig settings;

    public static apps_set_frag newInstance() {
        return new apps_set_frag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppConfig(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        rootView = View.inflate(getActivity(), R.layout.apps_settings, null);

        SwitchCompat unblocker = (SwitchCompat) rootView.findViewById(R.id.unblocker_switch);

        boolean enabled = isUnblockerEnabled();
        unblocker.setChecked(enabled);
        unblocker.setOnCheckedChangeListener(new AppsSwitchListener(this));

        rootView.findViewById(R.id.unblocker_layout).setOnClickListener(new SwitchClickListener(this, unblocker));

        SwitchCompat suggestionBtn = (SwitchCompat) rootView.findViewById(R.id.suggestions_switch);
        suggestionBtn.setChecked(settings.getBoolean(AppConfig.enableUnblockSuggest));
        suggestionBtn.setOnCheckedChangeListener(new SuggestionsCheckListener(this));
        rootView.findViewById(R.id.suggestions_layout).setOnClickListener(new SwitchClickListener2(this, suggestionBtn));
        return rootView;
    }

    /**
     * Both flags must be true; if either is off, the switch shows unchecked.
     */
    final boolean isUnblockerEnabled() {
        return settings.getBoolean(AppConfig.unblocker) && settings.getBoolean(AppConfig.holaOn);
    }
}
