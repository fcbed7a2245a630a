/*
 * Click handler that opens the fixed translation project address through util.openUrl and then
 * reports the help_proj_translate event.
 */
package io.rendatia.app;

import android.view.View;

class TranslateClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        util.openUrl(frag.getActivity(), 
            "http://translate.vendor.example/projects/vendor/android/");
        util.reportEvent("help_proj_translate", "");
    }

    final help_proj_frag frag;

    TranslateClick(help_proj_frag frag) {
        this.frag = frag;
    }
}
