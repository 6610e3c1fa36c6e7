/*
 * Maps a saved theme choice to per-theme Android drawables and colors and applies them to views,
 * menu items and action bars. getSavedTheme and saveTheme store the choice as an int under the
 * THEME_INDEX key of the private THEMEDATA SharedPreferences, and the ThemeType enum converts
 * between that int and a theme constant. Each apply method takes a ThemeType, usually one returned
 * by getSavedTheme, and compares it with THEME_MAPLE_RED, THEME_MOUNT_FUJI and THEME_GUISHAN to
 * pick a resource. Any other value, null included, gets a default resource, and the method then
 * sets that resource on its target. Nothing here holds view state, so the methods can be called in
 * any order and repeated; a later call on the same target overwrites what an earlier one set.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The class is abstract and has only static members, so callers use its helpers directly and never
 * construct it. A new theme needs both a new enum constant and a branch in each method below;
 * without the branch, that theme falls through to the default resources.
 */
public abstract class ThemeStyler {

    /**
     * Theme constants, each with a fixed int that serves as its saved form. getSavedTheme matches
     * a stored int against these numbers. Renumbering an existing constant therefore makes an
     * already saved choice load as a different theme, or as THEME_DEFAULT if no constant holds
     * that number any more.
     */
    public enum ThemeType {
        THEME_DEFAULT(0),
        THEME_CHERRY(1),

        THEME_MAPLE_RED(2),
        THEME_MOUNT_FUJI(3),
        THEME_GUISHAN(4);

        /**
         * This is the value saveTheme writes and getSavedTheme reads back. It does not depend on
         * ordinal(), so constants can be reordered without changing saved choices as long as each
         * keeps its number.
         */
        private final int themeIndex;

        ThemeType(int index) {
            this.themeIndex = index;
        }

        public int getThemeIndex() {
            return themeIndex;
        }
    }

    /**
     * Reads the stored int and returns the first constant whose themeIndex equals it. If nothing
     * is stored, the default argument gives 0, which is THEME_DEFAULT. A stored 3 gives
     * THEME_MOUNT_FUJI. A stored 9 matches no constant and also gives THEME_DEFAULT, so the result
     * is never null.
     */
    public static final ThemeType getSavedTheme(Context context) {
        // The file name and key must match those in saveTheme exactly, or reads and writes go to
        // different stores. MODE_PRIVATE limits the file to the calling app.
        SharedPreferences prefs = context.getSharedPreferences("THEMEDATA", Context.MODE_PRIVATE);
        int index = prefs.getInt("THEME_INDEX", ThemeType.THEME_DEFAULT.getThemeIndex());
        // A linear scan over the five constants. If two constants ever shared an index, the one
        // declared first would be returned.
        for (ThemeType type : ThemeType.values()) {
            if (type.getThemeIndex() == index) return type;
        }
        return ThemeType.THEME_DEFAULT;
    }

    /**
     * Saves type as its index so that getSavedTheme can restore it. A null type throws
     * NullPointerException at getThemeIndex, before anything is written.
     */
    public static final void saveTheme(Context context, ThemeType type) {
        SharedPreferences prefs = context.getSharedPreferences("THEMEDATA", Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread, so a getSavedTheme call made after
        // it returns sees the new index. Its boolean result is not used here.
        prefs.edit().putInt("THEME_INDEX", type.getThemeIndex()).commit();
    }

    /**
     * Sets the screen background. A null layout is ignored, and THEME_DEFAULT, null and any other
     * non-matching type all get default_screen_bg. applyLinearLayoutBackground and
     * applyLayoutBackgroundBanner delegate here, so changing this mapping changes them too.
     */
    public static final void applyLayoutBackground(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_screen_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_screen_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_screen_bg :
                                        R.drawable.default_screen_bg);
    }

