/*
 * Accumulates caption text one character at a time into a styled line buffer and a list of
 * finished rows, tracking open italic, underline, foreground and background ranges by their start
 * offset, with -1 meaning none. append ends the current line on a newline, turning open ranges
 * into spans through buildLine, and reopens them at offset 0 for the next line. setFormatting and
 * setColors end or start ranges as attributes change, and reset restores the same defaults the
 * constructor sets. Static tables hold per-style values, and argb maps color components and an
 * opacity code, each from 0 to 3, to an Android color.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class TextFormatter {
    /**
     * Each of these style tables has seven entries.
     */
    public static final int[] WINDOW_STYLE_JUSTIFICATION;
    public static final int[] WINDOW_STYLE_PRINT_DIRECTION;
    public static final int[] WINDOW_STYLE_SCROLL_DIRECTION;
    public static final boolean[] WINDOW_STYLE_WORD_WRAP;
    public static final int[] WINDOW_STYLE_FILL;
    public static final int[] PEN_STYLE_FONT_STYLE;
    public static final int[] PEN_STYLE_EDGE_TYPE;
    public static final int[] PEN_STYLE_BACKGROUND;
    /**
     * argb(2, 2, 2, 0) gives opaque white; a foreground equal to it opens no range.
     */
    public static final int DEFAULT_COLOR;
    /**
     * argb(0, 0, 0, 0) gives opaque black; a background equal to it opens no range.
     */
    public static final int COLOR_SOLID_BLACK;
    public int row;
    public int column;
    public boolean flash;
    public int fgColorIndex;
    public boolean italic;
    public boolean underline;
    public int mode;
    public int captionIndex;
    public int colorCode;
    /**
     * Span starts are offsets into buffer or -1 when that range is closed; the matching color
     * fields hold the color of the open range.
     */
    public int bgColorSpanStart;
    public int fgColorSpanStart;
    public int bgColorSpanColor;
    public int fgColorSpanColor;
    public int backgroundColor;
    public int italicStart;
    public int underlineStart;
    public int rowCount;
    public int indent;
    public boolean rollUp;
    /**
     * Finished lines, oldest first, kept short by the trimming loop in append.
     */
    public final ArrayList rows;
    /**
     * Text of the line being written; cleared at each newline.
     */
    public final SpannableStringBuilder buffer;
    public int maxRows;

    static {
        COLOR_SOLID_BLACK = argb(0, 0, 0, 0);
        // Opacity code 3 gives alpha 0, so this is fully transparent black.
        int colorTransparent = argb(0, 0, 0, 3);
        WINDOW_STYLE_JUSTIFICATION = new int[]{0, 0, 0, 0, 0, 2, 0};
        WINDOW_STYLE_PRINT_DIRECTION = new int[]{0, 0, 0, 0, 0, 0, 2};
        WINDOW_STYLE_SCROLL_DIRECTION = new int[]{3, 3, 3, 3, 3, 3, 1};
        WINDOW_STYLE_WORD_WRAP = new boolean[]{false, false, false, true, true, true, false};
        int c = COLOR_SOLID_BLACK;
        WINDOW_STYLE_FILL = new int[]{c, colorTransparent, c, c, colorTransparent, c, c};
        PEN_STYLE_FONT_STYLE = new int[]{0, 1, 2, 3, 4, 3, 4};
        PEN_STYLE_EDGE_TYPE = new int[]{0, 0, 0, 0, 0, 3, 3};
        DEFAULT_COLOR = argb(2, 2, 2, 0);
        PEN_STYLE_BACKGROUND = new int[]{c, c, c, c, c, colorTransparent, colorTransparent};
    }

    /**
     * After allocating the row list and buffer, sets the same field values as reset(), one for
     * one.
     */
    public TextFormatter() {
        ArrayList arrayList = new ArrayList();
        this.rows = arrayList;
        this.buffer = new SpannableStringBuilder();
        arrayList.clear();
        this.buffer.clear();
        this.italicStart = -1;
        this.underlineStart = -1;
        this.fgColorSpanStart = -1;
        this.bgColorSpanStart = -1;
        this.captionIndex = 0;
        this.italic = false;
        this.underline = false;
        this.fgColorIndex = 4;
        this.flash = false;
        this.mode = 0;
        this.colorCode = 0;
        this.rowCount = 0;
        this.maxRows = 15;
        this.rollUp = true;
        this.column = 0;
        this.row = 0;
        this.indent = 0;
        this.backgroundColor = COLOR_SOLID_BLACK;
        this.fgColorSpanColor = DEFAULT_COLOR;
        this.bgColorSpanColor = COLOR_SOLID_BLACK;
    }

    /**
     * Each argument must be 0 to 3 or checkIndex fails. A component above 1 becomes 255, while 0
     * or 1 becomes 0; opacity 0 or 1 gives alpha 255, 2 gives 127 and 3 gives 0. For example
     * argb(3, 0, 2, 2) is half-transparent magenta.
     */
    public static int argb(int r, int g, int b, int opacity) {
        Assertions.checkIndex(r, 4);
        Assertions.checkIndex(g, 4);
        Assertions.checkIndex(b, 4);
        Assertions.checkIndex(opacity, 4);
        int alpha;
        if (opacity != 0 && opacity != 1) {
            if (opacity == 2) {
                alpha = 127;
            } else if (opacity != 3) {
                alpha = 255;
            } else {
                alpha = 0;
            }
        } else {
            alpha = 255;
        }
        return Color.argb(alpha, r > 1 ? 255 : 0, g > 1 ? 255 : 0, b > 1 ? 255 : 0);
    }

    public final void append(char c) {
        SpannableStringBuilder builder = this.buffer;
        if (c == '\n') {
            // The finished line gets its spans up to its end, is added to rows, and only then is
            // the buffer emptied.
            SpannableString builtLine = buildLine();
            ArrayList arrayList = this.rows;
            arrayList.add(builtLine);
            builder.clear();
            // Ranges still open carry over: their start moves to 0, so the next line is styled
            // from its first character.
            if (this.italicStart != -1) {
                this.italicStart = 0;
            }
            if (this.underlineStart != -1) {
                this.underlineStart = 0;
            }
            if (this.fgColorSpanStart != -1) {
                this.fgColorSpanStart = 0;
            }

            if (this.bgColorSpanStart != -1) {
                this.bgColorSpanStart = 0;
            }

            // Drops the oldest rows: with rollUp, until fewer than maxRows remain, and in every
            // case until fewer than 15 remain. With rollUp and maxRows 4, adding a fourth row
            // removes the oldest and leaves 3.
            while (true) {
                if (!this.rollUp || arrayList.size() < this.maxRows) {
                    if (arrayList.size() < 15) {
                        break;
                    }
                    arrayList.remove(0);
                } else {
                    arrayList.remove(0);
                }
            }
        } else {
            builder.append(c);
        }
    }

    public final SpannableString buildLine() {
        // Works on a copy, so the spans set here do not stay in buffer and the ranges remain open
        // for the rest of the line.
        SpannableStringBuilder builder = new SpannableStringBuilder(this.buffer);
        int length = builder.length();
        // An empty line gets no spans even when ranges are open.
        if (length > 0) {
            if (this.italicStart != -1) {
                // StyleSpan(2) is Typeface.ITALIC, and flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                builder.setSpan(new StyleSpan(2), this.italicStart, length, 33);
            }
            if (this.underlineStart != -1) {
                builder.setSpan(new UnderlineSpan(), this.underlineStart, length, 33);
            }
            if (this.fgColorSpanStart != -1) {
                builder.setSpan(new ForegroundColorSpan(this.fgColorSpanColor), this.fgColorSpanStart, length, 33);
            }
            if (this.bgColorSpanStart != -1) {
                builder.setSpan(new BackgroundColorSpan(this.bgColorSpanColor), this.bgColorSpanStart, length, 33);
            }
        }
        return new SpannableString(builder);
    }

    /**
     * Clears the rows and the current line and restores every field to the constructor's value.
     */
    public final void reset() {
        this.rows.clear();
        this.buffer.clear();
        this.italicStart = -1;
        this.underlineStart = -1;
        this.fgColorSpanStart = -1;
        this.bgColorSpanStart = -1;
        this.captionIndex = 0;
        this.italic = false;
        this.underline = false;
        this.fgColorIndex = 4;
        this.flash = false;
        this.mode = 0;
        this.colorCode = 0;
        this.rowCount = 0;
        this.maxRows = 15;
        this.rollUp = true;
        this.column = 0;
        this.row = 0;
        this.indent = 0;
        this.backgroundColor = COLOR_SOLID_BLACK;
        this.fgColorSpanColor = DEFAULT_COLOR;
        this.bgColorSpanColor = COLOR_SOLID_BLACK;
    }

    /**
     * A closing range is set as a span directly on buffer, so the line built at the next newline
     * keeps it; calling with the current state changes nothing.
     */
    public final void setFormatting(boolean italic, boolean underline) {
        int start = this.italicStart;
        SpannableStringBuilder buffer = this.buffer;
        if (start != -1) {
            if (!italic) {
                buffer.setSpan(new StyleSpan(2), this.italicStart, buffer.length(), 33);
                this.italicStart = -1;
            }
        } else if (italic) {
            this.italicStart = buffer.length();
        }

        int start2 = this.underlineStart;
        if (start2 != -1) {
            if (!underline) {
                buffer.setSpan(new UnderlineSpan(), this.underlineStart, buffer.length(), 33);
                this.underlineStart = -1;
            }
        } else {
            if (underline) {
                this.underlineStart = buffer.length();
            }
            return;
        }
    }

    /**
     * A colour change closes the open range with its old colour. A new range starts only for a
     * non-default foreground, or for a background other than COLOR_SOLID_BLACK; the same colour
     * again keeps its open range.
     */
    public final void setColors(int fgColor, int bgColor) {
        int start = this.fgColorSpanStart;
        SpannableStringBuilder buffer = this.buffer;
        // For example, switching from red to DEFAULT_COLOR closes the red range and opens none.
        if (start != -1 && this.fgColorSpanColor != fgColor) {
            buffer.setSpan(new ForegroundColorSpan(this.fgColorSpanColor), this.fgColorSpanStart, buffer.length(), 33);
            this.fgColorSpanStart = -1;
        }
        if (fgColor != DEFAULT_COLOR && this.fgColorSpanStart == -1) {
            this.fgColorSpanStart = buffer.length();
            this.fgColorSpanColor = fgColor;
        }
        if (this.bgColorSpanStart != -1 && this.bgColorSpanColor != bgColor) {
            buffer.setSpan(new BackgroundColorSpan(this.bgColorSpanColor), this.bgColorSpanStart, buffer.length(), 33);
            this.bgColorSpanStart = -1;
        }
        // Any background other than COLOR_SOLID_BLACK opens a range, including the transparent
        // one.
        if (bgColor != COLOR_SOLID_BLACK && this.bgColorSpanStart == -1) {
            this.bgColorSpanStart = buffer.length();
            this.bgColorSpanColor = bgColor;
        }
    }
}
