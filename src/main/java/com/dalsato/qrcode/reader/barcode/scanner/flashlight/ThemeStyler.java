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
 * Static helpers that map a ThemeType to resource ids and apply them to views. Every branch tests
 * the type with ==, so a null type, THEME_DEFAULT and THEME_CHERRY all take the final branch in
 * each helper. Only MAPLE_RED, MOUNT_FUJI and GUISHAN get resources of their own. The class is
 * abstract, so it cannot be instantiated itself.
 */
public abstract class ThemeStyler {

    /**
     * The themes the helpers know. Adding a constant without a branch in the helpers gives it the
     * default resources everywhere.
     */
    public enum ThemeType {
        /**
         * The integer, not the ordinal, is what gets persisted under "THEME_INDEX". Indices must
         * stay unique and stable. Renumbering a constant makes earlier saved preferences resolve
         * to another theme, or to THEME_DEFAULT once no constant carries the old number.
         */
        THEME_DEFAULT(0),
        THEME_CHERRY(1),

        THEME_MAPLE_RED(2),
        THEME_MOUNT_FUJI(3),
        THEME_GUISHAN(4);

        private final int themeIndex;

        ThemeType(int index) {
            this.themeIndex = index;
        }

        public int getThemeIndex() {
            return themeIndex;
        }
    }

