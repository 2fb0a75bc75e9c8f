package vue.exam.core.resource.model;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes the shape of a border drawn around a window or an individual control on screen. Border painting is
 * based on the presence and absence of highlight and shadow colors, and the position of those colors within the border.
 * <br/><br/>
 * A non-painted border is an empty space around a window that will place spacing between the window components and
 * the window. Instances of this object are immutable.
 */
public final class BorderLineResource {
    /**
     * Every constructor ends in validate, so no instance can exist that is painted but lacks a
     * color or a line style.
     */
    private final int bottomWidth;
    private final ColorResource highlightOuterColor;
    private final ColorResource highlightInnerColor;
    private final ColorResource shadowOuterColor;
    private final ColorResource shadowInnerColor;
    private final boolean isPainted;
    private final int leftWidth;
    private final LineStyle lineStyle;
    private final BorderStyle borderStyle;
    private final int rightWidth;
    private final int topWidth;

    /**
     * Creates a border that uses a single color for every edge and the same thickness on every side.
     *
     * @param color       The color of the border.
     * @param lineStyle   The style of line to display as the border.
     * @param borderStyle The style of the border, or null for a line border.
     * @param thickness   The thickness of the border.
     * @param isPainted   Whether the border is painted.
     */
    private BorderLineResource(@Nullable ColorResource color,
                               @Nullable LineStyle lineStyle,
                               @Nullable BorderStyle borderStyle,
                               int thickness,
                               boolean isPainted) {
        // This constructor puts one color in all four slots, so every color getter returns the
        // same value for line borders.
        this.highlightOuterColor = color;
        this.highlightInnerColor = color;
        this.shadowOuterColor = color;
        this.shadowInnerColor = color;
        this.lineStyle = lineStyle;
        // A null border style becomes LINE, so borderStyle is never null. hashCode relies on that.
        this.borderStyle = borderStyle == null ? BorderStyle.LINE : borderStyle;
        this.topWidth = thickness;
        this.leftWidth = thickness;
        this.bottomWidth = thickness;
        this.rightWidth = thickness;
        this.isPainted = isPainted;
        // This call must stay last because validate reads the colors, the line style and the
        // painted flag, which are all set above.
        validate();
    }

    /**
     * Creates a beveled border line based on the specified color arguments.
     *
     * @param highlightOuterColor The outer color that highlights the "upper-left" edge of the border.
     * @param highlightInnerColor The inner color that highlights the "upper-left" edge of the border.
     * @param shadowOuterColor    The outer color that shadows the "lower-right" edge of the border.
     * @param shadowInnerColor    The inner color that shadows the "lower-right" edge of the border.
     * @param lineStyle           The style of line to display as the border.
     * @param thickness           The thickness of the border.
     */
    private BorderLineResource(@NotNull ColorResource highlightOuterColor,
                               @NotNull ColorResource highlightInnerColor,
                               @NotNull ColorResource shadowOuterColor,
                               @NotNull ColorResource shadowInnerColor,
                               @Nullable LineStyle lineStyle,
                               @Nullable BorderStyle borderStyle,
                               int thickness,
                               boolean isPainted) {
        this.highlightOuterColor = highlightOuterColor;
        this.highlightInnerColor = highlightInnerColor;
        this.shadowOuterColor = shadowOuterColor;
        this.shadowInnerColor = shadowInnerColor;
        this.lineStyle = lineStyle;
        this.borderStyle = borderStyle == null ? BorderStyle.LINE : borderStyle;
        this.topWidth = thickness;
        this.leftWidth = thickness;
        this.bottomWidth = thickness;
        this.rightWidth = thickness;
        this.isPainted = isPainted;
        validate();
    }


