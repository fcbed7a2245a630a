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
	public int compareByName(AppRule fl1, AppRule fl2)
	{
		String s1;
		String s2;
		
		s1 = (String)nameCache.get(fl1);
		s2 = (String)nameCache.get(fl2);
		if (s1 == null)
		{
			s1 = owner.getStringByName(fl1.name.toUpperCase());
			nameCache.put(fl1, s1);
		}
		if (s2 == null)
		{
			s2 = owner.getStringByName(fl2.name.toUpperCase());
			nameCache.put(fl2, s2);
		}
		return (s1.compareTo(s2));
	}
}
