/*
 * Choice handler for the hear-about-us dialog: it maps the picked index to an answer word, reports
 * it as an event and then dismisses the dialog.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class HearAboutUsClick implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String answer;
        // Indexes 0 to 7 map to fixed words, and any other index, such as 8 or -1, becomes other,
        // giving the event help_proj_hear_about_us_other.
        switch (which) {
        case 0: answer = "advertisement"; break;
        case 1: answer = "google"; break;
        case 2: answer = "facebook"; break;
        case 3: answer = "family_friend"; break;
        case 4: answer = "magazine"; break;
        case 5: answer = "twitter"; break;
        case 6: answer = "website_search_engine"; break;
        case 7: answer = "youtube"; break;
        default: answer = "other"; break;
        }

        util.reportEvent("help_proj_hear_about_us_" + answer, "");
        dialog.dismiss();
    }

    final help_proj_activity activity;

    HearAboutUsClick(help_proj_activity activity) {
        this.activity = activity;
    }
}
