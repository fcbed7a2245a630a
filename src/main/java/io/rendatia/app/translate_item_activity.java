/*
 * Shows one source string, received in the "orig_string" intent extra, along with the device
 * language, and sends the translation the user types. send_sugg rejects an empty entry with a
 * message and an event. Otherwise it builds a text holding the English and translated strings,
 * reports it as a JSON event and closes the screen.
 */
package io.rendatia.app;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

public class translate_item_activity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_item);
        getSupportActionBar().setTitle(R.string.translate);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.blue_back)));
        Intent intent = getIntent();
        String orig_string = intent.getStringExtra("orig_string");
        TextView originalView = (TextView)findViewById(R.id.original_string);
        originalView.setText(orig_string);
        TextView translateToView = (TextView)findViewById(R.id.translate_to);
        translateToView.setText(getString(R.string.translate_to) + " " + Locale.getDefault().getDisplayLanguage());
    }

    public void send_sugg(View view) {
        // Concatenating with an empty string turns the editor's text into a String.
        String sugg = "" +((EditText)findViewById(R.id.suggestion_string)).getText();
        if (sugg.isEmpty()) {
            util.showMessage(this, getString(R.string.please_enter_translation));
            util.reportEvent("empty_translation", "");
        }
        else {
            String msg = "English: " + ((TextView) findViewById(R.id.original_string)).getText() + "\n" +
                    "Translation: " + sugg;
            // Combines the language code with its display name, e.g. "Translation to de Deutsch"
            // on a German device.
            String lang = "Translation to " + Locale.getDefault().getLanguage() + " " +
                    Locale.getDefault().getDisplayLanguage();
            // JSONObject.quote escapes quotes and newlines, so the hand-built JSON stays valid.
            // For example, the newline between the two lines of msg is sent as \n.
            util.reportEvent("translation_sent", "{\"subject\":" + JSONObject.quote(lang) + ", " + "\"msg\":" + JSONObject.quote(msg) + "}");
            finish();
        }
    }
}