    /**
     * Sets background and text color as a pair. Only the view is null-checked. Context is
     * dereferenced in every branch, so it must be non-null whenever textView is. The four colors
     * here are also used by applyEditTextStyle, applyTextViewBorderStyle,
     * applyTextViewSelectedStyle, applyTextViewPrefixChipStyle, applyEditTextColor,
     * applyTextViewPrimaryColor and applyTextViewHintColor.
     */
    public static final void applyTextViewBackgroundAndColor(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        // For example, THEME_GUISHAN pairs guishan_text_button_bg with guishan_input_text.
        // THEME_DEFAULT or a null type falls to the else branch and gets the default pair.
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(R.drawable.maple_text_button_bg);
            textView.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(R.drawable.fuji_text_button_bg);
            textView.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(R.drawable.guishan_text_button_bg);
            textView.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            textView.setBackgroundResource(R.drawable.default_text_button_bg);
            textView.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * Picks the theme's share icon. A null view returns early, and any type outside the three
     * named themes, null included, gets default_ic_share.
     */
    public static final void applyImageViewShareIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_share :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_share :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_share :
                                        R.drawable.default_ic_share);
    }

    /**
     * The alternate share icons, one for each icon of applyImageViewShareIcon. Edit the two together
     * if themes are added.
     */
    public static final void applyImageViewIconSecondary(ImageView imageView, ThemeType type) {
        // A null view does nothing, and any type other than the three named themes, null included,
        // gets default_ic_share_alt.
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_share_alt :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_share_alt :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_share_alt :
                                        R.drawable.default_ic_share_alt);
    }

    /**
     * Sets only the text color and leaves the background as it is. Context is not checked, so a
     * non-null textView with a null context throws NullPointerException. applyTextViewColorOnly
     * picks the same four title_text colors under the same conditions.
     */
    public static final void applyTextColor(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        // The ternary chain resolves the color int once, and a single setTextColor call applies
        // it. For example, THEME_MAPLE_RED resolves maple_title_text.
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_title_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_title_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_title_text) :
                                context.getResources().getColor(R.color.default_title_text);
        textView.setTextColor(color);
    }

    /**
     * Unlike applyTextColor, this returns quietly when context is null as well as when the view is
     * null. Colors come from the result_text set, and the background is not touched.
     */
    public static final void applyTextColorIfViewPresent(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_result_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_result_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_result_text) :
                                context.getResources().getColor(R.color.default_result_text);
        textView.setTextColor(color);
    }

    /**
     * Has three outcomes. MAPLE_RED gets maple_create_item_bg, MOUNT_FUJI and GUISHAN both get
     * fuji_create_item_bg, and everything else, null included, gets default_create_item_bg.
     */
    public static final void applyImageViewBackground(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_create_item_bg :
                        (type == ThemeType.THEME_MOUNT_FUJI || type == ThemeType.THEME_GUISHAN) ? R.drawable.fuji_create_item_bg :
                                R.drawable.default_create_item_bg);
    }

    /**
     * Replaces both the progress track and the thumb. Each drawable is loaded through
     * Context.getDrawable, which needs API level 21 or later. Both null checks run first, so no
     * lookup happens on a null argument.
     */
    public static final void applySeekBarDrawables(Context context, SeekBar seekBar, ThemeType type) {
        if (seekBar == null || context == null) return;
        // The two setters in each branch use the same theme prefix, so track and thumb always
        // match. For example, MOUNT_FUJI sets fuji_zoom_progress and then fuji_zoom_thumb.
        if (type == ThemeType.THEME_MAPLE_RED) {
            seekBar.setProgressDrawable(context.getDrawable(R.drawable.maple_zoom_progress));
            seekBar.setThumb(context.getDrawable(R.drawable.maple_zoom_thumb));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            seekBar.setProgressDrawable(context.getDrawable(R.drawable.fuji_zoom_progress));
            seekBar.setThumb(context.getDrawable(R.drawable.fuji_zoom_thumb));
        } else if (type == ThemeType.THEME_GUISHAN) {
            seekBar.setProgressDrawable(context.getDrawable(R.drawable.guishan_zoom_progress));
            seekBar.setThumb(context.getDrawable(R.drawable.guishan_zoom_thumb));
        } else {
            seekBar.setProgressDrawable(context.getDrawable(R.drawable.default_zoom_progress));
            seekBar.setThumb(context.getDrawable(R.drawable.default_zoom_thumb));
        }
    }

    /**
     * Passes straight through to applyLayoutBackground, which does the null check and picks the
     * screen background.
     */
    public static final void applyLinearLayoutBackground(LinearLayout layout, ThemeType type) {
        applyLayoutBackground(layout, type);
    }

    /**
     * Text colors match applyButtonOutlineStyle. The backgrounds differ from it for every theme
     * except GUISHAN, which uses R.drawable.guishan_button_alt_bg in both. Context must be non-null
     * whenever button is.
     */
    public static final void applyButtonBackgroundAndColor(Context context, Button button, ThemeType type) {
        if (button == null) return;
        // For example, THEME_MAPLE_RED sets maple_button_alt_bg with maple_button_text. A null
        // type reaches the final branch and gets default_button_alt_bg with default_button_text.
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(R.drawable.maple_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.maple_button_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(R.drawable.fuji_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.fuji_button_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(R.drawable.guishan_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.guishan_button_text));
        } else {
            button.setBackgroundResource(R.drawable.default_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.default_button_text));
        }
    }

    /**
     * Checks both context and view for null, then sets the create_label_text color for the theme.
     * The background is left as it is.
     */
    public static final void applyTextColorGuarded(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_create_label_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_create_label_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_create_label_text) :
                                context.getResources().getColor(R.color.default_create_label_text);
        textView.setTextColor(color);
    }

    /**
     * A null view is ignored, and types that match no branch, null included, fall through to
     * default_ic_url_qr.
     */
    public static final void applyImageViewUrlIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_url_qr :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_url_qr :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_url_qr :
                                        R.drawable.default_ic_url_qr);
    }

    /**
     * A null view is ignored, and any type other than the three named themes gets
     * default_ic_wifi_qr.
     */
    public static final void applyImageViewWifiIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_wifi_qr :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_wifi_qr :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_wifi_qr :
                                        R.drawable.default_ic_wifi_qr);
    }

    /**
     * Sets the panel background. applyLayoutBackgroundFooter, applyLayoutBackgroundList and
     * applyLayoutBackgroundButtonBar all delegate here, so these four targets share the panel_bg
     * drawables and change together.
     */
    public static final void applyLayoutBackgroundSecondary(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_panel_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_panel_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_panel_bg :
                                        R.drawable.default_panel_bg);
    }

    /**
     * Sets the same background and color for every theme as applyButtonBackgroundStyle. Only the
     * button is checked, and context is used in every branch, so context must be non-null whenever
     * button is.
     */
    public static final void applyButtonOutlineStyle(Context context, Button button, ThemeType type) {
        if (button == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(R.drawable.maple_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.maple_button_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(R.drawable.fuji_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.fuji_button_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(R.drawable.guishan_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.guishan_button_text));
        } else {
            button.setBackgroundResource(R.drawable.default_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.default_button_text));
        }
    }

    /**
     * Sets the input_bg background and the input_text color together. Context is checked before
     * the view, and if either is null the call does nothing. applyEditTextBackgroundStyle sets the
     * same pairs under the same conditions.
     */
    public static final void applyEditTextStyle(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            editText.setBackgroundResource(R.drawable.maple_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            editText.setBackgroundResource(R.drawable.fuji_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            editText.setBackgroundResource(R.drawable.guishan_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            editText.setBackgroundResource(R.drawable.default_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * Takes its backgrounds from the text_border_bg set and its text color from the same
     * input_text colors used by applyTextViewBackgroundAndColor. Unlike that method, it checks
     * both arguments for null.
     */
    public static final void applyTextViewBorderStyle(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(R.drawable.maple_text_border_bg);
            textView.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(R.drawable.fuji_text_border_bg);
            textView.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(R.drawable.guishan_text_border_bg);
            textView.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            textView.setBackgroundResource(R.drawable.default_text_border_bg);
            textView.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * Sets a text_selected_bg background with the input_text color. applyTextViewBorderStyle and
     * applyTextViewBackgroundAndColor also set the background without conditions, so whichever of
     * these runs last on a view decides its background.
     */
    public static final void applyTextViewSelectedStyle(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(R.drawable.maple_text_selected_bg);
            textView.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(R.drawable.fuji_text_selected_bg);
            textView.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(R.drawable.guishan_text_selected_bg);
            textView.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            textView.setBackgroundResource(R.drawable.default_text_selected_bg);
            textView.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * Uses the same title_text mapping as applyTextColor and checks only the view for null. A null
     * context with a non-null view throws NullPointerException.
     */
    public static final void applyTextViewColorOnly(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_title_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_title_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_title_text) :
                                context.getResources().getColor(R.color.default_title_text);
        textView.setTextColor(color);
    }

    /**
     * Sets the input background on a container. applyLayoutBackgroundRow delegates here.
     * applyRelativeLayoutBackground, applyLayoutBackgroundBorder and both EditText styling methods
     * pick the same input_bg drawables.
     */
    public static final void applyLayoutBackgroundInput(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_input_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_input_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_input_bg :
                                        R.drawable.default_input_bg);
    }

    /**
     * Sets the card background. A null layout is ignored, and types that match no branch, null
     * included, get default_card_bg.
     */
    public static final void applyLayoutBackgroundCard(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_card_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_card_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_card_bg :
                                        R.drawable.default_card_bg);
    }

    /**
     * Replaces the CheckBox button graphic with the theme's checkbox drawable through
     * setButtonDrawable. applyCheckBoxTintUnused sets identical drawables under identical
     * conditions.
     */
    public static final void applyCheckBoxTint(CheckBox checkBox, ThemeType type) {
        if (checkBox == null) return;
        checkBox.setButtonDrawable(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_checkbox :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_checkbox :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_checkbox :
                                        R.drawable.default_checkbox);
    }

    /**
     * Sets the menu icon on an ImageView. A null view returns early, and a type that matches no
     * branch gets default_ic_menu.
     */
    public static final void applyImageViewMenuIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_menu :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_menu :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_menu :
                                        R.drawable.default_ic_menu);
    }

    /**
     * Uses the ic_menu_alt set, with the same null handling and fallback as
     * applyImageViewMenuIcon.
     */
    public static final void applyImageViewAltMenuIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_menu_alt :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_menu_alt :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_menu_alt :
                                        R.drawable.default_ic_menu_alt);
    }

    /**
     * Sets the accent color on the text. It returns early if either context or view is null, and
     * only the text color changes.
     */
    public static final void applyTextViewAccentColor(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_accent_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_accent_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_accent_text) :
                                context.getResources().getColor(R.color.default_accent_text);
        textView.setTextColor(color);
    }

    /**
     * The item resolves the icon from its resource id, so no context is needed. A null item is
     * skipped, and types that match no branch get default_ic_action_delete.
     */
    public static final void applyMenuItemIconDelete(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_delete :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_delete :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_delete :
                                        R.drawable.default_ic_action_delete);
    }

    /**
     * A null item is skipped, and types that match no branch, null included, get
     * default_ic_action_create.
     */
    public static final void applyMenuItemIconCreate(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_create :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_create :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_create :
                                        R.drawable.default_ic_action_create);
    }

    /**
     * Sets the share-list action icon. It skips a null item and falls back to
     * default_ic_action_share_list for types that match no branch.
     */
    public static final void applyMenuItemIconShareList(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_share_list :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_share_list :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_share_list :
                                        R.drawable.default_ic_action_share_list);
    }

    /**
     * Any type other than the three named themes, null included, gets default_ic_action_export.
     */
    public static final void applyMenuItemIconExport(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_export :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_export :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_export :
                                        R.drawable.default_ic_action_export);
    }

    /**
     * Sets the list action icon. applyMenuItemIconGrid sets the matching grid icons, so one item
     * can be switched between list and grid icons by calling one method or the other.
     */
    public static final void applyMenuItemIconList(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_list :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_list :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_list :
                                        R.drawable.default_ic_action_list);
    }

    /**
     * Sets the grid action icon. A null item is skipped, and types that match no branch get
     * default_ic_action_grid.
     */
    public static final void applyMenuItemIconGrid(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_grid :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_grid :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_grid :
                                        R.drawable.default_ic_action_grid);
    }

    /**
     * The if chain only chooses the resource id, and a single setIcon call after the chain applies
     * it. Each branch also calls setIcon(null) before that final call. A null type reaches the
     * else branch and gets default_ic_action_flash_off.
     */
    public static final void applyMenuItemIconFlashOff(MenuItem item, ThemeType type) {
        if (item == null) return;
        int resId;
        if (type == ThemeType.THEME_MAPLE_RED) {
            resId = R.drawable.maple_ic_action_flash_off;
            item.setIcon(null);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            resId = R.drawable.fuji_ic_action_flash_off;
            item.setIcon(null);
        } else if (type == ThemeType.THEME_GUISHAN) {
            resId = R.drawable.guishan_ic_action_flash_off;
            item.setIcon(null);
        } else {
            resId = R.drawable.default_ic_action_flash_off;
            item.setIcon(null);
        }
        item.setIcon(resId);
    }

    /**
     * ActionBar.setBackgroundDrawable takes a Drawable, so the id chosen inline is loaded through
     * context.getDrawable. Only the action bar is checked for null, so context must be non-null
     * whenever actionBar is.
     */
    public static final void applyActionBarBackground(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        actionBar.setBackgroundDrawable(
                context.getDrawable(
                        type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_actionbar_bg :
                                type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_actionbar_bg :
                                        type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_actionbar_bg :
                                                R.drawable.default_actionbar_bg
                )
        );
    }

    /**
     * Counterpart of applyMenuItemIconFlashOff. This method sets the icon in one call and does not
     * clear it first.
     */
    public static final void applyMenuItemIconFlashOn(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_flash_on :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_flash_on :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_flash_on :
                                        R.drawable.default_ic_action_flash_on);
    }

    /**
     * Sets the background and the icon together. Backgrounds come from the actionbar_create_bg
     * set, and the icon is set through ActionBar.setIcon with a resource id. Context is used in
     * every branch, so it must be non-null whenever actionBar is.
     */
    public static final void applyActionBarBackgroundAndIcon(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.maple_actionbar_create_bg));
            actionBar.setIcon(R.drawable.maple_ic_actionbar);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.fuji_actionbar_create_bg));
            actionBar.setIcon(R.drawable.maple_ic_actionbar);
        } else if (type == ThemeType.THEME_GUISHAN) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.guishan_actionbar_create_bg));
            actionBar.setIcon(R.drawable.guishan_ic_actionbar);
        } else {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.default_actionbar_create_bg));
            actionBar.setIcon(R.drawable.default_ic_actionbar);
        }
    }

    /**
     * Sets the history action icon. A null item is skipped, and types that match no branch get
     * default_ic_action_history.
     */
    public static final void applyMenuItemIconHistory(Context context, MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_history :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_history :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_history :
                                        R.drawable.default_ic_action_history);
    }

    /**
     * Sets the same icon for every theme as applyActionBarBackgroundAndIcon. The backgrounds
     * differ only for MAPLE_RED and MOUNT_FUJI, which use actionbar_style_bg, while GUISHAN and
     * the default case get exactly what that method sets. Context must be non-null whenever
     * actionBar is.
     */
    public static final void applyActionBarBackgroundAlt(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.maple_actionbar_style_bg));
            actionBar.setIcon(R.drawable.maple_ic_actionbar);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.fuji_actionbar_style_bg));
            actionBar.setIcon(R.drawable.maple_ic_actionbar);
        } else if (type == ThemeType.THEME_GUISHAN) {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.guishan_actionbar_create_bg));
            actionBar.setIcon(R.drawable.guishan_ic_actionbar);
        } else {
            actionBar.setBackgroundDrawable(context.getDrawable(R.drawable.default_actionbar_create_bg));
            actionBar.setIcon(R.drawable.default_ic_actionbar);
        }
    }

    /**
     * Sets the ic_action_trial drawables on the item. A null item is skipped, and types that match
     * no branch get default_ic_action_trial.
     */
    public static final void applyMenuItemIconEdit(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_action_trial :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_action_trial :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_action_trial :
                                        R.drawable.default_ic_action_trial);
    }

    /**
     * Uses the actionbar_title colors and changes nothing if either argument is null. Only the
     * text color of the given TextView is set.
     */
    public static final void applyActionBarTitleColor(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_actionbar_title) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_actionbar_title) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_actionbar_title) :
                                context.getResources().getColor(R.color.default_actionbar_title);
        textView.setTextColor(color);
    }

    /**
     * A null view is ignored, and types that match no branch, null included, get default_ic_check.
     */
    public static final void applyImageViewCheck(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_check :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_check :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_check :
                                        R.drawable.default_ic_check);
    }

    /**
     * Sets the app_qr icon for the theme. A null view is skipped, and default_ic_app_qr covers
     * every type that matches no branch.
     */
    public static final void applyImageViewAppIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_app_qr :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_app_qr :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_app_qr :
                                        R.drawable.default_ic_app_qr);
    }

    /**
     * Sets the toolbar background. A null layout is ignored, and any type outside the three named
     * themes gets default_toolbar_bg.
     */
    public static final void applyLayoutBackgroundToolbar(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_toolbar_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_toolbar_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_toolbar_bg :
                                        R.drawable.default_toolbar_bg);
    }

    /**
     * Uses the create_menu_bg set, and default_create_menu_bg for types that match no branch.
     * Returns early on a null layout.
     */
    public static final void applyLayoutBackgroundHeader(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_create_menu_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_create_menu_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_create_menu_bg :
                                        R.drawable.default_create_menu_bg);
    }

    /**
     * Sets the same drawables under the same conditions as applyCheckBoxTint, so calling either
     * gives the same result.
     */
    public static final void applyCheckBoxTintUnused(CheckBox checkBox, ThemeType type) {
        if (checkBox == null) return;
        checkBox.setButtonDrawable(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_checkbox :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_checkbox :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_checkbox :
                                        R.drawable.default_checkbox);
    }

    /**
     * A null view is ignored, and types that match no branch, null included, get
     * default_ic_barcode.
     */
    public static final void applyImageViewBarcodeIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_barcode :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_barcode :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_barcode :
                                        R.drawable.default_ic_barcode);
    }

    /**
     * Sets the pause icon. A null view is skipped, and any type other than the three named themes
     * gets default_ic_pause.
     */
    public static final void applyImageViewPause(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_pause :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_pause :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_pause :
                                        R.drawable.default_ic_pause);
    }

    /**
     * Delegates to applyLayoutBackgroundSecondary, so the footer uses the panel_bg drawables and
     * that method's null check.
     */
    public static final void applyLayoutBackgroundFooter(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    /**
     * A null view is ignored, and types that match no branch fall through to default_ic_mic.
     */
    public static final void applyImageViewMic(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_mic :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_mic :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_mic :
                                        R.drawable.default_ic_mic);
    }

    /**
     * applyButtonStyleFilled and applyButtonStyleSolid delegate here, and the mapping matches
     * applyButtonOutlineStyle, so all four set the same pairs. Context is used in every branch and
     * must be non-null whenever button is.
     */
    public static final void applyButtonBackgroundStyle(Context context, Button button, ThemeType type) {
        if (button == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(R.drawable.maple_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.maple_button_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(R.drawable.fuji_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.fuji_button_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(R.drawable.guishan_button_alt_bg);
            button.setTextColor(context.getResources().getColor(R.color.guishan_button_text));
        } else {
            button.setBackgroundResource(R.drawable.default_button_bg);
            button.setTextColor(context.getResources().getColor(R.color.default_button_text));
        }
    }

    /**
     * Has only two outcomes. MAPLE_RED gets maple_ic_flash, while MOUNT_FUJI, GUISHAN,
     * THEME_DEFAULT and null all get default_ic_flash.
     */
    public static final void applyImageViewFlash(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            imageView.setImageResource(R.drawable.maple_ic_flash);
        } else {
            imageView.setImageResource(R.drawable.default_ic_flash);
        }
    }

    /**
     * Sets the same input_text colors as applyEditTextStyle but does not touch the background, so
     * a background set elsewhere stays in place. Either argument being null makes it return early.
     */
    public static final void applyEditTextColor(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_input_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_input_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_input_text) :
                                context.getResources().getColor(R.color.default_input_text);
        editText.setTextColor(color);
    }

    /**
     * Picks three colors. MAPLE_RED and MOUNT_FUJI both resolve maple_title_text, GUISHAN resolves
     * guishan_title_text, and anything else resolves default_title_text. Compared with
     * applyTextColor, only the MOUNT_FUJI result differs.
     */
    public static final void applyTextViewSecondaryColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = (type == ThemeType.THEME_MAPLE_RED || type == ThemeType.THEME_MOUNT_FUJI)
                ? context.getResources().getColor(R.color.maple_title_text)
                : (type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_title_text) : context.getResources().getColor(R.color.default_title_text));
        textView.setTextColor(color);
    }

    /**
     * Sets the input_text color on a TextView, with the same mapping as applyEditTextColor and
     * applyTextViewHintColor. Both arguments are checked for null.
     */
    public static final void applyTextViewPrimaryColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_input_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_input_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_input_text) :
                                context.getResources().getColor(R.color.default_input_text);
        textView.setTextColor(color);
    }

    /**
     * A null view is ignored, and types that match no branch, null included, get default_ic_theme.
     */
    public static final void applyImageViewThemeIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_theme :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_theme :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_theme :
                                        R.drawable.default_ic_theme);
    }

    /**
     * Delegates to applyLayoutBackgroundInput, so the row gets the input_bg drawables and that
     * method's null check.
     */
    public static final void applyLayoutBackgroundRow(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundInput(layout, type);
    }

    /**
     * The RelativeLayout version of the input background. It sets the same four drawables as
     * applyLayoutBackgroundInput.
     */
    public static final void applyRelativeLayoutBackground(RelativeLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_input_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_input_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_input_bg :
                                        R.drawable.default_input_bg);
    }

    /**
     * Sets the scan icon. A null view is skipped, and any type outside the three named themes gets
     * default_ic_scan.
     */
    public static final void applyImageViewScan(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_scan :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_scan :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_scan :
                                        R.drawable.default_ic_scan);
    }

    /**
     * The scan counterpart of applyLayoutBackgroundResultHeading. The result heading, content,
     * image, type and size backgrounds each come as a pair of methods, one with the scan suffix
     * and one without.
     */
    public static final void applyLayoutBackgroundResultHeadingScan(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_heading_scan_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_heading_scan_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_heading_scan_bg :
                                        R.drawable.default_result_heading_scan_bg);
    }

    /**
     * A null view is ignored, and types that match no branch get default_ic_isbn.
     */
    public static final void applyImageViewIsbnIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_isbn :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_isbn :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_isbn :
                                        R.drawable.default_ic_isbn);
    }

    /**
     * Uses the result_heading_bg set. A null layout is skipped, and default_result_heading_bg
     * covers every type that matches no branch.
     */
    public static final void applyLayoutBackgroundResultHeading(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_heading_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_heading_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_heading_bg :
                                        R.drawable.default_result_heading_bg);
    }

    /**
     * Delegates to applyLayoutBackgroundSecondary, so the list shares the panel_bg drawables with
     * the footer and the button bar.
     */
    public static final void applyLayoutBackgroundList(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    /**
     * A null layout is ignored, and types that match no branch get default_result_content_bg.
     */
    public static final void applyLayoutBackgroundResultContent(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_content_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_content_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_content_bg :
                                        R.drawable.default_result_content_bg);
    }

    /**
     * Delegates to applyButtonBackgroundStyle and inherits its rule that context must be non-null
     * whenever button is.
     */
    public static final void applyButtonStyleFilled(Context context, Button button, ThemeType type) {
        applyButtonBackgroundStyle(context, button, type);
    }

    /**
     * Uses the result_image_bg set, with default_result_image_bg for any type other than the three
     * named themes.
     */
    public static final void applyLayoutBackgroundResultImage(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_image_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_image_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_image_bg :
                                        R.drawable.default_result_image_bg);
    }

    /**
     * Delegates to applyLayoutBackgroundSecondary, so the button bar gets the panel_bg drawables.
     */
    public static final void applyLayoutBackgroundButtonBar(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    /**
     * A null layout is ignored, and types that match no branch, null included, get
     * default_result_type_bg.
     */
    public static final void applyLayoutBackgroundResultType(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_type_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_type_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_type_bg :
                                        R.drawable.default_result_type_bg);
    }

    /**
     * Delegates to applyButtonBackgroundStyle, exactly as applyButtonStyleFilled does, so the two
     * always produce the same button.
     */
    public static final void applyButtonStyleSolid(Context context, Button button, ThemeType type) {
        applyButtonBackgroundStyle(context, button, type);
    }

    /**
     * Uses the result_size_bg set. A null layout is skipped, and types that match no branch get
     * default_result_size_bg.
     */
    public static final void applyLayoutBackgroundResultSize(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_size_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_size_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_size_bg :
                                        R.drawable.default_result_size_bg);
    }

    /**
     * Sets a prefix_chip_bg background with the input_text color. Only the view is checked, so
     * context must be non-null whenever textView is.
     */
    public static final void applyTextViewPrefixChipStyle(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(R.drawable.maple_prefix_chip_bg);
            textView.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(R.drawable.fuji_prefix_chip_bg);
            textView.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(R.drawable.guishan_prefix_chip_bg);
            textView.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            textView.setBackgroundResource(R.drawable.default_prefix_chip_bg);
            textView.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * Checks both arguments for null. Unlike the other button methods, it loads the background as
     * a Drawable through context.getDrawable, applies it with setBackground, and takes its text
     * colors from a separate action_button_text set.
     */
    public static final void applyActionButtonStyle(Context context, Button button, ThemeType type) {
        if (button == null || context == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackground(context.getDrawable(R.drawable.maple_action_button_bg));
            button.setTextColor(context.getResources().getColor(R.color.maple_action_button_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackground(context.getDrawable(R.drawable.fuji_action_button_bg));
            button.setTextColor(context.getResources().getColor(R.color.fuji_action_button_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackground(context.getDrawable(R.drawable.guishan_action_button_bg));
            button.setTextColor(context.getResources().getColor(R.color.guishan_action_button_text));
        } else {
            button.setBackground(context.getDrawable(R.drawable.default_action_button_bg));
            button.setTextColor(context.getResources().getColor(R.color.default_action_button_text));
        }
    }

    /**
     * Delegates to applyLayoutBackground, so the banner shows the same screen background as the
     * main layout.
     */
    public static final void applyLayoutBackgroundBanner(LinearLayout layout, ThemeType type) {
        applyLayoutBackground(layout, type);
    }

    /**
     * The scan counterpart of applyLayoutBackgroundResultContent. Types that match no branch get
     * default_result_content_scan_bg.
     */
    public static final void applyLayoutBackgroundResultContentScan(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_content_scan_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_content_scan_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_content_scan_bg :
                                        R.drawable.default_result_content_scan_bg);
    }

    /**
     * Chooses the id with an if chain instead of a ternary, but the result matches
     * applyLayoutBackgroundInput. For example, MOUNT_FUJI gives fuji_input_bg and null gives
     * default_input_bg.
     */
    public static final void applyLayoutBackgroundBorder(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        int resId;
        if (type == ThemeType.THEME_MAPLE_RED) resId = R.drawable.maple_input_bg;
        else if (type == ThemeType.THEME_MOUNT_FUJI) resId = R.drawable.fuji_input_bg;
        else if (type == ThemeType.THEME_GUISHAN) {
            resId = R.drawable.guishan_input_bg;
        } else resId = R.drawable.default_input_bg;
        layout.setBackgroundResource(resId);
    }

    /**
     * The scan counterpart of applyLayoutBackgroundResultImage. A null layout is ignored, and
     * types that match no branch get default_result_image_scan_bg.
     */
    public static final void applyLayoutBackgroundResultImageScan(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_image_scan_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_image_scan_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_image_scan_bg :
                                        R.drawable.default_result_image_scan_bg);
    }

    /**
     * Sets the main text color through setTextColor, using the input_text set, and leaves the hint
     * color unchanged. Both arguments are checked for null.
     */
    public static final void applyTextViewHintColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(R.color.maple_input_text) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(R.color.fuji_input_text) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(R.color.guishan_input_text) :
                                context.getResources().getColor(R.color.default_input_text);
        textView.setTextColor(color);
    }

    /**
     * The scan counterpart of applyLayoutBackgroundResultType. Types that match no branch, null
     * included, get default_result_type_scan_bg.
     */
    public static final void applyLayoutBackgroundResultTypeScan(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_type_scan_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_type_scan_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_type_scan_bg :
                                        R.drawable.default_result_type_scan_bg);
    }

    /**
     * Sets the same background and color pairs under the same null checks as applyEditTextStyle,
     * so the two give the same result.
     */
    public static final void applyEditTextBackgroundStyle(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            editText.setBackgroundResource(R.drawable.maple_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.maple_input_text));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            editText.setBackgroundResource(R.drawable.fuji_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.fuji_input_text));
        } else if (type == ThemeType.THEME_GUISHAN) {
            editText.setBackgroundResource(R.drawable.guishan_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.guishan_input_text));
        } else {
            editText.setBackgroundResource(R.drawable.default_input_bg);
            editText.setTextColor(context.getResources().getColor(R.color.default_input_text));
        }
    }

    /**
     * The scan counterpart of applyLayoutBackgroundResultSize. A null layout is skipped, and
     * default_result_size_scan_bg covers every type that matches no branch.
     */
    public static final void applyLayoutBackgroundResultSizeScan(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_result_size_scan_bg :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_result_size_scan_bg :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_result_size_scan_bg :
                                        R.drawable.default_result_size_scan_bg);
    }

    /**
     * A null view is ignored, and any type outside the three named themes gets
     * default_ic_style_qr.
     */
    public static final void applyImageViewStyleIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_style_qr :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_style_qr :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_style_qr :
                                        R.drawable.default_ic_style_qr);
    }

    /**
     * Sets the copy icon. A null view returns early, and types that match no branch, null
     * included, get default_ic_copy.
     */
    public static final void applyImageViewCopyIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? R.drawable.maple_ic_copy :
                        type == ThemeType.THEME_MOUNT_FUJI ? R.drawable.fuji_ic_copy :
                                type == ThemeType.THEME_GUISHAN ? R.drawable.guishan_ic_copy :
                                        R.drawable.default_ic_copy);
    }
}
