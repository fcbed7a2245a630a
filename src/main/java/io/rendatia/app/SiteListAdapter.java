/*
 * Feeds a list of site JSON objects into site_item rows, each showing the display text and an
 * image loaded from the image field. setSites replaces the list, and getCount caps the rows at six
 * unless showAll is set.
 */
package io.rendatia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class SiteListAdapter extends BaseAdapter {
    final browser_activity browser;
    private List sites = new ArrayList();
    private boolean showAll;

    public SiteListAdapter(browser_activity browserActivity) {
        this.browser = browserActivity;
    }

    /**
     * The list reference is stored as given, so the caller must notify the adapter for the change
     * to appear.
     */
    public void setSites(List sites) {
        this.sites = sites;
    }

    @Override
    public int getCount() {
        // Example: with ten sites and showAll false, only positions 0 to 5 are shown.
        return this.showAll ? this.sites.size() : Math.min(this.sites.size(), 6);
    }

    @Override
    public Object getItem(int pos) {
        return this.sites.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.browser.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.site_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_img);
        // A recycled row gets the placeholder first, so the previous site's image is cleared
        // before loadImage runs.
        imageView.setImageResource(R.drawable.site_holder);
        TextView textView = (TextView) convertView.findViewById(R.id.item_name);
        // optString returns an empty string when a key is missing, so a site without display text
        // shows a blank name.
        textView.setText(((JSONObject) getItem(pos)).optString("display"));
        browser_activity.loadImage(this.browser, imageView, ((JSONObject) getItem(pos)).optString("image"));
        return convertView;
    }
}
