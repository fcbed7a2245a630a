/*
 * Inflates the account form and builds prefs from the host activity. It hands the three fields,
 * this fragment and the activity to one AuthSubmitClick on the submit button.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The proxy account form: customer, zone and password, tested by AuthSubmitClick.
 */
public class lum_auth_frag extends Fragment {

    AppConfig prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lum_auth_frag, container, false);
        prefs = new AppConfig(getActivity());
        EditText customer = (EditText) rootView.findViewById(R.id.lum_customer);
        EditText zone = (EditText) rootView.findViewById(R.id.lum_zone);
        EditText password = (EditText) rootView.findViewById(R.id.lum_password);
        // The fields go to the handler as views, not their text, so the handler can read whatever
        // is typed when the button is tapped.
        rootView.findViewById(R.id.lum_submit).setOnClickListener(
            new AuthSubmitClick(this, customer, zone, password, getActivity()));
        return rootView;
    }
}
