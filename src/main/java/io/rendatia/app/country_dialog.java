/*
 * Dialog fragment for choosing a country from a list. Its window is titleless and transparent, and
 * it is resized from the screen metrics in onStart and on every configuration change. onCreateView
 * inflates the selector and starts LoadCountriesTask on a new thread with the list view.
 * buildCountryList caches a sorted body of named countries on first use. On every call it prepends
 * head entries built from selectedCountry, BackgroundApkManager's countryCode and
 * DEFAULT_COUNTRIES, so setSelectedCountry must be called before it runs.
 */
package io.rendatia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class country_dialog extends DialogFragment {
    /**
     * Offered right after the own and selected countries, and kept out of the sorted body.
     */
    private static final String[] DEFAULT_COUNTRIES = {"us", "gb", "ca"};
    /**
     * Static, so every dialog instance shares it; it is filled with the localized name of each
     * body entry while the body is built.
     */
    final static Map COUNTRY_NAMES = new HashMap();
    CountryCallback listener;
    private String selectedCountry;
    /**
     * Sorted body, built once; later calls copy it, so head entries are never added to the cache.
     */
    private List countries;
    private AppConfig prefs;
    private ResourceStringHelper countryNames;

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Dialog dialog = super.onCreateDialog(savedState);
        prefs = new AppConfig(getActivity());
        countryNames = new ResourceStringHelper(getContext());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeWindow();
    }

    /**
     * Picks the sides by rotation. At 0 or 180 the shorter side becomes the width, and at 90 or
     * 270 the longer one, whatever order the metrics report; other values use the metrics as is.
     * Example: metrics of 1920 by 1080 at ROTATION_0 become width 1080 and height 1920. The width
     * then loses 20 dp, and the height loses 135 dp in portrait or 30 dp in landscape.
     */
    private void resizeWindow() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;

            // margin subtracted from the dialog height, in dp
            int heightMargin = 135;
            int dialogWidth, dialogHeight;
            switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    if (screenWidth > screenHeight) {
                        dialogWidth = screenHeight;
                        dialogHeight = screenWidth;
                    } else {
                        dialogWidth = screenWidth;
                        dialogHeight = screenHeight;
                    }
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    heightMargin = 30;
                    if (screenHeight > screenWidth) {
                        dialogWidth = screenHeight;
                        dialogHeight = screenWidth;
                    } else {
                        dialogWidth = screenWidth;
                        dialogHeight = screenHeight;
                    }
                    break;
                default:
                    dialogWidth = screenWidth;
                    dialogHeight = screenHeight;
                    break;
            }

            window.setLayout(dialogWidth - util.dpToPx(getActivity(), 20), dialogHeight - util.dpToPx(getActivity(), heightMargin));
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Looks up a string resource named by the code; buildCountryList treats a result equal to the
     * code as meaning no name exists.
     */
    final String localizeName(String code) {
        return countryNames.getStringByName(code);
    }

    /**
     * Head order: the own country flagged true, then the selected one if it differs, then the
     * defaults not yet present, then the body. Example: own "de" and selected "gb" give de, gb,
     * us, ca, then the sorted body. With no selection, only the defaults other than the own
     * country head the list.
     */
    final CountryAdapter buildCountryList() {
        List options;
        if (countries == null) {
            options = new ArrayList();
            Iterator i = CountryFlags.flagOffsets.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                String code = (String) e.getKey();
                String name = localizeName(code.toUpperCase());
                // The body leaves out special regions, unnamed codes, the selected country and the
                // defaults, because the head adds those itself.
                if (!CountryFlags.isSpecialRegion(code) && !name.equals(code.toUpperCase()) && !code.equals(selectedCountry) && !isDefaultCountry(code)) {
                    AppRule rule = new AppRule(code);
                    COUNTRY_NAMES.put(rule, name);
                    options.add(rule);
                }
            }
            Collections.sort(options, new CountryNameComparator(this));
            countries = new ArrayList(options);
        } else {
            options = new ArrayList(countries);
        }
        Context context = getContext();
        // Checked after caching, so a detached fragment still leaves the body built for the next
        // call; the caller receives null.
        if (context == null) {
            util.logEvent("get_country_adapter_getcontext_null", "");
            return null;
        }
        String myCountry = BackgroundApkManager.getInstance(context).countryCode;
        // i counts the head entries, so each default is inserted right after them in
        // DEFAULT_COUNTRIES order.
        int i = 0;
        if (selectedCountry != null && !selectedCountry.isEmpty()) {
            options.add(0, new AppRule(myCountry, true));
            ++i;
            if (!selectedCountry.equals(myCountry)) {
                options.add(1, new AppRule(selectedCountry));
                ++i;
            }
        }

        for (String c : DEFAULT_COUNTRIES) {
            if ((selectedCountry == null || !c.equals(selectedCountry)) && !c.equals(myCountry)) {
                options.add(i++, new AppRule(c));
            }
        }
        return new CountryAdapter(context, options, selectedCountry);
    }

    private boolean isDefaultCountry(String code) {
        for (String country : DEFAULT_COUNTRIES) {
            if (country.equals(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
    }

    /**
     * LoadCountriesTask runs on its own Thread, off the UI thread; the close button dismisses
     * through DismissClickListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        super.onCreateView(inflater, parent, savedState);
        View view = inflater.inflate(R.layout.country_selector, parent, false);
        ListView listView = (ListView) view.findViewById(R.id.country_selector_list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        new Thread(new LoadCountriesTask(this, listView, view)).start();
        view.findViewById(R.id.country_selector_close_btn).setOnClickListener(new DismissClickListener(this));
        return view;
    }

    public void setListener(CountryCallback listener) {
        this.listener = listener;
    }

    public void setSelectedCountry(String selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * A rotation can switch resizeWindow's branch and margin, so the size is recomputed here as
     * well as in onStart.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeWindow();
    }
}
