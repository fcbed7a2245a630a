/*
 * Drives the peer status activity under Robolectric. A battery-changed broadcast moves the shown
 * state from the not-peer text to the peer text. Turning the switch off then opens a popup that
 * keeps coming back until the user chooses to stay. The shared util is initialized before each
 * test and uninitialized after it, and util.currentDialog is cleared so the test can check which
 * popup the app is tracking. Main-looper time only moves when idle is called, so a delayed
 * reopening is seen only after enough time has been run.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The peer status screen and its "don't be a peer" popup. */
@RunWith(RobolectricTestRunner.class)
public class PeerStatusTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        util.init(app); // the main screen has done so before it opens this one
        // Without this reset, a dialog left over from an earlier test could make the assertSame
        // below pass or fail for the wrong reason.
        util.currentDialog = null;
    }

    @After
    public void tearDown() {
        util.uninit();
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs everything posted for that span;
     * idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsThePeerStateAndSwitchingOffAsksUntilStay() throws Exception {
        // The battery flag is set in the state store before the screen opens. The test expects the
        // not-peer text first, and the peer text only after the battery broadcast reaches the
        // receiver.
        new States(app).setBool(States.onBattery, true);
        ActivityController<peer_status> ctl = Robolectric.buildActivity(peer_status.class).setup();
        peer_status a = ctl.get();
        TextView state = (TextView) a.findViewById(R.id.peer_state);
        ServerClientTest.await(
            () -> a.getString(R.string.not_peer_msg).equals(state.getText().toString()));
        // The broadcast is handed straight to the receiver's onReceive instead of being sent
        // through the system.
        new bcast_recv().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED));
        ServerClientTest.await(
            () -> a.getString(R.string.hola_is_peer).equals(state.getText().toString()));

        // Switching off asks; the switch is back on at once.
        a.peerSwitch.performClick();
        assertTrue(a.peerSwitch.isChecked());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertSame(popup, util.currentDialog);

        // Premium opens its store page, and the popup comes back.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=io.rendatia.app.prem",
            shadowOf(a).getNextStartedActivity().getDataString());
        // Running 600 ms of looper time lets the popup be shown again. It must be a new dialog
        // object, not the old one reshown.
        idle(600);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(popup, again);
        assertTrue(again.isShowing());

        // Staying a peer ends it.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After "stay", the same 600 ms must bring no new popup. The latest dialog is still this
        // one, the tracked dialog is cleared, the popup preference is off and the switch stays on.
        idle(600);
        assertFalse(again.isShowing());
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(util.currentDialog);
        assertFalse(new AppConfig(app).getBool(AppConfig.showPeerPopup));
        assertTrue(a.peerSwitch.isChecked());
        // Takes the activity through its shutdown so nothing it started outlives the test.
        ctl.pause().stop().destroy();
    }
}
