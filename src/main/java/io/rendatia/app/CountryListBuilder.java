/*
 * Builds the adapter for the country picker. Its list holds AppRule entries from the flag table,
 * sorted by name and cached statically after the first build. The own country, the current exit
 * country and a few priority countries are inserted at the top.
 */
package io.rendatia.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryListBuilder
{
	/**
	 * Sorted result shared by all instances; later builds copy it, so the insertions below never
	 * alter the cache.
	 */
	private static List sortedCountries = null;
	private static final String[] priorityCountries = {
		"us", "gb", "ca"
	};

	private Context appContext;
	private ResourceStringHelper lookup;
	public CountryListBuilder(Context context)
	{
		appContext = context;
		lookup = new ResourceStringHelper(context);
	}

	String getStringRes(int id)
	{
		return lookup.getString(id);
	}

	String getStringByName(String query)
	{
		return lookup.getStringByName(query);
	}

	public CountryAdapter2 buildCountryList(Context context, String exitCountry)
	{
		String tempCountry;
		String tempName; 
		List tempList;
		Map nameCache;
		int offset;
		
		nameCache = new HashMap<>();
		
		if (CountryListBuilder.sortedCountries == null)
		{
			tempList = new ArrayList<>();
			for (Map.Entry<String, Integer> entry : CountryFlags.flagOffsets.entrySet())
			{
				tempCountry = entry.getKey();
				tempName = getStringByName(tempCountry.toUpperCase());
				// Special ids and ids with broken localisation keys
				if (CountryFlags.isSpecialRegion(tempCountry)||
						tempName.equals(tempCountry.toUpperCase()))
					continue;
				nameCache.put(new AppRule(tempCountry), tempName);
				tempList.add(new AppRule(tempCountry));
			}
			// Sorts by localised name, so the cached order follows whatever language was active on
			// the first build.
			Collections.sort(tempList, new CountryNameComparator2(this, nameCache));		

			// Remember the last sort to make things quick
			CountryListBuilder.sortedCountries = new ArrayList<>(tempList);
		}
		else
		{
			// Work on a copy of the cached list
			tempList = new ArrayList<>(CountryListBuilder.sortedCountries);
		}
		
		// The own country comes from the shared BackgroundApkManager and is read each time a list
		// is built.
		BackgroundApkManager loginManager = BackgroundApkManager.getInstance(this.appContext.getApplicationContext());
		
		String myCountry = loginManager.countryCode;
		offset = 0;
		
		// Example: exit 'de' and own 'fr' give fr (enabled, shown as back to), de, us, gb, ca,
		// then the sorted list. With a null or empty exit, only us, gb and ca go first, minus the
		// own country.
		if (exitCountry != null && !exitCountry.isEmpty())
		{
			tempList.add(0, new AppRule(myCountry, true));
			offset++;
			if (!exitCountry.equals(myCountry))
			{
				tempList.add(1, new AppRule(exitCountry));
				offset++;
			}
		}
		
		// Priority entries are inserted in order at offset, so us stays above gb and ca; they also
		// keep their sorted place further down.
		for (String country : CountryListBuilder.priorityCountries)
		{
			if (exitCountry == null || !country.equals(exitCountry))
			{
				if (!country.equals(myCountry))
				{
					tempList.add(offset, new AppRule(country));
					offset++;
				}
			}
		}
		
		return new CountryAdapter2(this, context, tempList);
	}
}
