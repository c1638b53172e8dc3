/*
 * Holds a fixed set of reader values: paddings, spacings, text sizes and colors, script choice,
 * brightness and theme. Builder starts from defaults and its setters override them. build copies
 * every field into a new ReaderSettings, and the no-argument constructor does the same with
 * untouched defaults. PageRenderer reads the values through the getters, and ReaderSettingsStore
 * writes them to preferences and rebuilds them from there.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Color;
import android.util.TypedValue;

import com.evbetor.app.util.DimenUtil;
import com.evbetor.app.util.Preconditions;

public class ReaderSettings {

    /**
     * Values are fixed at construction; changing a setting means building a new instance from a
     * Builder.
     */
    final int paddingLeft;
    final int paddingTop;
    final int paddingRight;
    final int paddingBottom;
    final int lineSpacing;
    final int paragraphSpacing;
    final int headerTextSize;
    final int headerTextColor;
    final int textSize;
    final int textColor;
    final int footTextSize;
    final int footTextColor;
    final boolean traditional;
    final int titleTextSize;
    final int brightness;
    final ReaderTheme theme;
    public int getFootTextColor() {
        return footTextColor;
    }

    public int getFootTextSize() {
        return footTextSize;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public int getHeaderTextSize() {
        return headerTextSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTitleTextSize() {
        // Derived from the body size, not from the titleTextSize field; for example, a text size
        // of 54 gives 67 after truncation.
        return (int) (textSize * 1.25f);
    }

    public boolean isTraditional() {
        return traditional;
    }


    public int getBrightness() {
        return brightness;
    }

    public ReaderTheme getTheme() {
        return theme;
    }

    public ReaderSettings() {
        this(new Builder());
    }

    /**
     * Copies each Builder field, so later changes to the Builder do not affect this instance.
     */
    public ReaderSettings(Builder builder) {
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        lineSpacing = builder.lineSpacing;
        paragraphSpacing = builder.paragraphSpacing;
        headerTextSize = builder.headerTextSize;
        headerTextColor = builder.headerTextColor;
        textSize = builder.textSize;
        textColor = builder.textColor;
        footTextSize = builder.footTextSize;
        footTextColor = builder.footTextColor;
        traditional = builder.traditional;
        titleTextSize = builder.titleTextSize;
        brightness = builder.brightness;
        theme = builder.theme;
    }

    public static final class Builder {
        /**
         * Defaults are resolved through DimenUtil each time a Builder is created.
         */
        int paddingLeft = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 16);
        int paddingTop = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 8);
        int paddingRight = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 16);
        int paddingBottom = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 8);
        int lineSpacing = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 6);
        /**
         * paragraphSpacing and titleTextSize have no setter, so a Builder passes on their defaults
         * unless code in this package assigns the fields.
         */
        int paragraphSpacing = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 12);
        int headerTextSize = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 11);
        int textSize = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 18);
        int footTextSize = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 11);

        int headerTextColor = Color.GRAY;
        int textColor = Color.BLACK;
        int footTextColor = Color.GRAY;
        int titleTextSize = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_SP, 26);
        boolean traditional = false;
        int brightness = -1;
        /**
         * Public, and ReaderSettingsStore.isNotNightTheme reads it straight from the Builder.
         */
        public ReaderTheme theme = ReaderTheme.DEFAULT;

        public Builder setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        /**
         * Sets all four paddings at once; there is no setter for a single side.
         */
        public Builder setPadding(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }


        public Builder setTheme(ReaderTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTraditional(boolean traditional) {
            this.traditional = traditional;
            return this;
        }


        public ReaderSettings build() {
            return new ReaderSettings(this);
        }

        public Builder setHeaderTextSize(int headerTextSize) {
            // Sizes are checked to be greater than zero, so 0 is rejected along with negative
            // values.
            Preconditions.checkArgument(headerTextSize > 0, "headerTextSize 不能小于 0");
            this.headerTextSize = headerTextSize;
            return this;
        }

        public Builder setHeaderTextColor(int headerTextColor) {
            this.headerTextColor = headerTextColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            // Same positive-size check as setHeaderTextSize, applied to the body text size.
            Preconditions.checkArgument(textSize > 0, "headerTextSize 不能小于 0");
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setFootTextSize(int footTextSize) {
            Preconditions.checkArgument(footTextSize > 0, "footerTextSize不能小于 0");
            this.footTextSize = footTextSize;
            return this;
        }

        public Builder setFootTextColor(int footTextColor) {
            this.footTextColor = footTextColor;
            return this;
        }

        public Builder setBrightness(int brightness) {
            this.brightness = brightness;
            return this;
        }
    }
}
