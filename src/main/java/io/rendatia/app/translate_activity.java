/*
 * Lists a fixed table of English interface strings so the user can pick one to translate. onCreate
 * sets the layout and gives the action bar a title and color. It then gives the list a
 * TranslateStringAdapter and a TranslateItemClickListener for taps. The array is static and
 * package-visible, so it can be read without an instance of the activity.
 */
package io.rendatia.app;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

public class translate_activity extends ActionBarActivity {

    /**
     * Entries are literal English text in a fixed order. Some keep formatting characters, such as
     * a newline, a %1$s placeholder or an underline tag. Whatever shows or sends an entry receives
     * those characters exactly as written here. Inserting or removing an entry shifts the position
     * of every entry after it.
     */
    static final String[] strings = {
        "Connection failed",
        "Please try again later",
        "Browsing from",
        "Unblocker running. Tap to open",
        "Switch off unblocker",
        "Search or type URL",
        "A newer version of Acme is available",
        "Awesome! Your app version is up to date",
        "Update",
        "Check for updates",
        "Checking for updates...",
        "Buffering",
        "Auto stream over WiFi only",
        "Auto stream any time. Data charges may apply.",
        "Don't ask again",
        "You're disconnected from Wi-Fi.\nContinue streaming via 3G/4G?",
        "WiFi Settings",
        "Open WiFi settings?",
        "Web",
        "Refresh",
        "Help the project",
        "How did you hear about us?",
        "Advertisement",
        "Google Play recommendation",
        "Facebook",
        "Family or Friend",
        "Magazine Article",
        "Twitter",
        "Website/Search Engine",
        "YouTube",
        "Other",
        "Feedback",
        "Suggestions",
        "Translation",
        "Send",
        "Show Popular List",
        "Popular List",
        "(Type a brief description what we can do better?)",
        "*rate us on google play",
        "Help us by sending your feedback",
        "(Type a brief description)",
        "Issue Report",
        "Settings Debug",
        "General",
        "CLEAR BROWSING HISTORY",
        "History Cleared",
        "Can't download file, please check your free space.",
        "Popular",
        "Popular sites",
        "Popular apps",
        "My apps",
        "MORE",
        "LESS",
        "There are no email applications installed.",
        "Acme! supports the protection of intellectual property and asks the end users " +
            "of its application (acme free VPN) to do the same. " +
            "We will take all reasonable efforts to respond to all notices of alleged copyright infringement.",
        "My Account",
        "Email",
        "Password",
        "Login",
        "Create",
        "Create Account",
        "Have an account? LOG IN",
        "Account details",
        "Subscription",
        "Started on",
        "Active until",
        "Upgrade",
        "Logout",
        "Please enter a valid email address.",
        "Please enter a password.",
        "For any issues, contact us at help_android@acme.example",
        "For any issues, contact us at help-premium@acme.example",
        "Paid",
        "Bonus",
        "We don't allow @%1$s email addresses.",
        "The email address is not registered.\nClick here to sign up.",
        "Error, please try again",
        "The password is incorrect.",
        "The email address is already in use. Click here to log in.",
        "Free Trial",
        "Free",
        "Status",
        "Not a peer (You are not contributing to the Acme network)",
        "Peer to Peer",
        "per year",
        "per month",
        "Pay 5$ and don't be a peer. <u>Click Here</u>",
        "Next",
        "Share With Friends",
        "Send Feedback",
        "Hated It",
        "Disliked It",
        "It's Okay",
        "Liked It",
        "Rate us",
        "Rating in caring!",
        "A 5 stars rating whould be highly appriciated, Thanks ;)",
        "Rate Us in Google Play",
        "Love It",
        "Failed downloading",
        "Translate to",
        "Translate",
        "Send Translation",
        "Select a string to translate"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_activity);
        // The title comes from the select_string resource, not from the array above.
        getSupportActionBar().setTitle(R.string.select_string);
        // Colors the action bar with the blue_back color resource through Resources.getColor.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.blue_back)));
        TranslateStringAdapter adapter = new TranslateStringAdapter(this);
        ListView list = (ListView)findViewById(R.id.list);
        list.setAdapter(adapter);
        // The listener gets the same adapter instance that backs the list. A tapped position is
        // therefore looked up against the data the list is actually showing.
        list.setOnItemClickListener(new TranslateItemClickListener(this, adapter));
    }
}