    /**
     * Creates a border with a separate width for each side.
     *
     * @param topWidth    The thickness of the top side of the border.
     * @param leftWidth   The thickness of the left side of the border.
     * @param bottomWidth The thickness of the bottom side of the border.
     * @param rightWidth  The thickness of the right side of the border.
     */
    private BorderLineResource(@Nullable ColorResource color,
                               @Nullable LineStyle lineStyle,
                               @Nullable BorderStyle borderStyle,
                               int topWidth,
                               int leftWidth,
                               int bottomWidth,
                               int rightWidth,
                               boolean isPainted) {
        // The only caller is createEmptyBorderLine, which passes a null color and isPainted false.
        // validate accepts that combination.
        this.highlightOuterColor = color;
        this.highlightInnerColor = color;
        this.shadowOuterColor = color;
        this.shadowInnerColor = color;
        this.lineStyle = lineStyle;
        this.borderStyle = borderStyle == null ? BorderStyle.LINE : borderStyle;
        this.topWidth = topWidth;
        this.leftWidth = leftWidth;
        this.bottomWidth = bottomWidth;
        this.rightWidth = rightWidth;
        this.isPainted = isPainted;
        validate();
    }

    /**
     * Beveled borders are always painted, so all four colors and the line style must be non-null.
     * A null lineStyle is allowed by the annotation but makes validate throw
     * IllegalArgumentException.
     */
    public static BorderLineResource createBeveledBorderLine(@NotNull ColorResource highlightOuterColor,
                                                             @NotNull ColorResource highlightInnerColor,
                                                             @NotNull ColorResource shadowOuterColor,
                                                             @NotNull ColorResource shadowInnerColor,
                                                             @Nullable LineStyle lineStyle,
                                                             int thickness) {
        return new BorderLineResource(highlightOuterColor,
                highlightInnerColor,
                shadowOuterColor,
                shadowInnerColor,
                lineStyle,
                BorderStyle.BEVEL,
                thickness, true);
    }

    /**
     * Empty borders are never painted and carry no color, so only the widths matter. They may
     * differ per side; for example 4, 8, 4, 8 gives wider left and right spacing.
     */
    public static BorderLineResource createEmptyBorderLine(int topWidth,
                                                           int leftWidth,
                                                           int bottomWidth,
                                                           int rightWidth) {
        return new BorderLineResource(null, LineStyle.SOLID, BorderStyle.EMPTY, topWidth, leftWidth, bottomWidth, rightWidth, false);
    }

    /**
     * With isPainted false, the color and line style may be null. With isPainted true, both must
     * be set or validate throws.
     */
    public static BorderLineResource createSingleBorderLine(@Nullable ColorResource color,
                                                            @Nullable LineStyle lineStyle,
                                                            int thickness,
                                                            boolean isPainted) {
        return new BorderLineResource(color, lineStyle, BorderStyle.LINE, thickness, isPainted);
    }

    /**
     * Two borders are equal only if the style, all four widths, the painted flag, the line style
     * and each of the four colors all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BorderLineResource that = (BorderLineResource) o;

        if (bottomWidth != that.bottomWidth) return false;
        if (isPainted != that.isPainted) return false;
        if (leftWidth != that.leftWidth) return false;
        if (rightWidth != that.rightWidth) return false;
        if (topWidth != that.topWidth) return false;
        if (borderStyle != that.borderStyle) return false;
        if (highlightOuterColor != null ? !highlightOuterColor.equals(that.highlightOuterColor) : that.highlightOuterColor != null)
            return false;
        if (highlightInnerColor != null ? !highlightInnerColor.equals(that.highlightInnerColor) : that.highlightInnerColor != null)
            return false;
        if (shadowOuterColor != null ? !shadowOuterColor.equals(that.shadowOuterColor) : that.shadowOuterColor != null)
            return false;
        if (shadowInnerColor != null ? !shadowInnerColor.equals(that.shadowInnerColor) : that.shadowInnerColor != null)
            return false;
        return lineStyle == that.lineStyle;

    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    /**
     * Retrieves the color that will be used by a simple line border, or the color that will be used for the outer
     * highlight edge of a beveled border line.
     *
     * @return The color for the border.
     */
    public ColorResource getColor() {
        // For line and empty borders all four colors hold the same value, and for empty borders
        // that value is null. So this one color describes the whole border.
        return this.highlightOuterColor;
    }

