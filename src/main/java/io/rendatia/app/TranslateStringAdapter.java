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
    public Object getItem(int i) {
        return translate_activity.strings[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.translate_item, parent, false);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String string = (String)getItem(i);
        holder.nameView.setText(string);
        return convertView;
    }
}
