/*
 * Looks up string resources by id or by name, with fallbacks and failure logging that happens
 * once. The constructor caches, by resource id, the text of every string resource whose name
 * matches a public field of StringIds. It reads them between two Resources constructions, the
 * first using a US-locale copy of the configuration and the second the original one. Live lookups
 * go through resolveString, which remembers ids that threw NotFoundException and returns the
 * fallback for them without retrying. Name lookups that find no resource log each name once,
 * tracked in missingNames, and return the name itself.
 */
package io.rendatia.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

class ResourceStringHelper {
    private Context context;
    private Resources resources;
    private String packageName;
    private HashMap<Integer, String> idToString;
    private HashMap<String, Boolean> missingNames;
    /**
     * Ids whose lookup threw NotFoundException; this instance never looks them up again.
     */
    private HashMap<Integer, Boolean> failedKeys;

    /**
     * Sends the message to util.log under the locale_helper tag at the given level, for example 3
     * for a missing name in getStringByName and 7 in getCachedStringByName.
     */
    private static int logLocaleEvent(int level, String message) {
        return util.log("locale_helper", level, message);
    }

    public ResourceStringHelper(Context context) {
        this.context = context;
        missingNames = new HashMap<String, Boolean>();
        failedKeys = new HashMap<Integer, Boolean>();
        resources = this.context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = Locale.US;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // This call with the US configuration and the one after the loop with the original
        // configuration surround the caching loop.
        new Resources(this.context.getAssets(), displayMetrics, configuration);
        idToString = new HashMap<Integer, String>();
        packageName = this.context.getPackageName();
        // Only names of public StringIds fields are used; a field with no matching string resource
        // gets id 0 and is skipped.
        Field[] fields = StringIds.class.getFields();
        int fieldCount = fields.length;
        for (int i = 0; i < fieldCount; i++) {
            int stringId = resources.getIdentifier(fields[i].getName(), "string", packageName);
            if (stringId != 0) {
                idToString.put(stringId, this.context.getString(stringId));
            }
        }
        new Resources(this.context.getAssets(), displayMetrics, resources.getConfiguration());
    }

    private String resolveString(int id, String defaultStr) {
        String result;
        // A failed id returns the fallback at once, even if this call passes a different default
        // than the one that failed.
        if (failedKeys.containsKey(id)) {
            result = defaultStr != null ? defaultStr : "";
        } else {
            try {
                result = resources.getString(id);
            } catch (Resources.NotFoundException e) {
                failedKeys.put(id, true);
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                try {
                    // parseInt(null) throws NumberFormatException, so getString on a missing id
                    // reports an event; only a numeric default equal to the id, such as id 7 with
                    // default "7", is logged at level 5 instead of reported.
                    if (id != Integer.parseInt(defaultStr)) {
                        String logStr = (defaultStr != null ? "id " + defaultStr + "\n" : "") + e.toString() + "\n" + sw.toString();
                        util.reportEvent("id2str_not_found", logStr);
                    } else {
                        logLocaleEvent(5, "string is numeric");
                    }
                } catch (NumberFormatException e1) {
                    String logStr = (defaultStr != null ? "id " + defaultStr + "\n" : "") + e.toString() + "\n" + sw.toString();
                    util.reportEvent("id2str_not_found", logStr);
                }
                result = defaultStr != null ? defaultStr : "";
            }
        }
        return result;
    }

    public String getString(int id) {
        return resolveString(id, null);
    }

    public String getStringByName(String name) {
        int id = resources.getIdentifier(name, "string", packageName);
        if (id == 0) {
            // missingNames is shared with getCachedStringByName, so a name already logged by either
            // is not logged again by the other.
            if (!missingNames.containsKey(name)) {
                logLocaleEvent(3, "failed to get resource with id=" + name);
                missingNames.put(name, true);
            }
        } else {
            return resolveString(id, name);
        }
        return name;
    }

    public String getCachedString(int id) {
        // Ids not cached by the constructor give null, so getCachedStringByName returns null for a
        // resource that exists but matches no StringIds field.
        return idToString.get(id);
    }

    public String getCachedStringByName(String name) {
        int id = resources.getIdentifier(name, "string", packageName);
        if (id == 0) {
            if (!missingNames.containsKey(name)) {
                logLocaleEvent(7, "failed to get resource with id=" + name);
                missingNames.put(name, true);
            }
        } else {
            return getCachedString(id);
        }
        return name;
    }
}
