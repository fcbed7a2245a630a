/*
 * Binds AppRule entries to country rows, each showing a flag cut from the sprite and a localised
 * name, and marks the row at selectedIndex with an indicator.
 */
package io.rendatia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CountryAdapter2 extends ArrayAdapter
{
	final CountryListBuilder owner;
	/**
	 * -1 marks no row, since getView compares it with non-negative positions.
	 */
	public int selectedIndex = -1;
	public List countries;

	public CountryAdapter2(CountryListBuilder owner, Context context, List countries)
	{
		super(context, R.layout.country_selector, countries);
		this.owner = owner;
		this.countries = countries;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AppRule rule;

		// Inflates a row only when no recycled view is offered; every field of a recycled row is
		// rewritten below.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.country_selector_item, parent, false);
		}

		rule = (AppRule)this.countries.get(position);

		TextView nameTextView = (TextView)convertView.findViewById(R.id.country_selector_item_name);
		ImageView flagImageView = (ImageView)convertView.findViewById(R.id.country_selector_item_img_view);
		
		flagImageView.setImageBitmap(CountryFlags.getFlag(this.getContext().getApplicationContext(),
				rule.name.toLowerCase()));

		// Country names are looked up by the upper-case country code
		nameTextView.setText(owner.getStringByName(rule.name.toUpperCase()));
		
		// Enabled rules, such as the own country that CountryListBuilder puts first, replace the
		// plain name with the back_to string followed by the name.
		if (rule.enabled)
		{
			nameTextView.setText(owner.getStringRes(R.string.back_to) + " " + 
					owner.getStringByName(rule.name.toUpperCase()));
		}
		
		View
			indicator = convertView.findViewById(R.id.indicator);
		if (this.selectedIndex == position)
			indicator.setVisibility(View.VISIBLE);
		else
			indicator.setVisibility(View.INVISIBLE);
		return convertView;
	}		
}