    /**
     * Reads the persisted theme from the private "THEMEDATA" preferences file. A missing key
     * yields THEME_DEFAULT's index. A stored number that no constant carries, for example 7, also
     * ends in THEME_DEFAULT, so the result is never null.
     */
    public static final ThemeType getSavedTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("THEMEDATA", Context.MODE_PRIVATE);
        int index = prefs.getInt("THEME_INDEX", ThemeType.THEME_DEFAULT.getThemeIndex());
        // Looks the type up by its stored index instead of values()[index], so the result does not
        // depend on declaration order and an out-of-range number cannot throw.
        for (ThemeType type : ThemeType.values()) {
            if (type.getThemeIndex() == index) return type;
        }
        return ThemeType.THEME_DEFAULT;
    }

    /**
     * Writes to the same file and key that getSavedTheme reads, so both must change together. A
     * null type throws here, because getThemeIndex is called on it.
     */
    public static final void saveTheme(Context context, ThemeType type) {
        SharedPreferences prefs = context.getSharedPreferences("THEMEDATA", Context.MODE_PRIVATE);
        // commit blocks until the value is written to disk, so the choice survives even if the
        // process ends right after this call.
        prefs.edit().putInt("THEME_INDEX", type.getThemeIndex()).commit();
    }

    /**
     * applyLinearLayoutBackground and applyLayoutBackgroundBanner delegate here, so changing these
     * ids changes all three.
     */
    public static final void applyLayoutBackground(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230892 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230984 :
                                type == ThemeType.THEME_GUISHAN ? 2131231067 :
                                        2131230724);
    }

    /**
     * Sets background and text color as a pair. Only the view is null-checked. Context is
     * dereferenced in every branch, so it must be non-null whenever textView is. The four colors
     * here are also used by applyEditTextStyle, applyTextViewBorderStyle,
     * applyTextViewSelectedStyle, applyTextViewStatusStyle, applyEditTextColor,
     * applyTextViewPrimaryColor and applyTextViewHintColor.
     */
    public static final void applyTextViewBackgroundAndColor(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(2131230916);
            textView.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(2131231006);
            textView.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(2131231088);
            textView.setTextColor(context.getResources().getColor(2131099755));
        } else {
            textView.setBackgroundResource(2131230749);
            textView.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    /**
     * applyImageViewIconSecondary picks from a parallel set of ids, one per theme.
     */
    public static final void applyImageViewIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230944 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231033 :
                                type == ThemeType.THEME_GUISHAN ? 2131231115 :
                                        2131230785);
    }

    /**
     * Each id here sits one above the matching one in applyImageViewIcon. Edit the two together if
     * themes are added.
     */
    public static final void applyImageViewIconSecondary(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230945 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231034 :
                                type == ThemeType.THEME_GUISHAN ? 2131231116 :
                                        2131230786);
    }

    /**
     * Context must be non-null whenever textView is, since it is only checked through the resource
     * lookup.
     */
    public static final void applyTextColor(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099696) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099729) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099756) :
                                context.getResources().getColor(2131099654);
        textView.setTextColor(color);
    }

    /**
     * Unlike applyTextColor, a null context here returns silently instead of throwing when the
     * colors are looked up.
     */
    public static final void applyTextColorIfViewPresent(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099700) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099733) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099760) :
                                context.getResources().getColor(2131099658);
        textView.setTextColor(color);
    }

    /**
     * MOUNT_FUJI and GUISHAN share one background here, so this helper has three outcomes, not
     * four.
     */
    public static final void applyImageViewBackground(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230938 :
                        (type == ThemeType.THEME_MOUNT_FUJI || type == ThemeType.THEME_GUISHAN) ? 2131231027 :
                                2131230778);
    }

    /**
     * Context.getDrawable(int) requires API level 21 or later. The progress drawable and the thumb
     * are always replaced together, so each theme's pair stays consistent.
     */
    public static final void applySeekBarDrawables(Context context, SeekBar seekBar, ThemeType type) {
        if (seekBar == null || context == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            seekBar.setProgressDrawable(context.getDrawable(2131230955));
            seekBar.setThumb(context.getDrawable(2131230947));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            seekBar.setProgressDrawable(context.getDrawable(2131231043));
            seekBar.setThumb(context.getDrawable(2131231036));
        } else if (type == ThemeType.THEME_GUISHAN) {
            seekBar.setProgressDrawable(context.getDrawable(2131231125));
            seekBar.setThumb(context.getDrawable(2131231118));
        } else {
            seekBar.setProgressDrawable(context.getDrawable(2131230797));
            seekBar.setThumb(context.getDrawable(2131230789));
        }
    }

    /**
     * Alias of applyLayoutBackground with no logic of its own, including the null check.
     */
    public static final void applyLinearLayoutBackground(LinearLayout layout, ThemeType type) {
        applyLayoutBackground(layout, type);
    }

    /**
     * Text colors match applyButtonOutlineStyle. The backgrounds differ from it for every theme
     * except GUISHAN, which uses 2131231084 in both. Context must be non-null whenever button is.
     */
    public static final void applyButtonBackgroundAndColor(Context context, Button button, ThemeType type) {
        if (button == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(2131230912);
            button.setTextColor(context.getResources().getColor(2131099691));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(2131231002);
            button.setTextColor(context.getResources().getColor(2131099724));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(2131231084);
            button.setTextColor(context.getResources().getColor(2131099751));
        } else {
            button.setBackgroundResource(2131230745);
            button.setTextColor(context.getResources().getColor(2131099650));
        }
    }

    /**
     * Both arguments are checked, so a null context is a silent no-op.
     */
    public static final void applyTextColorGuarded(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099697) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099730) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099757) :
                                context.getResources().getColor(2131099655);
        textView.setTextColor(color);
    }

    public static final void applyImageViewSearchIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230939 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231028 :
                                type == ThemeType.THEME_GUISHAN ? 2131231110 :
                                        2131230779);
    }

    public static final void applyImageViewShareIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230940 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231029 :
                                type == ThemeType.THEME_GUISHAN ? 2131231111 :
                                        2131230780);
    }

    /**
     * applyLayoutBackgroundFooter, applyLayoutBackgroundList and applyLayoutBackgroundButtonBar
     * all delegate here.
     */
    public static final void applyLayoutBackgroundSecondary(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230891 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230983 :
                                type == ThemeType.THEME_GUISHAN ? 2131231066 :
                                        2131230723);
    }

    /**
     * Same ids and colors as applyButtonBackgroundStyle. Keep the two in step if either changes.
     */
    public static final void applyButtonOutlineStyle(Context context, Button button, ThemeType type) {
        if (button == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(2131230911);
            button.setTextColor(context.getResources().getColor(2131099691));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(2131231001);
            button.setTextColor(context.getResources().getColor(2131099724));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(2131231084);
            button.setTextColor(context.getResources().getColor(2131099751));
        } else {
            button.setBackgroundResource(2131230743);
            button.setTextColor(context.getResources().getColor(2131099650));
        }
    }

    /**
     * The background ids match applyLayoutBackgroundInput, applyRelativeLayoutBackground and
     * applyLayoutBackgroundBorder. An edit field styled here therefore matches those containers.
     */
    public static final void applyEditTextStyle(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            editText.setBackgroundResource(2131230914);
            editText.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            editText.setBackgroundResource(2131231004);
            editText.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            editText.setBackgroundResource(2131231086);
            editText.setTextColor(context.getResources().getColor(2131099755));
        } else {
            editText.setBackgroundResource(2131230747);
            editText.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    /**
     * Same text colors as applyTextViewBackgroundAndColor, but with its own set of background ids.
     */
    public static final void applyTextViewBorderStyle(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(2131230917);
            textView.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(2131231007);
            textView.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(2131231089);
            textView.setTextColor(context.getResources().getColor(2131099755));
        } else {
            textView.setBackgroundResource(2131230750);
            textView.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    /**
     * Same text colors as applyTextViewBackgroundAndColor, but with its own set of background ids.
     */
    public static final void applyTextViewSelectedStyle(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(2131230918);
            textView.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(2131231008);
            textView.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(2131231090);
            textView.setTextColor(context.getResources().getColor(2131099755));
        } else {
            textView.setBackgroundResource(2131230751);
            textView.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    public static final void applyTextViewColorOnly(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099696) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099729) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099756) :
                                context.getResources().getColor(2131099654);
        textView.setTextColor(color);
    }

    /**
     * Same four ids as applyRelativeLayoutBackground, applyLayoutBackgroundBorder and the
     * backgrounds in applyEditTextStyle and applyEditTextBackgroundStyle. applyLayoutBackgroundRow
     * delegates here.
     */
    public static final void applyLayoutBackgroundInput(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230914 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231004 :
                                type == ThemeType.THEME_GUISHAN ? 2131231086 :
                                        2131230747);
    }

    public static final void applyLayoutBackgroundCard(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230893 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230985 :
                                type == ThemeType.THEME_GUISHAN ? 2131231068 :
                                        2131230725);
    }

    /**
     * setButtonDrawable replaces the check mark drawable. applyCheckBoxTintUnused applies the same
     * four ids, so changes must be made in both.
     */
    public static final void applyCheckBoxTint(CheckBox checkBox, ThemeType type) {
        if (checkBox == null) return;
        checkBox.setButtonDrawable(
                type == ThemeType.THEME_MAPLE_RED ? 2131230919 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231009 :
                                type == ThemeType.THEME_GUISHAN ? 2131231091 :
                                        2131230752);
    }

    public static final void applyImageViewMenuIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230941 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231030 :
                                type == ThemeType.THEME_GUISHAN ? 2131231112 :
                                        2131230782);
    }

    public static final void applyImageViewAltMenuIcon(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230942 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231031 :
                                type == ThemeType.THEME_GUISHAN ? 2131231113 :
                                        2131230783);
    }

    /**
     * Both arguments are checked, so a null context is a silent no-op.
     */
    public static final void applyTextViewAccentColor(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099698) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099731) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099758) :
                                context.getResources().getColor(2131099656);
        textView.setTextColor(color);
    }

    /**
     * Menu item helpers check only the item. setIcon takes the resource id directly, so no context
     * is involved.
     */
    public static final void applyMenuItemIconHome(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230920 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231010 :
                                type == ThemeType.THEME_GUISHAN ? 2131231092 :
                                        2131230754);
    }

    public static final void applyMenuItemIconBack(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230922 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231011 :
                                type == ThemeType.THEME_GUISHAN ? 2131231094 :
                                        2131230756);
    }

    public static final void applyMenuItemIconSearch(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230924 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231013 :
                                type == ThemeType.THEME_GUISHAN ? 2131231096 :
                                        2131230758);
    }

    public static final void applyMenuItemIconSettings(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230923 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231012 :
                                type == ThemeType.THEME_GUISHAN ? 2131231095 :
                                        2131230757);
    }

    public static final void applyMenuItemIconMore(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230925 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231014 :
                                type == ThemeType.THEME_GUISHAN ? 2131231097 :
                                        2131230759);
    }

    public static final void applyMenuItemIconRefresh(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230926 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231015 :
                                type == ThemeType.THEME_GUISHAN ? 2131231098 :
                                        2131230760);
    }

    public static final void applyMenuItemIconClear(MenuItem item, ThemeType type) {
        if (item == null) return;
        int resId;
        if (type == ThemeType.THEME_MAPLE_RED) {
            resId = 2131230927;
            item.setIcon(null);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            resId = 2131231016;
            item.setIcon(null);
        } else if (type == ThemeType.THEME_GUISHAN) {
            resId = 2131231099;
            item.setIcon(null);
        } else {
            resId = 2131230761;
            item.setIcon(null);
        }
        item.setIcon(resId);
    }

    /**
     * Sets only the background, unlike the two helpers that also set the icon. Context must be
     * non-null whenever actionBar is.
     */
    public static final void applyActionBarBackground(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        actionBar.setBackgroundDrawable(
                context.getDrawable(
                        type == ThemeType.THEME_MAPLE_RED ? 2131230887 :
                                type == ThemeType.THEME_MOUNT_FUJI ? 2131230979 :
                                        type == ThemeType.THEME_GUISHAN ? 2131231063 :
                                                2131230720
                )
        );
    }

    public static final void applyMenuItemIconHelp(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230928 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231017 :
                                type == ThemeType.THEME_GUISHAN ? 2131231100 :
                                        2131230762);
    }

    /**
     * Sets background and icon together. The GUISHAN and default branches are identical to
     * applyActionBarBackgroundAlt. The MAPLE_RED and MOUNT_FUJI backgrounds differ between the
     * two. Context must be non-null whenever actionBar is.
     */
    public static final void applyActionBarBackgroundAndIcon(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230888));
            actionBar.setIcon(2131230921);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230980));
            actionBar.setIcon(2131230921);
        } else if (type == ThemeType.THEME_GUISHAN) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131231064));
            actionBar.setIcon(2131231093);
        } else {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230721));
            actionBar.setIcon(2131230755);
        }
    }

    public static final void applyMenuItemIconShare(Context context, MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230930 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231019 :
                                type == ThemeType.THEME_GUISHAN ? 2131231102 :
                                        2131230764);
    }

    /**
     * Same icon choices as applyActionBarBackgroundAndIcon. Only the MAPLE_RED and MOUNT_FUJI
     * backgrounds differ.
     */
    public static final void applyActionBarBackgroundAlt(Context context, ActionBar actionBar, ThemeType type) {
        if (actionBar == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230889));
            actionBar.setIcon(2131230921);
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230981));
            actionBar.setIcon(2131230921);
        } else if (type == ThemeType.THEME_GUISHAN) {
            actionBar.setBackgroundDrawable(context.getDrawable(2131231064));
            actionBar.setIcon(2131231093);
        } else {
            actionBar.setBackgroundDrawable(context.getDrawable(2131230721));
            actionBar.setIcon(2131230755);
        }
    }

    public static final void applyMenuItemIconEdit(MenuItem item, ThemeType type) {
        if (item == null) return;
        item.setIcon(
                type == ThemeType.THEME_MAPLE_RED ? 2131230929 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231018 :
                                type == ThemeType.THEME_GUISHAN ? 2131231101 :
                                        2131230763);
    }

    /**
     * Both arguments are checked, so a null context is a silent no-op.
     */
    public static final void applyTextViewColorAccent(Context context, TextView textView, ThemeType type) {
        if (textView == null || context == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099689) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099722) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099749) :
                                context.getResources().getColor(2131099648);
        textView.setTextColor(color);
    }

    public static final void applyImageViewCheck(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230951 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231040 :
                                type == ThemeType.THEME_GUISHAN ? 2131231122 :
                                        2131230793);
    }

    public static final void applyImageViewNavigation(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230934 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231023 :
                                type == ThemeType.THEME_GUISHAN ? 2131231106 :
                                        2131230768);
    }

    public static final void applyLayoutBackgroundToolbar(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230896 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230988 :
                                type == ThemeType.THEME_GUISHAN ? 2131231071 :
                                        2131230727);
    }

    public static final void applyLayoutBackgroundHeader(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230890 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230982 :
                                type == ThemeType.THEME_GUISHAN ? 2131231065 :
                                        2131230722);
    }

    public static final void applyCheckBoxTintUnused(CheckBox checkBox, ThemeType type) {
        if (checkBox == null) return;
        checkBox.setButtonDrawable(
                type == ThemeType.THEME_MAPLE_RED ? 2131230919 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231009 :
                                type == ThemeType.THEME_GUISHAN ? 2131231091 :
                                        2131230752);
    }

    public static final void applyImageViewPlay(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230935 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231024 :
                                type == ThemeType.THEME_GUISHAN ? 2131231107 :
                                        2131230769);
    }

    public static final void applyImageViewPause(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230950 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231039 :
                                type == ThemeType.THEME_GUISHAN ? 2131231121 :
                                        2131230792);
    }

    /**
     * Alias of applyLayoutBackgroundSecondary.
     */
    public static final void applyLayoutBackgroundFooter(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    public static final void applyImageViewMic(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230954 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231042 :
                                type == ThemeType.THEME_GUISHAN ? 2131231124 :
                                        2131230796);
    }

    /**
     * applyButtonStyleFilled and applyButtonStyleSolid delegate here, so edits apply to all three.
     * Context must be non-null whenever button is.
     */
    public static final void applyButtonBackgroundStyle(Context context, Button button, ThemeType type) {
        if (button == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackgroundResource(2131230911);
            button.setTextColor(context.getResources().getColor(2131099691));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackgroundResource(2131231001);
            button.setTextColor(context.getResources().getColor(2131099724));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackgroundResource(2131231084);
            button.setTextColor(context.getResources().getColor(2131099751));
        } else {
            button.setBackgroundResource(2131230743);
            button.setTextColor(context.getResources().getColor(2131099650));
        }
    }

    /**
     * Only MAPLE_RED has its own image. Every other theme, including MOUNT_FUJI and GUISHAN, shows
     * the same one.
     */
    public static final void applyImageViewFlash(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            imageView.setImageResource(2131230953);
        } else {
            imageView.setImageResource(2131230795);
        }
    }

    /**
     * Sets only the text color, using the same four colors as applyEditTextStyle. The background
     * is left as it is.
     */
    public static final void applyEditTextColor(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099695) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099728) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099755) :
                                context.getResources().getColor(2131099653);
        editText.setTextColor(color);
    }

    /**
     * MAPLE_RED and MOUNT_FUJI share one color here. GUISHAN and the remaining themes get the same
     * colors as applyTextColor.
     */
    public static final void applyTextViewSecondaryColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = (type == ThemeType.THEME_MAPLE_RED || type == ThemeType.THEME_MOUNT_FUJI)
                ? context.getResources().getColor(2131099696)
                : (type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099756) : context.getResources().getColor(2131099654));
        textView.setTextColor(color);
    }

    /**
     * Same four colors as applyTextViewBackgroundAndColor, without touching the background.
     */
    public static final void applyTextViewPrimaryColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099695) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099728) :
                        type == ThemeType.THEME_GUISHAN ? context.getResources().getColor(2131099755) :
                                context.getResources().getColor(2131099653);
        textView.setTextColor(color);
    }

    public static final void applyImageViewTorch(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230949 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231038 :
                                type == ThemeType.THEME_GUISHAN ? 2131231120 :
                                        2131230791);
    }

    /**
     * Alias of applyLayoutBackgroundInput.
     */
    public static final void applyLayoutBackgroundRow(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundInput(layout, type);
    }

    /**
     * Repeats the ids of applyLayoutBackgroundInput for a RelativeLayout, since that method only
     * accepts a LinearLayout.
     */
    public static final void applyRelativeLayoutBackground(RelativeLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230914 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231004 :
                                type == ThemeType.THEME_GUISHAN ? 2131231086 :
                                        2131230747);
    }

    public static final void applyImageViewScan(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230931 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231020 :
                                type == ThemeType.THEME_GUISHAN ? 2131231103 :
                                        2131230765);
    }

    public static final void applyLayoutBackgroundDrawer(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230897 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230989 :
                                type == ThemeType.THEME_GUISHAN ? 2131231072 :
                                        2131230728);
    }

    public static final void applyImageViewHistory(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230936 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231025 :
                                type == ThemeType.THEME_GUISHAN ? 2131231108 :
                                        2131230770);
    }

    public static final void applyLayoutBackgroundPanel(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230898 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230990 :
                                type == ThemeType.THEME_GUISHAN ? 2131231073 :
                                        2131230729);
    }

    public static final void applyLayoutBackgroundList(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    public static final void applyLayoutBackgroundDialog(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230900 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230991 :
                                type == ThemeType.THEME_GUISHAN ? 2131231074 :
                                        2131230731);
    }

    /**
     * Alias of applyButtonBackgroundStyle.
     */
    public static final void applyButtonStyleFilled(Context context, Button button, ThemeType type) {
        applyButtonBackgroundStyle(context, button, type);
    }

    public static final void applyLayoutBackgroundTab(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230901 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230992 :
                                type == ThemeType.THEME_GUISHAN ? 2131231075 :
                                        2131230732);
    }

    public static final void applyLayoutBackgroundButtonBar(LinearLayout layout, ThemeType type) {
        applyLayoutBackgroundSecondary(layout, type);
    }

    public static final void applyLayoutBackgroundSwitch(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230902 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230993 :
                                type == ThemeType.THEME_GUISHAN ? 2131231076 :
                                        2131230733);
    }

    /**
     * Alias of applyButtonBackgroundStyle.
     */
    public static final void applyButtonStyleSolid(Context context, Button button, ThemeType type) {
        applyButtonBackgroundStyle(context, button, type);
    }

    public static final void applyLayoutBackgroundChip(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230903 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230994 :
                                type == ThemeType.THEME_GUISHAN ? 2131231077 :
                                        2131230734);
    }

    /**
     * Context must be non-null whenever textView is, unlike applyTextViewBorderStyle, which
     * returns early on a null context.
     */
    public static final void applyTextViewStatusStyle(Context context, TextView textView, ThemeType type) {
        if (textView == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            textView.setBackgroundResource(2131230915);
            textView.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            textView.setBackgroundResource(2131231005);
            textView.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            textView.setBackgroundResource(2131231087);
            textView.setTextColor(context.getResources().getColor(2131099755));
        } else {
            textView.setBackgroundResource(2131230748);
            textView.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    /**
     * Builds the Drawable from context and passes it to setBackground instead of a resource id,
     * which is why context is checked along with the button. None of its text colors are shared
     * with the other button helpers.
     */
    public static final void applyButtonBackgroundTint(Context context, Button button, ThemeType type) {
        if (button == null || context == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            button.setBackground(context.getDrawable(2131230913));
            button.setTextColor(context.getResources().getColor(2131099699));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            button.setBackground(context.getDrawable(2131231003));
            button.setTextColor(context.getResources().getColor(2131099732));
        } else if (type == ThemeType.THEME_GUISHAN) {
            button.setBackground(context.getDrawable(2131231085));
            button.setTextColor(context.getResources().getColor(2131099759));
        } else {
            button.setBackground(context.getDrawable(2131230746));
            button.setTextColor(context.getResources().getColor(2131099657));
        }
    }

    /**
     * Alias of applyLayoutBackground.
     */
    public static final void applyLayoutBackgroundBanner(LinearLayout layout, ThemeType type) {
        applyLayoutBackground(layout, type);
    }

    public static final void applyLayoutBackgroundSheet(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230905 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230995 :
                                type == ThemeType.THEME_GUISHAN ? 2131231078 :
                                        2131230736);
    }

    /**
     * Picks the same four ids as applyLayoutBackgroundInput, using if/else instead of a ternary.
     */
    public static final void applyLayoutBackgroundBorder(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        int resId;
        if (type == ThemeType.THEME_MAPLE_RED) resId = 2131230914;
        else if (type == ThemeType.THEME_MOUNT_FUJI) resId = 2131231004;
        else if (type == ThemeType.THEME_GUISHAN || type == ThemeType.THEME_GUISHAN) {
            resId = 2131231086;
        } else resId = 2131230747;
        layout.setBackgroundResource(resId);
    }

    public static final void applyLayoutBackgroundGradient(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230906 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230996 :
                                type == ThemeType.THEME_GUISHAN ? 2131231079 :
                                        2131230737);
    }

    public static final void applyTextViewHintColor(Context context, TextView textView, ThemeType type) {
        if (context == null || textView == null) return;
        int color = type == ThemeType.THEME_MAPLE_RED ? context.getResources().getColor(2131099695) :
                type == ThemeType.THEME_MOUNT_FUJI ? context.getResources().getColor(2131099728) :
                        (type == ThemeType.THEME_GUISHAN || type == ThemeType.THEME_GUISHAN) ? context.getResources().getColor(2131099755) :
                                context.getResources().getColor(2131099653);
        textView.setTextColor(color);
    }

    public static final void applyLayoutBackgroundOverlay(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230907 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230997 :
                                type == ThemeType.THEME_GUISHAN ? 2131231080 :
                                        2131230738);
    }

    /**
     * Same ids and colors as applyEditTextStyle. Keep both in step.
     */
    public static final void applyEditTextBackgroundStyle(Context context, EditText editText, ThemeType type) {
        if (context == null || editText == null) return;
        if (type == ThemeType.THEME_MAPLE_RED) {
            editText.setBackgroundResource(2131230914);
            editText.setTextColor(context.getResources().getColor(2131099695));
        } else if (type == ThemeType.THEME_MOUNT_FUJI) {
            editText.setBackgroundResource(2131231004);
            editText.setTextColor(context.getResources().getColor(2131099728));
        } else if (type == ThemeType.THEME_GUISHAN) {
            editText.setBackgroundResource(2131231086);
            editText.setTextColor(context.getResources().getColor(2131099755));
        } else {
            editText.setBackgroundResource(2131230747);
            editText.setTextColor(context.getResources().getColor(2131099653));
        }
    }

    public static final void applyLayoutBackgroundSpinner(LinearLayout layout, ThemeType type) {
        if (layout == null) return;
        layout.setBackgroundResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230908 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131230998 :
                                type == ThemeType.THEME_GUISHAN ? 2131231081 :
                                        2131230739);
    }

    public static final void applyImageViewLogo(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230937 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231026 :
                                type == ThemeType.THEME_GUISHAN ? 2131231109 :
                                        2131230771);
    }

    public static final void applyImageViewBadge(ImageView imageView, ThemeType type) {
        if (imageView == null) return;
        imageView.setImageResource(
                type == ThemeType.THEME_MAPLE_RED ? 2131230943 :
                        type == ThemeType.THEME_MOUNT_FUJI ? 2131231032 :
                                type == ThemeType.THEME_GUISHAN ? 2131231114 :
                                        2131230784);
    }
}
