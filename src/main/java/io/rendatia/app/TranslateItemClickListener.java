/*
 * Handles a tap on the string list of the translate screen. It reports which string was tapped and
 * opens translate_item_activity with that string in the orig_string extra.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TranslateItemClickListener implements AdapterView.OnItemClickListener {

    final translate_activity activity;
    final TranslateStringAdapter adapter;

    TranslateItemClickListener(translate_activity activity, TranslateStringAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the static strings array by position, the same source the adapter uses.
        util.sendPerr("translate_string_click", "string " + translate_activity.strings[position]);
        Intent intent = new Intent(activity, translate_item_activity.class);
        intent.putExtra("orig_string", (String)adapter.getItem(position));
        activity.startActivity(intent);
    }
}
