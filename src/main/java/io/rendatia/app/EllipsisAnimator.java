package io.rendatia.app;

class EllipsisAnimator implements Runnable {
    final browser_activity.ellipsis_button button;

    EllipsisAnimator(browser_activity.ellipsis_button ellipsisButton) {
        this.button = ellipsisButton;
    }

    @Override
    public void run() {
        // cycle the trailing dots: add one per tick, strip three once full
        String text = this.button.getText().toString();
        // For example "Wait..." becomes "Wait", then "Wait." on the next tick.
        if (text.endsWith("...")) {
            this.button.setText(text.substring(0, text.length() - 3));
        } else {
            this.button.setText(text + ".");
        }
        // It never stops itself; only removing it from the handler ends the cycle.
        this.button.handler.postDelayed(this, 500);
    }
}
