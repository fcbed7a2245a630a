/*
 * A GridView that, when expanded, measures with the largest AT_MOST height so every row is laid
 * out. It then fixes its layout height to the measured result. When not expanded it measures
 * normally.
 */
package io.rendatia.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

  /**
   * Changed only through setExpanded, and takes effect on the next measure pass.
   */
  boolean expanded = false;

  public ExpandableHeightGridView(Context context) {
    super(context);
  }

  public ExpandableHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandableHeightGridView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  public boolean isExpanded()
  {
      return expanded;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (isExpanded()) {
      // Calculate entire height by providing a very large height hint.
      // View.MEASURED_SIZE_MASK represents the largest height possible.
      int expandSpec = MeasureSpec.makeMeasureSpec(
          MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
      ViewGroup.LayoutParams params = getLayoutParams();
      // Writing the measured height into the layout params lets a scrolling parent size the full
      // grid. getLayoutParams must be non-null here, so the view needs params before it is
      // measured expanded.
      params.height = getMeasuredHeight();
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setExpanded(boolean expanded)
  {
      this.expanded = expanded;
  }
}
