/*
 * Handles the Flash switch in web_set_frag. Checking it opens the fragment's flash dialog, and
 * unchecking it stores enableflash as 0. The listener then checks whether the package
 * com.adobe.flashplayer is installed. If it is missing while the switch is checked, the
 * not-installed message goes to gn.a, the switch is unchecked and 0 is stored.
 */
package io.rendatia.app;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

class FlashToggleListener implements CompoundButton.OnCheckedChangeListener {
    final web_set_frag fragment;

    FlashToggleListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            fragment.showFlashDialog();
        } else {
            fragment.editor.putInt("enableflash", 0);
            fragment.editor.apply();
        }
        boolean hasFlash = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a missing package rather than
            // returning null, so the catch is what detects "not installed".
            if (fragment.getActivity().getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0) != null)
                hasFlash = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasFlash = false;
        }
        if (!hasFlash && isChecked) {
            acr.browser.lightning.gn.a(fragment.getActivity(), fragment.getResources().getString(R.string.title_warning), fragment.getResources().getString(R.string.dialog_adobe_not_installed));
            // setChecked(false) runs this listener again with isChecked false, and that pass also
            // stores 0.
            view.setChecked(false);
            fragment.editor.putInt("enableflash", 0);
            fragment.editor.apply();
        } else if (web_set_frag.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isChecked) {
            acr.browser.lightning.gn.a(fragment.getActivity(), fragment.getResources().getString(R.string.title_warning), fragment.getResources().getString(R.string.dialog_adobe_unsupported));
        }
    }
}
