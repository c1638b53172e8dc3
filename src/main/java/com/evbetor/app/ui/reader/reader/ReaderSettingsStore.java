/*
 * Saves reader settings to the private "reader" preferences and rebuilds a ReaderSettings.Builder
 * from them. Helpers switch a Builder's theme together with the colors taken from that theme. The
 * theme ordinal key marks that settings were saved before; without it, loadSettings falls back to
 * the default theme and text size. Callers always get a Builder back, so they can adjust it
 * further before calling build.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.evbetor.app.util.DimenUtil;

public class ReaderSettingsStore {

    private static final String THEME_ORDINAL = "themeOrdinal";

    public static ReaderSettings.Builder loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("reader", Context.MODE_PRIVATE);
        ReaderSettings.Builder builder = new ReaderSettings.Builder();
        // saveSettings writes this key in the same edit as the other values, so its presence
        // stands for a saved set.
        if (sp.contains(THEME_ORDINAL)) {

            int themeOrdinal = sp.getInt(THEME_ORDINAL, 0);
            // Saved themes are looked up by enum position, so reordering ReaderTheme's constants
            // changes which theme a stored value selects.
            ReaderTheme readerTheme = ReaderTheme.values()[themeOrdinal];

            // Colors fall back to the theme's own colors when their keys are absent, while sizes
            // and paddings fall back to 0; the footer color falls back to the theme's header
            // color.
            builder.setBrightness(sp.getInt("brightness", -1))
                .setPadding(
                    sp.getInt("padding_left", 0),
                    sp.getInt("padding_top", 0),
                    sp.getInt("padding_right", 0),
                    sp.getInt("padding_bottom", 0))
                .setLineSpacing(sp.getInt("line_spacing", 0))
                .setHeaderTextSize(sp.getInt("header_text_size", 0))
                .setHeaderTextColor(sp.getInt("header_text_color", readerTheme.getHeaderTextColor()))
                .setTextSize(sp.getInt("text_size", 0))
                .setTextColor(sp.getInt("text_color", readerTheme.getTextColor()))
                .setFootTextSize(sp.getInt("foot_text_size", 0))
                .setFootTextColor(sp.getInt("foot_text_color", readerTheme.getHeaderTextColor()))
                .setTraditional(sp.getBoolean("traditional", false))
                .setTheme(readerTheme);
        } else {
            // With nothing saved, only the theme colors and the text size change; everything else
            // keeps the Builder defaults.
            applyDefaultTheme(builder);
            applyDefaultTextSize(builder);
        }
        return builder;
    }

    public static ReaderSettings.Builder applyDefaultTextSize(ReaderSettings.Builder builder) {
        // The same 18sp as the Builder default, set again through the checked setter.
        builder.setTextSize(DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 18));
        return builder;
    }

    /**
     * The footer color follows the theme's header color, as in the other theme helpers.
     */
    public static ReaderSettings.Builder applyTheme(ReaderSettings.Builder builder, ReaderTheme theme) {
        builder
            .setTheme(theme)
            .setHeaderTextColor(theme.getHeaderTextColor())
            .setTextColor(theme.getTextColor())
            .setFootTextColor(theme.getHeaderTextColor());
        return builder;
    }

    public static void recycleThemes() {
        ReaderTheme.THEME_1.recycle();
        ReaderTheme.DEFAULT.recycle();
        ReaderTheme.NIGHT_DEFAULT.recycle();
        ReaderTheme.THEME_2.recycle();
        ReaderTheme.THEME_3.recycle();
        ReaderTheme.THEME_4.recycle();
        ReaderTheme.THEME_5.recycle();
    }

    public static void saveSettings(Context context, ReaderSettings settings) {
        SharedPreferences sp = context.getSharedPreferences("reader", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadSettings already sees the new values.
        sp.edit()
            .putInt("padding_left", settings.getPaddingLeft())
            .putInt("padding_top", settings.getPaddingTop())
            .putInt("padding_right", settings.getPaddingRight())
            .putInt("padding_bottom", settings.getPaddingBottom())
            .putInt("line_spacing", settings.getLineSpacing())
            .putInt("paragraph_spacing", settings.getParagraphSpacing())
            .putInt("header_text_size", settings.getHeaderTextSize())
            .putInt("header_text_color", settings.getHeaderTextColor())
            .putInt("text_size", settings.getTextSize())
            .putInt("text_color", settings.getTextColor())
            .putInt("foot_text_size", settings.getFootTextSize())
            .putInt("foot_text_color", settings.getFootTextColor())
            .putBoolean("traditional", settings.isTraditional())
            .putInt("brightness", settings.getBrightness())
            .putInt(THEME_ORDINAL, settings.getTheme().ordinal())
            .apply();
    }

    public static ReaderSettings.Builder applyNightTheme(ReaderSettings.Builder builder) {
        return builder
            .setTheme(ReaderTheme.NIGHT_DEFAULT)
            .setHeaderTextColor(ReaderTheme.NIGHT_DEFAULT
                .getHeaderTextColor())
            .setTextColor(ReaderTheme.NIGHT_DEFAULT.getTextColor())
            .setFootTextColor(ReaderTheme.NIGHT_DEFAULT.getHeaderTextColor());
    }

    public static ReaderSettings.Builder applyDefaultTheme(ReaderSettings.Builder builder) {
        return builder
            .setTheme(ReaderTheme.DEFAULT)
            .setHeaderTextColor(ReaderTheme.DEFAULT
                .getHeaderTextColor())
            .setTextColor(ReaderTheme.DEFAULT.getTextColor())
            .setFootTextColor(ReaderTheme.DEFAULT.getHeaderTextColor());
    }

    public static boolean isNotNightTheme(ReaderSettings.Builder settings) {
        // Reads the Builder's theme field directly; enum constants are singletons, so != compares
        // themes.
        return settings.theme != ReaderTheme.NIGHT_DEFAULT;
    }
}
