/*
 * Handles a tap on a popular-sites row: it hides the soft keyboard, reads the JSON item at that
 * position from popularAdapter, builds a DefaultCountrySetup from its url, _id and image fields,
 * and opens it through the activity along with the row's image view.
 */
package io.rendatia.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import org.json.JSONObject;

class ItemClickListener implements AdapterView.OnItemClickListener
    {
        final browser_activity activity;

        ItemClickListener(browser_activity activity) { this.activity = activity; }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            InputMethodManager imm =
                    (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(activity.inputView.getWindowToken(),
                    0); // hide the soft keyboard
            JSONObject item = (JSONObject) activity.popularAdapter.getItem(position);
            // The key argument is "url+" followed by _id; optString gives an empty string for a
            // missing field, so an item without _id yields just "url+".
            DefaultCountrySetup siteItem = new DefaultCountrySetup(
                    activity, 1, item.optString("url"), "url+" +
                    item.optString("_id"), "", item.optString("image"), "", item.optString("url"), false);
            activity.openItem(view.findViewById(R.id.item_img), siteItem);
        }
    }
