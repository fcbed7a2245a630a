/*
 * List adapter that shows each entry of the static translate_activity.strings array as one row,
 * with positions doubling as item ids. Rows are recycled with a ViewHolder kept in the view tag,
 * so the name TextView is looked up once per row.
 */
package io.rendatia.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class TranslateStringAdapter extends BaseAdapter {

    final translate_activity activity;

    TranslateStringAdapter(translate_activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return translate_activity.strings.length;
    }

    @Override
    public Object getItem(int position) {
        return translate_activity.strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated with attachToRoot false, because the list view attaches rows
        // itself.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.translate_item, parent, false);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        String string = (String)getItem(position);
        holder.nameView.setText(string);
        return convertView;
    }
}
