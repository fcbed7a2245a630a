/*
 * Turns a list of MenuItems into the rows of an overflow menu popup, choosing one of eight row
 * layouts per item from the size of its submenu and whether it is checkable. getItemViewType picks
 * the layout. getView then inflates a new row or reuses a recycled one through the holder kept as
 * its tag, and binds titles, icons, enabled state and click listeners. Each newly inflated row
 * also stores an entrance animator under a second tag key. The listeners receive this adapter
 * together with the item they act for.
 */
package io.rendatia.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class MenuAdapter extends BaseAdapter {
    /**
     * Backing entries for each position; getMenuItem casts them to MenuItem.
     */
    private final List items;
    /**
     * Display density used to turn dp offsets into pixels, e.g. 10 dp at density 2.0 gives 20 px.
     */
    private final float density;
    private final LayoutInflater inflater;
    final OverflowMenuPopup host;
    /**
     * Size taken once at construction, so items added to or removed from the list later do not
     * change getCount.
     */
    private final int itemCount;

    /**
     * Binds one submenu entry to an image button: its icon, enabled and focusable state, condensed
     * title as content description, and a click listener carrying this adapter and the entry. The
     * entry must have an icon, because its level is read before anything else.
     */
    private void bindButton(ImageButton button, MenuItem menuItem) {
        // setImageDrawable may reset the drawable's level, so restore it afterwards
        int level = menuItem.getIcon().getLevel();
        button.setImageDrawable(menuItem.getIcon());
        menuItem.getIcon().setLevel(level);
        button.setEnabled(menuItem.isEnabled());
        // Focusability follows the enabled state, so disabled buttons are also skipped by focus
        // navigation.
        button.setFocusable(menuItem.isEnabled());
        button.setContentDescription(menuItem.getTitleCondensed());
        button.setOnClickListener(new ButtonClickListener(this, menuItem));
    }

    /**
     * Builds one AnimatorSet that fades each button in and slides it 10 dp sideways into place
     * over 350 ms, staggered 30 ms per button after the set's 80 ms delay. Example: at density 3
     * with three buttons, each starts 30 px off and its own delay is 0, 30 or 60 ms.
     */
    private Animator createButtonsAnimator(ImageView[] buttons) {
        float distance;
        int len = buttons.length;
        boolean rtl = svc.isRunning();
        // While svc.isRunning() is true, the offset is negated, so the buttons slide in from the
        // opposite side.
        if (rtl) {
            distance = -1 * (10 * density);
        } else {
            distance = 10 * density;
        }
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < len; ++i) {
            int delay = 30 * i;
            ImageView view = buttons[i];
            Animator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f});
            Animator trans = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, new float[]{distance, 0.0f});
            alpha.setStartDelay(delay);
            trans.setStartDelay(delay);
            alpha.setDuration(350);
            trans.setDuration(350);
            // The first alpha animator anchors the builder and every other animator is added
            // with() it, so all of them start together, apart from their own start delays.
            if (builder == null) {
                builder = set.play(alpha);
            } else {
                builder.with(alpha);
            }
            builder.with(trans);
        }
        set.setStartDelay(80);
        set.setInterpolator(AnimUtil.interpolator);
        set.addListener(new ImageFadeListener(this, len, buttons));
        return set;
    }

    /**
     * Fades a whole row in while it slides down from 10 dp above its place. The start delay grows
     * with the row index, e.g. index 2 waits 2*30+80 = 140 ms before its 350 ms run.
     */
    private Animator createEnterAnimator(View view, int itemIndex) {
        float startY = -10 * density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{startY, 0.0f})});
        set.setDuration(350);
        set.setStartDelay((itemIndex * 30) + 80);
        set.setInterpolator(AnimUtil.interpolator);
        set.addListener(new FadeOutListener(this, view));
        return set;
    }

    @Override
    public int getCount() {
        return this.itemCount;
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public long getItemId(int position) {
        return getMenuItem(position).getItemId();
    }

    /**
     * Maps an item to a layout type by its submenu size: 6 gives 7, 5 gives 6, 4 gives 4, 3 gives
     * 3, and 2 gives 1 or 2. Any other size gives 5 if the item is checkable, else 0. An item
     * without a submenu counts as size 1.
     */
    @Override
    public int getItemViewType(int position) {
        int ret;
        MenuItem menuItem = getMenuItem(position);
        int len = 1;
        if (menuItem.hasSubMenu()) {
            len = menuItem.getSubMenu().size();
        }
        if (len == 6) {
            ret = 7;
        } else if (len == 5) {
            ret = 6;
        } else if (len == 4) {
            ret = 4;
        } else if (len == 3) {
            ret = 3;
        } else if (len == 2) {
            // A two-entry submenu becomes two icon buttons (type 2) only at position 0 and only
            // when its first entry has an icon; otherwise it is a title with one button (type 1).
            ret = (position != 0 || menuItem.getSubMenu().getItem(0).getIcon() == null) ? 1 : 2;
        } else if (menuItem.isCheckable()) {
            ret = 5;
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Position -1 yields null. Any other position must lie in [0, items.size()); the asserts check
     * this only when assertions are enabled, and otherwise List.get throws for an out-of-range
     * index.
     */
    public MenuItem getMenuItem(int position) {
        if (position == -1) {
            return null;
        }
        assert position >= 0;
        assert position < this.items.size();
        return (MenuItem) this.items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 7, so the list keeps a
        // separate pool of recycled rows for each layout.
        return 8;
    }

    /**
     * Casting a recycled row's tag to the holder for the current type relies on the list reusing
     * views only within the same view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItem menuItem = getMenuItem(position);
        switch (getItemViewType(position)) {
            case 0:
                MenuItemHolder holder;
                // A new row is inflated, its child views are cached in a holder set as the tag,
                // and an entrance animator is attached. A recycled row only rebinds.
                if (convertView == null) {
                    holder = new MenuItemHolder();
                    convertView = this.inflater.inflate(R.layout.menu_item, parent, false);
                    holder.title = (TextView) convertView.findViewById(R.id.menu_item_text);
                    holder.icon = (AppMenuItemIcon) convertView.findViewById(R.id.menu_item_icon);
                    convertView.setTag(holder);
                    // The index is fixed when the row is inflated, so a recycled row keeps the
                    // delay of the position it was first created for.
                    convertView.setTag(R.id.menu_item_enter_anim_id, createEnterAnimator(convertView, position));
                } else {
                    holder = (MenuItemHolder) convertView.getTag();
                }
                // The listener is replaced on every bind because a recycled row may now show a
                // different item.
                convertView.setOnClickListener(new MenuItemClickListener(this, menuItem));
                Drawable icon = menuItem.getIcon();
                holder.icon.setImageDrawable(icon);
                // A missing icon is set to GONE, so the icon takes no space and the title moves
                // into it.
                holder.icon.setVisibility((icon != null) ? View.VISIBLE : View.GONE);
                holder.icon.setChecked(menuItem.isChecked());
                holder.title.setText(menuItem.getTitle());
                holder.title.setContentDescription(menuItem.getTitleCondensed());
                boolean menuItemEnabled = menuItem.isEnabled();
                holder.title.setEnabled(menuItemEnabled);
                convertView.setEnabled(menuItemEnabled);
                break;
            case 1:
                TitleButtonHolder holder2;
                if (convertView == null) {
                    holder2 = new TitleButtonHolder();
                    convertView = this.inflater.inflate(R.layout.title_button_menu_item, parent, false);
                    holder2.title = (TextView) convertView.findViewById(R.id.title);
                    holder2.button = (ImageButton) convertView.findViewById(R.id.button);
                    convertView.setTag(holder2);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createEnterAnimator(convertView, position));
                } else {
                    holder2 = (TitleButtonHolder) convertView.getTag();
                }
                // Entry 0 of the submenu supplies the title and entry 1 supplies the optional
                // button; type 1 is only chosen for two-entry submenus.
                MenuItem title = menuItem.hasSubMenu() ? menuItem.getSubMenu().getItem(0) : menuItem;
                holder2.title.setText(title.getTitle());
                holder2.title.setEnabled(title.isEnabled());
                holder2.title.setFocusable(title.isEnabled());
                holder2.title.setOnClickListener(new MenuItemClick(this, title));
                // If entry 1 has no icon, the button is hidden and the row shows only the title.
                if (menuItem.getSubMenu().getItem(1).getIcon() != null) {
                    holder2.button.setVisibility(View.VISIBLE);
                    bindButton(holder2.button, menuItem.getSubMenu().getItem(1));
                } else {
                    holder2.button.setVisibility(View.GONE);
                }
                // The row itself is unfocusable and disabled, so focus and clicks go to its title
                // and button.
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 2:
                TwoButtonsHolder holder3;
                if (convertView == null) {
                    holder3 = new TwoButtonsHolder();
                    convertView = this.inflater.inflate(R.layout.two_button_menu_item, parent, false);
                    holder3.buttons[0] = (ImageButton) convertView.findViewById(R.id.button_one);
                    holder3.buttons[1] = (ImageButton) convertView.findViewById(R.id.button_two);
                    convertView.setTag(holder3);
                    // Button rows animate each button on its own instead of sliding the whole row.
                    convertView.setTag(R.id.menu_item_enter_anim_id, createButtonsAnimator(holder3.buttons));
                } else {
                    holder3 = (TwoButtonsHolder) convertView.getTag();
                }
                bindButton(holder3.buttons[0], menuItem.getSubMenu().getItem(0));
                bindButton(holder3.buttons[1], menuItem.getSubMenu().getItem(1));
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 3:
                ThreeButtonsHolder holder4;
                if (convertView == null) {
                    holder4 = new ThreeButtonsHolder();
                    convertView = this.inflater.inflate(R.layout.three_button_menu_item, parent, false);
                    holder4.buttons[0] = (ImageButton) convertView.findViewById(R.id.button_one);
                    holder4.buttons[1] = (ImageButton) convertView.findViewById(R.id.button_two);
                    holder4.buttons[2] = (ImageButton) convertView.findViewById(R.id.button_three);
                    convertView.setTag(holder4);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createButtonsAnimator(holder4.buttons));
                } else {
                    holder4 = (ThreeButtonsHolder) convertView.getTag();
                }
                bindButton(holder4.buttons[0], menuItem.getSubMenu().getItem(0));
                bindButton(holder4.buttons[1], menuItem.getSubMenu().getItem(1));
                bindButton(holder4.buttons[2], menuItem.getSubMenu().getItem(2));
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 4:
                FourButtonsHolder holder5;
                if (convertView == null) {
                    holder5 = new FourButtonsHolder();
                    convertView = this.inflater.inflate(R.layout.four_button_menu_item, parent, false);
                    holder5.buttons[0] = (ImageButton) convertView.findViewById(R.id.button_one);
                    holder5.buttons[1] = (ImageButton) convertView.findViewById(R.id.button_two);
                    holder5.buttons[2] = (ImageButton) convertView.findViewById(R.id.button_three);
                    holder5.buttons[3] = (ImageButton) convertView.findViewById(R.id.button_four);
                    convertView.setTag(holder5);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createButtonsAnimator(holder5.buttons));
                } else {
                    holder5 = (FourButtonsHolder) convertView.getTag();
                }
                bindButton(holder5.buttons[0], menuItem.getSubMenu().getItem(0));
                bindButton(holder5.buttons[1], menuItem.getSubMenu().getItem(1));
                bindButton(holder5.buttons[2], menuItem.getSubMenu().getItem(2));
                bindButton(holder5.buttons[3], menuItem.getSubMenu().getItem(3));
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 5:
                SwitchViewHolder holder6;
                if (convertView == null) {
                    holder6 = new SwitchViewHolder();
                    convertView = this.inflater.inflate(R.layout.switch_button_menu_item, parent, false);
                    holder6.title = (TextView) convertView.findViewById(R.id.title);
                    holder6.toggle = (SwitchCompat) convertView.findViewById(R.id.switch_btn);
                    convertView.setTag(holder6);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createEnterAnimator(convertView, position));
                } else {
                    holder6 = (SwitchViewHolder) convertView.getTag();
                }
                // The title and its listener use entry 0 of the submenu when there is one, and the
                // item itself otherwise.
                MenuItem item = menuItem.hasSubMenu() ? menuItem.getSubMenu().getItem(0) : menuItem;
                holder6.title.setText(item.getTitle());
                holder6.title.setEnabled(item.isEnabled());
                holder6.title.setFocusable(item.isEnabled());
                holder6.title.setOnClickListener(new MenuItemClickListener2(this, item));
                // detach the listener so restoring the checked state does not fire it
                holder6.toggle.setOnCheckedChangeListener(null);
                // The checked state is read from the row's own item, while the check listener
                // below acts for item.
                holder6.toggle.setChecked(menuItem.isChecked());
                holder6.toggle.setOnCheckedChangeListener(new MenuItemCheckListener(this, item));
                holder6.toggle.setOnClickListener(new SwitchClickListener3(this));
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 6:
                ButtonViewHolder holder7;
                if (convertView == null) {
                    holder7 = new ButtonViewHolder();
                    convertView = this.inflater.inflate(R.layout.title_3buttons_menu_item, parent, false);
                    holder7.title = (TextView) convertView.findViewById(R.id.title);
                    holder7.buttons[0] = (ImageButton) convertView.findViewById(R.id.button1);
                    holder7.buttons[1] = (ImageButton) convertView.findViewById(R.id.button2);
                    holder7.buttons[2] = (ImageButton) convertView.findViewById(R.id.button3);
                    holder7.icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(holder7);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createEnterAnimator(convertView, position));
                } else {
                    holder7 =  (ButtonViewHolder) convertView.getTag();
                }
                // The title comes from entry 0 and the buttons from entries 1 to 3, while the row
                // icon comes from the parent item.
                MenuItem threeButtonsTitle = menuItem.hasSubMenu() ? menuItem.getSubMenu().getItem(0) : menuItem;
                holder7.title.setText(threeButtonsTitle.getTitle());
                holder7.title.setEnabled(threeButtonsTitle.isEnabled());
                holder7.title.setFocusable(threeButtonsTitle.isEnabled());
                holder7.icon.setImageDrawable(menuItem.getIcon());
                // A single listener instance serves both the title and the icon, so tapping either
                // one acts for the same entry.
                MenuItemClickListener3 listener = new MenuItemClickListener3(this, threeButtonsTitle);
                holder7.title.setOnClickListener(listener);
                holder7.icon.setOnClickListener(listener);
                Menu threeButtonsMenu = menuItem.getSubMenu();
                // Buttons 0 to 2 map to submenu entries 1 to 3. An entry without an icon hides its
                // button instead of being bound.
                for (int i = 0; i < 3; i++)
                    if (threeButtonsMenu.getItem(i + 1).getIcon() != null) {
                        holder7.buttons[i].setVisibility(View.VISIBLE);
                        bindButton(holder7.buttons[i], threeButtonsMenu.getItem(i + 1));
                    } else
                        holder7.buttons[i].setVisibility(View.GONE);
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            case 7:
                ButtonHolder holder8;
                if (convertView == null) {
                    holder8 = new ButtonHolder();
                    convertView = this.inflater.inflate(R.layout.title_5buttons_menu_item, parent, false);
                    holder8.title = (TextView) convertView.findViewById(R.id.title);
                    holder8.buttons[0] = (ImageButton) convertView.findViewById(R.id.button1);
                    holder8.buttons[1] = (ImageButton) convertView.findViewById(R.id.button2);
                    holder8.buttons[2] = (ImageButton) convertView.findViewById(R.id.button3);
                    holder8.buttons[3] = (ImageButton) convertView.findViewById(R.id.button4);
                    holder8.buttons[4] = (ImageButton) convertView.findViewById(R.id.button5);
                    convertView.setTag(holder8);
                    convertView.setTag(R.id.menu_item_enter_anim_id, createEnterAnimator(convertView, position));
                } else {
                    holder8 = (ButtonHolder) convertView.getTag();
                }
                // Entry 0 gives the title and entries 1 to 5 fill the five buttons. No icon check
                // is made here, so each of those entries needs an icon for bindButton.
                MenuItem fiveButtonsTitle = menuItem.hasSubMenu() ? menuItem.getSubMenu().getItem(0) : menuItem;
                holder8.title.setText(fiveButtonsTitle.getTitle());
                holder8.title.setEnabled(fiveButtonsTitle.isEnabled());
                holder8.title.setFocusable(fiveButtonsTitle.isEnabled());
                holder8.title.setOnClickListener(new MenuItemClickListener(this, fiveButtonsTitle));
                Menu fiveButtonsMenu = menuItem.getSubMenu();
                int i = 0;
                while (i < 5) {
                    bindButton(holder8.buttons[i], fiveButtonsMenu.getItem(i + 1));
                    i++;
                }
                // From API 17 on, and only while svc.isRunning() is true, the finger view gets 20
                // dp left and 24 dp top padding (40 and 48 px at density 2) and zero right and
                // bottom padding.
                if (util.getApiLevel() >= Build.VERSION_CODES.JELLY_BEAN_MR1 && svc.isRunning()) {
                    convertView.findViewById(R.id.finger).setPadding((int) (20.0f * this.density), (int) (24.0f * this.density), 0, 0);
                }
                convertView.setFocusable(false);
                convertView.setEnabled(false);
                break;
            default:
                // Cannot be reached while getItemViewType returns only 0 to 7. With assertions
                // off, convertView is returned unbound, and it may be null.
                assert false : "Unexpected MenuItem type";
                break;
        }
        return convertView;
    }

    /**
     * Reads the list's size once and takes the density from the inflater's context resources.
     */
    public MenuAdapter(OverflowMenuPopup host, List menuItems, LayoutInflater inflater) {
        this.host = host;
        this.items = menuItems;
        this.inflater = inflater;
        this.itemCount = menuItems.size();
        this.density = inflater.getContext().getResources().getDisplayMetrics().density;
    }
}
