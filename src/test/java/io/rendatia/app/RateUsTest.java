/*
 * Tests the rate-us dialog fragment on the main activity. The rate helper opens the dialog from
 * the fourth overflow menu row, waits for its fade-in, taps a star and waits for the follow-up
 * view. The tests check that five stars lead to the store page or a share chooser, that fewer
 * stars lead to a feedback mail dialog whose send and cancel are logged, and that close dismisses
 * without starting anything. The second test sets timing and switch values in AppConfig and calls
 * checkRatePopup directly, counting rate_dialog fragments to see whether a popup was added. All
 * timing runs on the paused main looper and moves forward only through idle.
 */
package io.rendatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The rate-us dialog, opened from the overflow menu or by the popup's conditions. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * Each test gets a fresh activity, set up before and torn down after, so fragments and menu
     * state don't carry across tests.
     */
    private ActivityController<browser_activity> controller;
    private browser_activity main;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(browser_activity.class).setup();
        main = controller.get();
        // Runs what startup posted before any test looks at the activity or its config.
        idle(0);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts only rate_dialog fragments in the activity's fragment manager. An empty list means
     * the dialog was dismissed and removed.
     */
    private List<rate_dialog> dialogs() {
        return main.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof rate_dialog).map(f -> (rate_dialog) f)
            .collect(Collectors.toList());
    }

    /** Opens the dialog from the menu and taps a star; the next view has faded in. */
    private rate_dialog rate(int stars) {
        main.findViewById(R.id.menu_more).performClick();
        idle(0);
        // Row 3 of the overflow adapter opens the dialog. A fresh view is made from the adapter
        // and clicked, because the popup list itself is not laid out here.
        main.overflowMenu.getPopup().getListView().getAdapter()
            .getView(3, null, new FrameLayout(main)).performClick();
        // 1000 ms lets the ask view's fade-in finish, so its alpha is exactly 1.
        idle(1000);
        rate_dialog d = dialogs().get(0);
        assertEquals(1f, d.getView().findViewById(R.id.rate_ask).getAlpha(), 0);
        ((ViewGroup) d.getView().findViewById(R.id.rating_bar)).getChildAt(stars - 1).performClick();
        // 2000 ms covers the switch to the follow-up view. By then the ask view is gone and the
        // star count is saved.
        idle(2000);
        assertEquals(View.GONE, d.getView().findViewById(R.id.rate_ask).getVisibility());
        assertEquals(stars, main.config.getInt(AppConfig.rateUsStars));
        return d;
    }

    /**
     * Log lines are matched by prefix, so extra detail after the event name, such as the star
     * count, doesn't matter.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void fiveStarsOfferStoreAndShareFewerAskFeedbackByMail() {
        rate_dialog d = rate(5);
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.rate_five).getVisibility());
        // A five-star rating records a time. The popup test relies on that time to keep the popup
        // away.
        assertTrue(main.config.getLong(AppConfig.fiveStarsRateTs) > 0);
        click(d.getView(), R.id.rate_google_play);
        assertEquals("market://details?id=io.rendatia.app",
            shadowOf(main).getNextStartedActivity().getDataString());
        // Picking the store both starts its page and dismisses the dialog.
        assertTrue(dialogs().isEmpty());

        d = rate(5);
        click(d.getView(), R.id.rate_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(logged("perr", "rate_share_5_stars"));
        assertTrue(dialogs().isEmpty());

        // Two stars: feedback, sent or canceled in the mail dialog.
        d = rate(2);
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.rate_feedback).getVisibility());
        click(d.getView(), R.id.rate_send);
        assertTrue(dialogs().isEmpty());
        AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(mail).getView()).setText("faster please");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The sent event carries the star count, here 2.
        assertTrue(logged("perr", "rate_mail_sent stars 2"));

        click(rate(2).getView(), R.id.rate_send);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
            .performClick();
        idle(0);
        assertTrue(logged("perr", "rate_mail_canceled"));

        // Close dismisses with no store page.
        main.findViewById(R.id.menu_more).performClick();
        idle(0);
        main.overflowMenu.getPopup().getListView().getAdapter()
            .getView(3, null, new FrameLayout(main)).performClick();
        idle(0);
        click(dialogs().get(0).getView(), R.id.rate_close);
        assertTrue(dialogs().isEmpty());
        assertTrue(logged("event", "rate_us_close_x"));
        // A null next activity means close started no store page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs the popup check, flushes what it posted, and returns how many rate dialogs now exist.
     */
    private int check() {
        main.checkRatePopup();
        idle(0);
        return dialogs().size();
    }

    @Test
    public void popupShowsOnceAfterTheIntervalUnlessTurnedOffOrRatedFive() {
        // The first start notes the time; the interval has not passed.
        assertTrue(main.config.getLong(AppConfig.firstRunTs) > 0);
        assertEquals(0, dialogs().size());
        // Worked case: with a 1000 ms interval, a first run 900 ms ago is too early. A first run
        // 2000 ms ago is late enough, yet the off switch and then a recent five-star time each
        // still keep the popup away.
        main.config.set(AppConfig.ratePopupInterval, 1000L);
        main.config.set(AppConfig.firstRunTs, util.nowMs() - 900);
        assertEquals(0, check());
        main.config.set(AppConfig.firstRunTs, util.nowMs() - 2000);
        main.config.set(AppConfig.noRateUsPopup, true);
        assertEquals(0, check());
        main.config.set(AppConfig.noRateUsPopup, false);
        main.config.set(AppConfig.fiveStarsRateTs, util.nowMs());
        assertEquals(0, check());
        main.config.reset(AppConfig.fiveStarsRateTs);
        assertEquals(1, check());
        // Once a popup is present, a further check adds none.
        assertEquals(1, check());
        // The debug flag makes the check add another popup even with one present, so two are
        // counted.
        main.config.set(AppConfig.dbgShowRate, true);
        assertEquals(2, check());
    }
}
