/*
 * Rate-us dialog with three stacked views. onCreateView wires the buttons and the rating_bar_view,
 * then posts a RateShowRunnable to reveal askView. A star tap reaches onRatingChanged, which
 * stores the rating and fades askView out. RateDialogHideEndListener then calls
 * onHideAnimationEnd, which picks the next view from the stored rating, resizes the root to fit it
 * and shows it 300 ms later. animateView fades a view in, and RateDialogShowEndListener calls
 * onShowAnimationEnd, which starts the star hint only for askView.
 */
package io.rendatia.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * The rate-us dialog. A first view asks for stars; five stars then offer the store page and
 * sharing, fewer ask for feedback. Each view fades out and in while the window follows its height.
 */
public class rate_dialog extends DialogFragment implements RatingChangeListener {

    AppConfig prefs;
    /**
     * Dialog width in pixels, set in onStart.
     */
    int width;
    private View root, askView, fiveView, feedbackView;
    private rating_bar_view ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppConfig(getActivity());
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.rate_dialog, container, false);
        askView = root.findViewById(R.id.rate_ask);
        fiveView = root.findViewById(R.id.rate_five);
        feedbackView = root.findViewById(R.id.rate_feedback);
        ratingBar = (rating_bar_view) root.findViewById(R.id.rating_bar);
        // Star taps come back to onRatingChanged on this dialog.
        ratingBar.listener = this;
        root.findViewById(R.id.rate_close).setOnClickListener(new RateDialogCloseListener(this));
        root.findViewById(R.id.rate_google_play).setOnClickListener(
            new RateDialogFiveStarsListener(this));
        root.findViewById(R.id.rate_send).setOnClickListener(new RateUsClick(this));
        root.findViewById(R.id.rate_google_link).setOnClickListener(
            new RateDialogGooglePlayListener(this));
        // The row shares through a chooser (its tag is ""); the first three installed share
        // targets fill its buttons, each tagged with its package.
        View share = root.findViewById(R.id.rate_share);
        share.setOnClickListener(new RateShareClick(this));
        // Candidates are tried in order and skipped when util.getAppIcon returns null. If the
        // second is missing, the first, third and fourth fill button1 to button3, and the fifth is
        // never looked up.
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.twitter.android",
            "com.google.android.gm", "com.android.mms"};
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        for (int i = 0, n = 0; i < packages.length && n < buttons.length; i++) {
            Drawable icon = util.getAppIcon(getActivity(), packages[i]);
            if (icon == null)
                continue;
            // n advances only for a found icon, so buttons fill without gaps; unused buttons keep
            // their layout visibility.
            ImageButton button = (ImageButton) share.findViewById(buttons[n++]);
            button.setImageDrawable(icon);
            button.setTag(packages[i]);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new RateShareClick(this));
        }
        // Posted rather than run now, so the first fade starts after onCreateView has returned the
        // view.
        root.post(new RateShowRunnable(this, askView));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Multiplying before dividing keeps the rounding loss under a pixel: a 1080-pixel screen
        // gives 1080 * 9 / 10 = 972.
        width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
        // Done in onStart because the dialog's window exists by then. The height wraps its
        // content, so the resize animation can change it.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void animateView(View view) {
        // Starts fully transparent and fades in over 300 ms with no delay; the end listener
        // reports back through onShowAnimationEnd.
        view.setAlpha(0);
        view.animate().alpha(1).setDuration(300).setStartDelay(0)
            .setListener(new RateDialogShowEndListener(this, view)).start();
    }

    /** Once the stars show, they blink, then fill one by one and empty: a hint to tap one. */
    void onShowAnimationEnd(View view) {
        if (view == askView)
            ratingBar.animate().alpha(1).setListener(new RatingBarFadeAnimListener(ratingBar,
                new RatingBarFillAnimListener(ratingBar))).start();
    }

    /** The chosen stars are kept, and the first view makes way for the next. */
    @Override
    public void onRatingChanged(Object tag, int rating) {
        prefs.set(AppConfig.rateUsStars, rating);
        // Only a full rating of starCount stars also stamps fiveStarsRateTs with the current time.
        if (rating == ratingBar.starCount)
            prefs.set(AppConfig.fiveStarsRateTs, util.nowMs());
        // The 300 ms start delay leaves the tapped stars in view briefly before askView fades.
        askView.animate().alpha(0).setDuration(300).setStartDelay(300)
            .setListener(new RateDialogHideEndListener(this, askView)).start();
    }

    void onHideAnimationEnd(View view) {
        view.setVisibility(View.GONE);
        // Chooses from the stored rating rather than the tap: 5 leads to fiveView, 1 to 4 to
        // feedbackView.
        View next = prefs.getInt(AppConfig.rateUsStars) == ratingBar.starCount ? fiveView
            : feedbackView;
        // Measures the next view at the hidden view's exact width and unbounded height, to learn
        // its height before it is shown.
        next.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int from = root.getRootView().getHeight();
        // The target is the window height with the old view swapped for the new: from 600 with
        // askView 200 tall and next measuring 350, it resizes to 750.
        Animation resize = new RateDialogResizeAnimation(this, from,
            from - view.getHeight() + next.getMeasuredHeight());
        resize.setDuration(300);
        root.startAnimation(resize);
        // The delay equals the resize duration, so the next view fades in once the window has its
        // new height.
        root.postDelayed(new RateShowRunnable(this, next), 300);
    }
}
