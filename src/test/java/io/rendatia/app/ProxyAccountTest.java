/*
 * Tests the proxy account screen against a ProxyStub that knows exactly one account: customer c1,
 * zone z1, password p1. One test opens the screen the way settings does. It checks that good
 * credentials close the screen, show the success toast, hide the banner on the main screen and
 * store the user and the use flag. The other test opens the screen directly and checks field
 * validation and a refused password. A fresh stub is started before each test and stopped after
 * it, so accounts never carry over between tests.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import io.rendatia.stubserver.ProxyStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProxyAccountTest {
    ProxyStub proxy;

    @Before
    public void startProxy() throws Exception {
        // The app names proxy.example:22225; the hosts file of surefire's argLine maps the name.
        proxy = ProxyStub.start(22225);
        proxy.addAccount("c1", "z1", "p1");
    }

    @After
    public void stopProxy() {
        proxy.stop();
    }

    /** Opens the proxy account screen from the settings row, as the drawer does. */
    private static lum_auth_activity openFromSettings(browser_activity main) {
        // The settings fragment is added straight into the content view and committed now, so its
        // view exists for the row click below.
        gen_set_frag settings = new gen_set_frag();
        main.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, settings).commitNow();
        settings.getView().findViewById(R.id.use_rendatia_layout).performClick();
        // The click only records an intent in the shadow. Building the activity from that intent
        // runs the screen with whatever extras settings put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(lum_auth_activity.class, intent).setup().get();
    }

    /**
     * Fills the three fields and taps submit without waiting. Callers must await any network
     * answer themselves.
     */
    private static void submit(lum_auth_activity a, String customer, String zone, String pass) {
        ((EditText) a.findViewById(R.id.lum_customer)).setText(customer);
        ((EditText) a.findViewById(R.id.lum_zone)).setText(zone);
        ((EditText) a.findViewById(R.id.lum_password)).setText(pass);
        a.findViewById(R.id.lum_submit).performClick();
    }

    @Test
    public void goodAccountPassesClosesTheScreenAndHidesTheBanner() throws Exception {
        browser_activity main = Robolectric.buildActivity(browser_activity.class).setup().get();
        View banner = main.findViewById(R.id.lum_auth_screen);
        // The banner has to be visible first, so that its later GONE proves the successful check
        // hid it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        lum_auth_activity auth = openFromSettings(main);

        submit(auth, "c1", "z1", "p1");
        // isFinishing turns true only after the stub has answered and the screen has closed
        // itself, so awaiting it also waits out the request.
        ServerClientTest.await(auth::isFinishing);
        assertEquals(auth.getString(R.string.rendatia_auth_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, banner.getVisibility());
        AppConfig conf = new AppConfig(main);
        assertEquals("c1", conf.getString(AppConfig.rendatiaUser));
        assertTrue(conf.getBool(AppConfig.useRendatia));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndAnEmptyZoneSendsNothing() throws Exception {
        lum_auth_activity auth = Robolectric.buildActivity(lum_auth_activity.class).setup().get();
        // Only the empty zone is flagged; the customer field gets no error. The empty stored user
        // shows that nothing was saved for this submit.
        submit(auth, "c1", "", "p1");
        assertNotNull(((EditText) auth.findViewById(R.id.lum_zone)).getError());
        assertNull(((EditText) auth.findViewById(R.id.lum_customer)).getError());
        assertEquals("", auth.prefs.getString(AppConfig.rendatiaUser));

        submit(auth, "c1", "z1", "wrong");
        // The refused password surfaces as an alert dialog once the stub answers. The test flag
        // stays false and the screen stays open.
        ServerClientTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(auth.prefs.getBool(AppConfig.rendatiaTestOk));
        assertFalse(auth.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dismissal posted by the button click before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
