/*
 * Shows a menu's visible items in a modal ListPopupWindow anchored to a view. Its height is sized
 * to the safe screen area, and its placement depends on alignment and anchor slot. show builds the
 * popup, adapter and listeners in a fixed order. Item clicks go through selectItem, which
 * dismisses and then reports to MenuCallback, and releasing the MENU key also dismisses. The popup
 * field is null until show runs, so isShowing returns false before then.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

public class OverflowMenuPopup implements View.OnKeyListener, AdapterView.OnItemClickListener {
    private final Menu menu;
    android.widget.ListPopupWindow popup;
    private MenuAdapter adapter;
    /**
     * Anchor slot from 0 to 3 that picks the horizontal shift; -1 until show is called.
     */
    private int anchorPosition = -1;
    private boolean rightAligned;
    /**
     * Row height in pixels, used to count how many rows fit. It must be positive because it is
     * part of a divisor.
     */
    private final int itemHeight;
    private final int itemGap;

    /**
     * Receives visibility, selection and dismissal events.
     */
    MenuCallback callback;

    /**
     * Vertical offset applied below the anchor when the popup is not right-aligned.
     */
    private final int negativeOffset;

    /**
     * Length in pixels of the list's vertical fading edge.
     */
    private final int fadeDistance;

    /**
     * Both dimension offsets are read once here. The asserts only run when assertions are enabled.
     */
    OverflowMenuPopup(Menu menu, int maxItemHeight, int itemGap, MenuCallback callback, Resources resources) {
        this.menu = menu;
        itemHeight = maxItemHeight;
        assert itemHeight > 0;
        this.callback = callback;

        this.itemGap = itemGap;
        assert itemGap >= 0;

        negativeOffset = resources.getDimensionPixelSize(R.dimen.menu_negative_software_vertical_offset);
        fadeDistance = resources.getDimensionPixelSize(R.dimen.menu_vertical_fade_distance);
    }

    void show(Context context, View anchor, boolean rightAlignedClick, int pos, Rect safeCutouts, int maxAnchorY) {
        // A new popup is built on each call and replaces the field's earlier value.
        popup = new android.widget.ListPopupWindow(context, null);

        popup.setModal(true);
        popup.setAnchorView(anchor);
        popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        popup.setOnDismissListener(new PopupDismissListener(this));
        // The default background is kept before it is replaced, so its vertical padding can be
        // reused for right-aligned menus.
        Drawable savedBg = popup.getBackground();
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edge_menu_bg));
        popup.setAnimationStyle(R.style.OverflowMenuAnim);
        Rect backgroundPadding = new Rect();
        popup.getBackground().getPadding(backgroundPadding);
        // Width is the menu width dimension plus the background's side padding, for example 200 +
        // 8 + 8 = 216 pixels.
        int width = context.getResources().getDimensionPixelSize(R.dimen.menu_width)
                + backgroundPadding.left + backgroundPadding.right;
        popup.setWidth(width);

        anchorPosition = pos;
        rightAligned = rightAlignedClick;

        // First collect the items in a list to filter out items not visible.
        final int count = menu.size();
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < count; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
            }
        }

        // Starts from the new background's padding. For right-aligned menus, top and bottom come
        // from the saved default background instead. These values feed both the height and the
        // offset calculations.
        Rect adapterPadding = new Rect(backgroundPadding);
        if (rightAlignedClick && savedBg != null) {
            Rect savedPadding = new Rect();
            savedBg.getPadding(savedPadding);
            adapterPadding.top = savedPadding.top;
            adapterPadding.bottom = savedPadding.bottom;
        }
        adapter = new MenuAdapter(this, items, LayoutInflater.from(context));
        popup.setAdapter(adapter);

        // Height and position are set before show, so the first layout already uses them.
        setPopupHeight(items.size(), safeCutouts, maxAnchorY, adapterPadding);
        positionPopup(popup, anchorPosition, safeCutouts, adapterPadding);
        popup.setOnItemClickListener(this);
        popup.show();
        // These calls need the list view, which exists only after show.
        popup.getListView().setItemsCanFocus(true);
        popup.getListView().setOnKeyListener(this);

        // The callback hears of visibility only after the popup is on screen.
        callback.onMenuVisibilityChanged(true);

        if (fadeDistance > 0) {
            popup.getListView().setVerticalFadingEdgeEnabled(true);
            popup.getListView().setFadingEdgeLength(fadeDistance);
        }

        popup.getListView().addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    /**
     * Positions the menu popup under the specified anchor.
     */
    private void positionPopup(android.widget.ListPopupWindow popup, int anchorPos, Rect safeCutouts, Rect adapterPadding) {
        // getLocationInWindow fills x then y; only x is used below.
        int[] location = new int[2];
        popup.getAnchorView().getLocationInWindow(location);
        int anchorHeight = popup.getAnchorView().getHeight();

        if (rightAligned) {
            // Starting from -x measures the offset from the window's left edge. Slots 0 and 2 then
            // centre the popup in the cutout width, slot 1 aligns it right, and slot 3 leaves it
            // at the left. For example, width 1080, popup 216 and anchor x 900 give, for slot 1,
            // -900 + 864 = -36.
            int anchorX = -location[0];
            switch (anchorPos) {
                case 0:
                case 2:
                    anchorX += (safeCutouts.width() - popup.getWidth()) / 2;
                    break;
                case 1:
                    anchorX += (safeCutouts.width() - popup.getWidth());
                    break;
                case 3:
                    break;
                default:
                    assert false;
            }
            popup.setHorizontalOffset(anchorX);
            popup.setVerticalOffset(-adapterPadding.bottom);
        } else {
            // Shifts up by the anchor height plus negativeOffset, so the popup starts above the
            // anchor's bottom. For example, a height of 48 and an offset of 8 give -56.
            int anchorY = -negativeOffset - anchorHeight;
            popup.setVerticalOffset(anchorY);
        }
    }

    /**
     * Disabled items are ignored. Enabled ones dismiss first, so onMenuDismissed fires before
     * onMenuItemSelected.
     */
    void selectItem(MenuItem menuItem) {
        if (menuItem.isEnabled()) {
            dismiss();
            callback.onMenuItemSelected(menuItem);
        }
    }

    /**
     * Like selectItem, but leaves the popup open.
     */
    void invokeItem(MenuItem menuItem) {
        if (menuItem.isEnabled()) {
            callback.onMenuItemSelected(menuItem);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the filtered list of visible items held by the adapter, not the full
        // menu.
        selectItem(adapter.getMenuItem(position));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Before show, or without a list view, keys pass through unconsumed.
        if (popup == null || popup.getListView() == null) {
            return false;
        }
        // Dismiss the popup when the MENU key is released.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // Only the first down press is tracked; repeats fall through and return false.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                event.startTracking();
                v.getKeyDispatcherState().startTracking(event, this);
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                v.getKeyDispatcherState().handleUpEvent(event);
                // A release that was canceled or not tracked is not consumed.
                if (event.isTracking() && !event.isCanceled()) {
                    dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    void dismiss() {
        // The callback is notified before the showing check, so it hears every dismiss call,
        // including repeats and calls made before show.
        callback.onMenuDismissed();
        if (!isShowing()) {
            return;
        }
        popup.dismiss();
    }

    boolean isShowing() {
        return (popup == null) ? false : popup.isShowing();
    }

    android.widget.ListPopupWindow getPopup() {
        return popup;
    }

    /** Sets the popup height */
    private void setPopupHeight(int numberOfItems, Rect safeCutouts, int maxAnchorY, Rect adapterPadding) {
        assert popup.getAnchorView() != null;
        View anchor = popup.getAnchorView();
        int[] locationOnScreen = new int[2];
        anchor.getLocationOnScreen(locationOnScreen);
        // Makes the anchor's y relative to the top of the safe area.
        locationOnScreen[1] -= (safeCutouts.top);

        // The anchor's own height reduces the space below only for right-aligned menus.
        int heightOfAnchor = rightAligned ? anchor.getHeight() : 0;
        // An anchor lower than maxAnchorY is treated as sitting at the bottom of the safe area, so
        // all the space counts as above it.
        if (locationOnScreen[1] > maxAnchorY) {
            locationOnScreen[1] = safeCutouts.height();
        }
        // Available height is the larger of the space above and the space below, minus the bottom
        // padding.
        int heightAvailable = Math.max(locationOnScreen[1], safeCutouts.height() - locationOnScreen[1] - heightOfAnchor)
                - adapterPadding.bottom;

        if (rightAligned) {
            heightAvailable -= adapterPadding.top;
        }

        // Leaves half a row showing past the last full row. For example, with itemHeight 48, gap 0
        // and 500 available, 10 rows fit (480). With 12 items, 480 + 24 = 504 is not below 500, so
        // a row is dropped and the height becomes 432 + 24 plus padding. When every item fits, the
        // height wraps its content.
        final int minimumOffScreenPortion = (int)(itemHeight * 0.5f);
        final int listItemCount = heightAvailable / (itemHeight + itemGap);
        if (listItemCount < numberOfItems) {
            int totalHeight = listItemCount * (itemHeight + itemGap);

            if (totalHeight + minimumOffScreenPortion < heightAvailable) {
                popup.setHeight(totalHeight + minimumOffScreenPortion + adapterPadding.top + adapterPadding.bottom);
            } else {
                totalHeight -= itemHeight;
                popup.setHeight(totalHeight + minimumOffScreenPortion + adapterPadding.top + adapterPadding.bottom);
            }
        } else {
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Plays the enter animations stored on the menu item views.
     */
    final void startEnterAnimations() {
        // Starts together, in one AnimatorSet, the animators tagged on the children currently laid
        // out. Untagged children are skipped, and with no tags the empty set starts with nothing
        // to play.
        AnimatorSet menuAnim = new AnimatorSet();
        AnimatorSet.Builder playBuilder = null;
        ViewGroup listOfMenu = popup.getListView();
        for (int count = 0; count < listOfMenu.getChildCount(); count++) {
            View child = listOfMenu.getChildAt(count);
            Animator animator = (Animator) child.getTag(R.id.menu_item_enter_anim_id);
            if (animator != null) {
                if (playBuilder == null) {
                    playBuilder = menuAnim.play(animator);
                } else {
                    playBuilder.with(animator);
                }
            }
        }
        menuAnim.start();
    }
}
