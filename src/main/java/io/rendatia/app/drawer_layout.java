/*
 * DrawerLayout subclass that, from Android M onward, measures with EXACTLY specs that keep the
 * sizes it was offered.
 */
package io.rendatia.app;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

public class drawer_layout extends DrawerLayout {
    public drawer_layout(Context context) {
        super(context);
    }

    public drawer_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public drawer_layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Below M the incoming specs pass through unchanged. From M onward the mode is replaced by
        // EXACTLY and the size is kept. For example, AT_MOST 1080 becomes EXACTLY 1080, and an
        // UNSPECIFIED spec of size 0 becomes EXACTLY 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY));
    }
}
