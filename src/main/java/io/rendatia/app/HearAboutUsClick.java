package io.rendatia.app;

import android.content.DialogInterface;

class HearAboutUsClick implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String w;
        // Positions 0 to 7 must match the order of the dialog's items. Any other position is
        // reported as other.
        switch (which) {
        case 0: w = "advertisement"; break;
        case 1: w = "google"; break;
        case 2: w = "facebook"; break;
        case 3: w = "family_friend"; break;
        case 4: w = "magazine"; break;
        case 5: w = "twitter"; break;
        case 6: w = "website_search_engine"; break;
        case 7: w = "youtube"; break;
        default: w = "other"; break;
        }

        // Every choice, other included, sends exactly one event and then closes the dialog.
        util.reportEvent("help_proj_hear_about_us_" + w, "");
        dialog.dismiss();
    }

    final help_proj_activity activity;

    HearAboutUsClick(help_proj_activity activity) {
        this.activity = activity;
    }
}
