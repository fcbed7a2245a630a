/*
 * Supplies 32x32 flag bitmaps cut out of a single sprite resource, keyed by lower-case two-letter
 * codes or by underscore-prefixed region names. flagOffsets gives each key's vertical offset in
 * the sprite. regionCodes lists the keys that CountryListBuilder drops from its sorted list
 * through isSpecialRegion. getFlag decodes the sprite once, caches each cut flag by lower-case key
 * and returns null when the key has no offset. All state is static and shared by every caller.
 */
package io.rendatia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryFlags
{
	/**
	 * Keys excluded from the sorted country list; isSpecialRegion matches them exactly, so callers
	 * must pass the same case as stored here.
	 */
	public static final List<String> regionCodes;
	
	public static final Map<String, Integer> flagOffsets;
	
	/**
	 * Builds both tables once, when the class loads, and wraps them as unmodifiable, so any add or
	 * put on them throws UnsupportedOperationException.
	 */
	static
	{
		// Regions left out of the country list
		List<String> regions = new ArrayList<>();
		regions.add("_African_Union(OAS)");
		regions.add("_Arab_League");
		regions.add("_ASEAN");
		regions.add("_CARICOM");
		regions.add("_CIS");
		regions.add("_Commonwealth");
		regions.add("_England");
		regions.add("_European_Union");
		regions.add("_Islamic_Conference");
		regions.add("_Kosovo");
		regions.add("_NATO");
		regions.add("_Northern_Cyprus");
		regions.add("_Northern_Ireland");
		regions.add("_Olimpic_Movement");
		regions.add("_OPEC");
		regions.add("_Red_Cross");
		regions.add("_Scotland");
		regions.add("_Somaliland");
		regions.add("_Tibet");
		regions.add("_United_Nations");
		regions.add("_Wales");
		// Plain two-letter codes are listed too, so these countries have flags in the sprite but
		// are skipped when the sorted list is built.
		regions.add("il");
		regions.add("aq");
		regions.add("an");
		regions.add("gp");
		regions.add("zw");
		regions.add("re");
		regionCodes = Collections.unmodifiableList(regions);
		
		// Vertical offset of each 32x32 flag in the flags sprite
        Map <String, Integer> tmpMap = new HashMap<>();
        // Offsets step by 32, one flag height per key. For example, '_Arab_League' at 64 is the
        // third 32-pixel row, pixels 64 to 95. No key uses offset 0.
        tmpMap.put("_African_Union(OAS)", 32);
        tmpMap.put("_Arab_League", 64);
        tmpMap.put("_ASEAN", 96);
        tmpMap.put("_CARICOM", 128);
        tmpMap.put("_CIS", 160);
        tmpMap.put("_Commonwealth", 192);
        tmpMap.put("_England", 224);
        tmpMap.put("_European_Union", 256);
        tmpMap.put("_Islamic_Conference", 288);
        tmpMap.put("_Kosovo", 320);
        tmpMap.put("_NATO", 352);
        tmpMap.put("_Northern_Cyprus", 384);
        tmpMap.put("_Northern_Ireland", 416);
        tmpMap.put("_Olimpic_Movement", 448);
        tmpMap.put("_OPEC", 480);
        tmpMap.put("_Red_Cross", 512);
        tmpMap.put("_Scotland", 544);
        tmpMap.put("_Somaliland", 576);
        tmpMap.put("_Tibet", 608);
        tmpMap.put("_United_Nations", 640);
        tmpMap.put("_Wales", 672);
        tmpMap.put("ad", 704);
        tmpMap.put("ae", 736);
        tmpMap.put("af", 768);
        tmpMap.put("ag", 800);
        tmpMap.put("ai", 832);
        tmpMap.put("al", 864);
        tmpMap.put("am", 896);
        tmpMap.put("an", 928);
        tmpMap.put("ao", 960);
        tmpMap.put("aq", 992);
        tmpMap.put("ar", 1024);
        tmpMap.put("as", 1056);
        tmpMap.put("at", 1088);
        tmpMap.put("au", 1120);
        tmpMap.put("aw", 1152);
        tmpMap.put("az", 1184);
        tmpMap.put("ba", 1216);
        tmpMap.put("bb", 1248);
        tmpMap.put("bd", 1280);
        tmpMap.put("be", 1312);
        tmpMap.put("bf", 1344);
        tmpMap.put("bg", 1376);
        tmpMap.put("bh", 1408);
        tmpMap.put("bi", 1440);
        tmpMap.put("bj", 1472);
        tmpMap.put("bm", 1504);
        tmpMap.put("bn", 1536);
        tmpMap.put("bo", 1568);
        tmpMap.put("br", 1600);
        tmpMap.put("bs", 1632);
        tmpMap.put("bt", 1664);
        tmpMap.put("bw", 1696);
        tmpMap.put("by", 1728);
        tmpMap.put("bz", 1760);
        tmpMap.put("ca", 1792);
        tmpMap.put("cd", 1824);
        tmpMap.put("cf", 1856);
        tmpMap.put("cg", 1888);
        tmpMap.put("ch", 1920);
        tmpMap.put("ci", 1952);
        tmpMap.put("ck", 1984);
        tmpMap.put("cl", 2016);
        tmpMap.put("cm", 2048);
        tmpMap.put("cn", 2080);
        tmpMap.put("co", 2112);
        tmpMap.put("cr", 2144);
        tmpMap.put("cu", 2176);
        tmpMap.put("cv", 2208);
        tmpMap.put("cy", 2240);
        tmpMap.put("cz", 2272);
        tmpMap.put("de", 2304);
        tmpMap.put("dj", 2336);
        tmpMap.put("dk", 2368);
        tmpMap.put("dm", 2400);
        tmpMap.put("do", 2432);
        tmpMap.put("dz", 2464);
        tmpMap.put("ec", 2496);
        tmpMap.put("ee", 2528);
        tmpMap.put("eg", 2560);
        tmpMap.put("eh", 2592);
        tmpMap.put("er", 2624);
        tmpMap.put("es", 2656);
        tmpMap.put("et", 2688);
        tmpMap.put("fi", 2720);
        tmpMap.put("fj", 2752);
        tmpMap.put("fm", 2784);
        tmpMap.put("fo", 2816);
        tmpMap.put("fr", 2848);
        tmpMap.put("ga", 2880);
        tmpMap.put("gb", 2912);
        tmpMap.put("gd", 2944);
        tmpMap.put("ge", 2976);
        tmpMap.put("gg", 3008);
        tmpMap.put("gh", 3040);
        tmpMap.put("gi", 3072);
        tmpMap.put("gl", 3104);
        tmpMap.put("gm", 3136);
        tmpMap.put("gn", 3168);
        tmpMap.put("gp", 3200);
        tmpMap.put("gq", 3232);
        tmpMap.put("gr", 3264);
        tmpMap.put("gt", 3296);
        tmpMap.put("gu", 3328);
        tmpMap.put("gw", 3360);
        tmpMap.put("gy", 3392);
        tmpMap.put("hk", 3424);
        tmpMap.put("hn", 3456);
        tmpMap.put("hr", 3488);
        tmpMap.put("ht", 3520);
        tmpMap.put("hu", 3552);
        tmpMap.put("id", 3584);
        tmpMap.put("mc", 3584);
        tmpMap.put("ie", 3616);
        tmpMap.put("il", 3648);
        tmpMap.put("im", 3680);
        tmpMap.put("in", 3712);
        tmpMap.put("iq", 3744);
        tmpMap.put("ir", 3776);
        tmpMap.put("is", 3808);
        tmpMap.put("it", 3840);
        tmpMap.put("je", 3872);
        tmpMap.put("jm", 3904);
        tmpMap.put("jo", 3936);
        tmpMap.put("jp", 3968);
        tmpMap.put("ke", 4000);
        tmpMap.put("kg", 4032);
        tmpMap.put("kh", 4064);
        tmpMap.put("ki", 4096);
        tmpMap.put("km", 4128);
        tmpMap.put("kn", 4160);
        tmpMap.put("kp", 4192);
        tmpMap.put("kr", 4224);
        tmpMap.put("kw", 4256);
        tmpMap.put("ky", 4288);
        tmpMap.put("kz", 4320);
        tmpMap.put("la", 4352);
        tmpMap.put("lb", 4384);
        tmpMap.put("lc", 4416);
        tmpMap.put("li", 4448);
        tmpMap.put("lk", 4480);
        tmpMap.put("lr", 4512);
        tmpMap.put("ls", 4544);
        tmpMap.put("lt", 4576);
        tmpMap.put("lu", 4608);
        tmpMap.put("lv", 4640);
        tmpMap.put("ly", 4672);
        tmpMap.put("ma", 4704);
        tmpMap.put("md", 4736);
        tmpMap.put("me", 4768);
        tmpMap.put("mg", 4800);
        tmpMap.put("mh", 4832);
        tmpMap.put("mk", 4864);
        tmpMap.put("ml", 4896);
        tmpMap.put("mm", 4928);
        tmpMap.put("mn", 4960);
        tmpMap.put("mo", 4992);
        tmpMap.put("mq", 5024);
        tmpMap.put("mr", 5056);
        tmpMap.put("ms", 5088);
        tmpMap.put("mt", 5120);
        tmpMap.put("mu", 5152);
        tmpMap.put("mv", 5184);
        tmpMap.put("mw", 5216);
        tmpMap.put("mx", 5248);
        tmpMap.put("my", 5280);
        tmpMap.put("mz", 5312);
        tmpMap.put("na", 5344);
        tmpMap.put("nc", 5376);
        tmpMap.put("ne", 5408);
        tmpMap.put("ng", 5440);
        tmpMap.put("ni", 5472);
        tmpMap.put("nl", 5504);
        tmpMap.put("no", 5536);
        tmpMap.put("np", 5568);
        tmpMap.put("nr", 5600);
        tmpMap.put("nz", 5632);
        tmpMap.put("om", 5664);
        tmpMap.put("pa", 5696);
        tmpMap.put("pe", 5728);
        tmpMap.put("pf", 5760);
        tmpMap.put("pg", 5792);
        tmpMap.put("ph", 5824);
        tmpMap.put("pk", 5856);
        tmpMap.put("pl", 5888);
        tmpMap.put("pr", 5920);
        tmpMap.put("ps", 5952);
        tmpMap.put("pt", 5984);
        tmpMap.put("pw", 6016);
        tmpMap.put("py", 6048);
        tmpMap.put("qa", 6080);
        tmpMap.put("re", 6112);
        tmpMap.put("ro", 6144);
        tmpMap.put("rs", 6176);
        tmpMap.put("ru", 6208);
        tmpMap.put("rw", 6240);
        tmpMap.put("sa", 6272);
        tmpMap.put("sb", 6304);
        tmpMap.put("sc", 6336);
        tmpMap.put("sd", 6368);
        tmpMap.put("se", 6400);
        tmpMap.put("sg", 6432);
        tmpMap.put("si", 6464);
        tmpMap.put("sk", 6496);
        tmpMap.put("sl", 6528);
        tmpMap.put("sm", 6560);
        tmpMap.put("sn", 6592);
        tmpMap.put("so", 6624);
        tmpMap.put("sr", 6656);
        tmpMap.put("st", 6688);
        tmpMap.put("sv", 6720);
        tmpMap.put("sy", 6752);
        tmpMap.put("sz", 6784);
        tmpMap.put("tc", 6816);
        tmpMap.put("td", 6848);
        tmpMap.put("tg", 6880);
        tmpMap.put("th", 6912);
        tmpMap.put("tj", 6944);
        tmpMap.put("tl", 6976);
        tmpMap.put("tm", 7008);
        tmpMap.put("tn", 7040);
        tmpMap.put("to", 7072);
        tmpMap.put("tr", 7104);
        tmpMap.put("tt", 7136);
        tmpMap.put("tv", 7168);
        tmpMap.put("tw", 7200);
        tmpMap.put("tz", 7232);
        tmpMap.put("ua", 7264);
        tmpMap.put("ug", 7296);
        tmpMap.put("us", 7328);
        tmpMap.put("uy", 7360);
        tmpMap.put("uz", 7392);
        tmpMap.put("va", 7424);
        tmpMap.put("vc", 7456);
        tmpMap.put("ve", 7488);
        tmpMap.put("vg", 7520);
        tmpMap.put("vi", 7552);
        tmpMap.put("vn", 7584);
        tmpMap.put("vu", 7616);
        tmpMap.put("ws", 7648);
        tmpMap.put("ye", 7680);
        tmpMap.put("za", 7712);
        tmpMap.put("zm", 7744);
        // The last flag starts at 7776, so the sprite must be at least 7808 pixels tall and 32
        // wide, or createBitmap in getFlag throws IllegalArgumentException.
        tmpMap.put("zw", 7776);
		flagOffsets = Collections.unmodifiableMap(tmpMap);		
	}

    /**
     * Decoded sprite, loaded on the first getFlag call and never cleared here.
     */
    private static Bitmap flagSheet = null;
    /**
     * Flags already cut, keyed by lower-case code; entries are only ever added, never evicted.
     */
    private static Map<String, Bitmap> flagCache = null;
    
    // Cuts the flag for a country code out of the sprite and caches it.
    // Unknown codes make the offset lookup throw a NullPointerException,
    // which is reported and results in null.
	public static Bitmap getFlag(Context context, String id)
	{
		// Creates the cache on first use; after that it persists across calls.
		if (flagCache == null)
		{
			flagCache = new HashMap<>();
		}
		
		if (flagSheet == null)
		{
			// Only the first call's context is used to decode the sprite; later calls skip this
			// step.
			flagSheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.flags);
		}
		
		// Keys are lower-cased for the lookup, the offset and the store, so 'US' and 'us' share
		// one cached bitmap.
		Bitmap flag = CountryFlags.flagCache.get(id.toLowerCase());
		if (flag == null)
		{
			try
			{
				// flagOffsets.get returns null for an unknown key, and unboxing that null to int
				// throws the NullPointerException caught below. A known key such as 'ad' cuts
				// pixels 704 to 735, starting at x 0.
				flag = Bitmap.createBitmap(flagSheet, 0,
						CountryFlags.flagOffsets.get(id.toLowerCase()), 32, 32);
			}
			catch (NullPointerException e)
			{
				// Reports which table was null along with the requested id; in this case flag
				// stays null and is returned.
				util.reportEvent("get_flag_null", new StringBuilder()
					.append("m_sprite ")
					.append(flagSheet == null ? "null" : "not null")
					.append(" m_flags ")
					.append(CountryFlags.flagOffsets == null ? "null" : "not null")
					.append(" country ")
					.append(id == null ? "null" : id).toString());
			}

			// Failed lookups are not cached, so an unknown key is retried and reported again on
			// every call.
			if (flag != null)
			{
				CountryFlags.flagCache.put(id.toLowerCase(), flag);
			}
		}
		
		return flag;
	}

	/**
	 * Exact, case-sensitive match on the list: 'IL' does not match the stored 'il'.
	 */
	public static boolean isSpecialRegion(String id)
	{
		return regionCodes.contains(id);
	}
}