    public ColorResource getHighlightInnerColor() {
        return highlightInnerColor;
    }

    public ColorResource getHighlightOuterColor() {
        return highlightOuterColor;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public int getRightWidth() {
        return rightWidth;
    }

    public ColorResource getShadowInnerColor() {
        return shadowInnerColor;
    }

    public ColorResource getShadowOuterColor() {
        return shadowOuterColor;
    }

    /**
     * This returns only the top width. Borders built with one thickness have equal sides, but for
     * an empty border with separate widths you should read each side's getter.
     */
    public int getThickness() {
        return topWidth;
    }

    public int getTopWidth() {
        return topWidth;
    }

    /**
     * This uses the same fields as equals, so equal borders hash alike. borderStyle needs no null
     * check because the constructors replace null with LINE.
     */
    @Override
    public int hashCode() {
        int result = shadowOuterColor != null ? shadowOuterColor.hashCode() : 0;
        result = 31 * result + bottomWidth;
        result = 31 * result + (isPainted ? 1 : 0);
        result = 31 * result + (highlightInnerColor != null ? highlightInnerColor.hashCode() : 0);
        result = 31 * result + leftWidth;
        result = 31 * result + (lineStyle != null ? lineStyle.hashCode() : 0);
        result = 31 * result + (shadowInnerColor != null ? shadowInnerColor.hashCode() : 0);
        result = 31 * result + rightWidth;
        result = 31 * result + (highlightOuterColor != null ? highlightOuterColor.hashCode() : 0);
        result = 31 * result + topWidth;
        result = 31 * result + borderStyle.hashCode();
        return result;
    }

    public boolean isPainted() {
        return isPainted;
    }

    /**
     * Only painted borders need colors and a line style. An unpainted border may leave any of them
     * null.
     */
    private void validate() {
        if (((highlightOuterColor == null ||
                highlightInnerColor == null ||
                shadowOuterColor == null ||
                shadowInnerColor == null ||
                lineStyle == null) &&
                isPainted)) {
            throw new IllegalArgumentException("A painted border must specify both color and line style");
        }
    }

    public enum BorderStyle {
        LINE("line"),
        BEVEL("bevel"),
        EMPTY("empty");

        private final String name;


        BorderStyle(String name) {
            this.name = name;
        }

        /**
         * Input is lower-cased with Locale.ENGLISH, so it matches the lower-case names whatever
         * the default locale is; "LINE" finds LINE. A null name matches nothing and ends in the
         * RuntimeException.
         */
        public static BorderStyle forName(String name) {
            String nameLower = name == null ? null : name.toLowerCase(Locale.ENGLISH);
            for (BorderStyle style : BorderStyle.values()) {
                if (style.name.equals(nameLower)) {
                    return style;
                }
            }
            throw new RuntimeException(String.format("No such border style named '%s'", name));
        }

        public String getName() {
            return name;
        }
    }


    public enum LineStyle {
        SOLID("solid"),
        DASHED("dashed");

        private final String name;


        LineStyle(String name) {
            this.name = name;
        }

        /**
         * Gets the line style using its name
         *
         * @param name The name of the line style. (Name is case insensitive.)
         * @return Gets the line style.
         * @throws RuntimeException if the name is not valid.
         */
        public static LineStyle forName(String name) {
            // A null name is never dereferenced. It matches nothing and reaches the
            // RuntimeException below.
            String nameLower = name == null ? null : name.toLowerCase(Locale.ENGLISH);
            for (LineStyle style : LineStyle.values()) {
                if (style.name.equals(nameLower)) {
                    return style;
                }
            }
            throw new RuntimeException(String.format("No such line style named '%s'", name));
        }

        public String getName() {
            return name;
        }
    }
}
