/*
 * Tests smaller screens: the about screen, the translate list and item screens, the storage screen
 * and the help-project screen. Each test builds its activity with Robolectric and checks effects
 * through shadows: started intents, toasts, dialogs, AppConfig values and log lines under the perr
 * tag. fill writes zero-filled files of a known size, so the storage screen's size labels can be
 * compared with exact byte counts.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {

    /**
     * Creates the directory if needed, then writes exactly the given number of zero bytes; for
     * example, 100 shows as "100 B" on the storage screen.
     */
    private static File fill(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * True if any perr log line starts with the given event name.
     */
    private static boolean reported(String event) {
        return ShadowLog.getLogsForTag("perr").stream().anyMatch(l -> l.msg.startsWith(event));
    }

    @Test
    public void aboutShowsVersionAndLinksFollowsCidAndElevenTapsSetDebug() {
        ActivityController<about_activity> ctl =
            Robolectric.buildActivity(about_activity.class).setup();
        about_activity a = ctl.get();
        assertEquals("Version 1.95.942",
            ((TextView) a.findViewById(R.id.app_about_version)).getText().toString());
        TextView cid = (TextView) a.findViewById(R.id.app_about_cid);
        // The client id row stays hidden until a cid is stored. The pause and resume below make
        // the screen read the config again.
        assertEquals(View.GONE, cid.getVisibility());

        new AppConfig(a).set(AppConfig.cid, "c123");
        ctl.pause().resume();
        assertEquals(View.VISIBLE, cid.getVisibility());
        assertEquals("Client id: c123", cid.getText().toString());

        a.findViewById(R.id.app_about_hola_logo).performClick();
        assertEquals(util.getHomeUrl(), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.soft_license).performClick();
        assertEquals(util.getLicenseUrl(), shadowOf(a).getNextStartedActivity().getDataString());

        View version = a.findViewById(R.id.app_about_version);
        // Ten taps leave the debug flag off and the eleventh turns it on, so the count is exact,
        // not merely "at least ten".
        for (int i = 0; i < 10; i++)
            version.performClick();
        assertFalse(new AppConfig(a).getBoolean(AppConfig.dbgAdd));
        version.performClick();
        assertTrue(new AppConfig(a).getBoolean(AppConfig.dbgAdd));
    }

    @Test
    public void translatePickedStringIsSentAndEmptyInputStays() throws Exception {
        translate_activity list = Robolectric.buildActivity(translate_activity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.list);
        assertEquals(translate_activity.strings.length, lv.getAdapter().getCount());
        // Item 2 is clicked with its own view, and the resulting intent is what carries the picked
        // string to the item screen.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(translate_item_activity.class.getName(), intent.getComponent().getClassName());

        translate_item_activity item =
            Robolectric.buildActivity(translate_item_activity.class, intent).setup().get();
        assertEquals("Browsing from",
            ((TextView) item.findViewById(R.id.original_string)).getText().toString());
        assertEquals("Translate to " + Locale.getDefault().getDisplayLanguage(),
            ((TextView) item.findViewById(R.id.translate_to)).getText().toString());
        EditText field = (EditText) item.findViewById(R.id.suggestion_string);
        // The send button is found by position, as the fourth child of the field's parent.
        View send = ((ViewGroup) field.getParent()).getChildAt(3);

        send.performClick();
        // Empty input only shows a toast and keeps the screen open.
        assertEquals("Please enter translation", ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());

        field.setText("Navegando desde");
        send.performClick();
        assertTrue(item.isFinishing());
        // The first translation_sent log line holds a JSON object after the prefix. Its msg joins
        // the English string and the translation with a newline.
        String sent = ShadowLog.getLogsForTag("perr").stream()
            .filter(l -> l.msg.startsWith("translation_sent ")).findFirst().get().msg;
        assertEquals("English: Browsing from\nTranslation: Navegando desde", new org.json.JSONObject(
            sent.substring("translation_sent ".length())).getString("msg"));
    }

    @Test
    public void storageShowsSizesAndClearsCacheAndData() throws Exception {
        // This instance is only created, to get its directories and database. The files and rows
        // are written before a second, fully set-up instance reads the sizes.
        space s = Robolectric.buildActivity(space.class).create().get();
        // The cache file goes to the external cache dir when there is one, and to the internal one
        // otherwise.
        File cacheDir = s.getExternalCacheDir() != null ? s.getExternalCacheDir() : s.getCacheDir();
        File cached = fill(cacheDir, "c", 100);
        // The file sits in a subdirectory of the conf dir, so a label of 300 B shows the size is
        // summed through subdirectories.
        File conf = fill(new File(util.getConfDir(s), "sub"), "d", 300);
        new AppConfig(s).set(AppConfig.dailyMobileUsage, 5L);
        ContentValues row = new ContentValues();
        row.put("app_bw", 7);
        new MobileUsageDbHelper(s).getWritableDatabase().insert("mobile_usage", null, row);

        s = Robolectric.buildActivity(space.class).setup().get();
        TextView cacheSize = (TextView) s.findViewById(R.id.cache_size);
        TextView confSize = (TextView) s.findViewById(R.id.conf_size);
        assertEquals("100 B", cacheSize.getText().toString());
        assertEquals("300 B", confSize.getText().toString());
        ViewGroup root = (ViewGroup) cacheSize.getParent();

        // Child 1 clears the cache. It deletes the file, resets the size label, zeroes the daily
        // mobile usage and empties the mobile_usage table.
        root.getChildAt(1).performClick();
        assertFalse(cached.exists());
        assertEquals("0 B", cacheSize.getText().toString());
        assertEquals(0, new AppConfig(s).getLong(AppConfig.dailyMobileUsage));
        assertEquals(0, new MobileUsageDbHelper(s).getReadableDatabase()
            .query("mobile_usage", null, null, null, null, null, null).getCount());
        util.flushLog(); // the log goes on in a new app.log
        assertTrue(util.readFile(util.logFile.getPath()).contains(" perr notice: clearing_cache"));

        // Child 3 clears data. The conf file is deleted, the label reads 0 B and exactly one
        // report file with "_clearing_data." in its name is left in the perr directory.
        root.getChildAt(3).performClick();
        assertFalse(conf.exists());
        assertEquals("0 B", confSize.getText().toString());
        assertEquals(1, new File(util.perrDir).list((d, n) -> n.contains("_clearing_data.")).length);
    }

    @Test
    public void storageLeavesAllWhenServiceStaysUpWithVpnNeededOff() throws Exception {
        space s = Robolectric.buildActivity(space.class).setup().get();
        File cached = fill(s.getCacheDir(), "c", 100);
        // With the service marked up and vpnNeeded on, clearing the cache deletes nothing. It
        // shows the failure toast and turns vpnNeeded off.
        new AppConfig(s).set(AppConfig.vpnNeeded, true);
        new AppStateStore(s).setFlag(AppStateStore.svcUp, true);

        ((ViewGroup) s.findViewById(R.id.cache_size).getParent()).getChildAt(1).performClick();
        assertTrue(cached.exists());
        assertEquals("failed killing svc", ShadowToast.getTextOfLatestToast());
        assertFalse(new AppConfig(s).getBoolean(AppConfig.vpnNeeded));
    }

    @Test
    public void helpProjectRowsDoTheirActions() {
        help_proj_activity a = Robolectric.buildActivity(help_proj_activity.class).setup().get();
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.translate_layout).getParent();

        rows.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The hear-about-us list has nine choices. Picking index 2 closes the dialog and reports
        // an event named after that choice.
        assertEquals(9, dialog.getListView().getAdapter().getCount());
        assertEquals("Facebook", dialog.getListView().getAdapter().getItem(2));
        dialog.getListView().performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertTrue(reported("help_proj_hear_about_us_facebook"));

        // Row 1 starts a view intent and row 2 opens the translate list.
        rows.getChildAt(1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        rows.getChildAt(2).performClick();
        assertEquals(translate_activity.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
