/*
 * ImageView that scales its drawable to the inner view width and keeps its top edge, cutting off
 * what falls below, by recomputing its image matrix whenever the frame is set.
 */
package io.rendatia.app;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class buttom_crop_image extends ImageView {

    public buttom_crop_image(Context context) {
        super(context);
        init();
    }

    public buttom_crop_image(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public buttom_crop_image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there is no width to scale by, so only the frame is applied.
        if (getDrawable() == null)
            return super.setFrame(l, t, r, b);
        final float viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final float viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final float drawableWidth = getDrawable().getIntrinsicWidth();
        final float ratio = viewWidth / drawableWidth;
        final Matrix matrix = getImageMatrix();
        // src covers the full drawable width and the height that fills the view at this scale; a
        // 200 px wide, 300 px tall view with a 100 px wide drawable gives ratio 2 and shows the
        // top 150 px.
        final RectF src = new RectF(0, 0, drawableWidth, viewHeight / ratio);
        final RectF dst = new RectF(0f, 0f, viewWidth, viewHeight);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
