package io.rendatia.app;

import java.util.Comparator;
import java.util.Map;

// This class is used by buildCountryList to sort the list of countries
// by country name. To speed up the process, it takes a map from
// country entries to their names, so that each name is only looked up once.
class CountryNameComparator2 implements Comparator
{
	final CountryListBuilder owner;
	final Map nameCache;

	CountryNameComparator2(CountryListBuilder owner, Map nameCache)
	{
		this.owner = owner;
		this.nameCache = nameCache;
	}

	@Override
	public int compare(Object x, Object y)
	{
		return compareByName((AppRule)x, (AppRule)y);
	}

	/**
	 * Names missing from the cache are fetched and stored, so sorting changes the map.
	 * String.compareTo orders by UTF-16 code units and ignores locale collation.
	 */
	public int compareByName(AppRule country1, AppRule country2)
	{
		String name1;
		String name2;
		
		name1 = (String)nameCache.get(country1);
		name2 = (String)nameCache.get(country2);
		if (name1 == null)
		{
			name1 = owner.getStringByName(country1.name.toUpperCase());
			nameCache.put(country1, name1);
		}
		if (name2 == null)
		{
			name2 = owner.getStringByName(country2.name.toUpperCase());
			nameCache.put(country2, name2);
		}
		return (name1.compareTo(name2));
	}
}
