/*
 * Inflates the help-the-project rows and gives the translate row a TranslateClick built with this
 * fragment. The view is inflated with attachToRoot false because the fragment machinery adds the
 * returned view to container itself.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of help the project. The translate-on-the-web row is wired here; the others call their
 * activity's methods from the layout.
 */
public class help_proj_frag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_proj_frag, container, false);
        rootView.findViewById(R.id.translate_layout).setOnClickListener(new TranslateClick(this));
        return rootView;
    }
}
