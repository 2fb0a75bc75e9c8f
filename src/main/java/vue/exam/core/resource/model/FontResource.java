/*
 * Holds a font description made of a family, a size, and a style and weight taken from two small
 * enums. One constructor converts style and weight from strings and the other takes the enums
 * directly. equals and hashCode cover all four fields, so equal descriptions can serve as the same
 * map key.
 */
package vue.exam.core.resource.model;

import org.jetbrains.annotations.NotNull;

public class FontResource {

    private final String fontFamily;
    private final int fontSize;
    private final FontStyle fontStyle;
    private final FontWeight fontWeight;

    public FontResource(@NotNull String fontFamily, @NotNull String fontStyle, @NotNull String fontWeight, int fontSize) {
        this.fontFamily = fontFamily;
        // Enum.valueOf needs the exact constant name, so only lowercase 'normal' or 'italic' is
        // accepted. 'Italic' or an unknown name throws IllegalArgumentException, and null throws
        // NullPointerException.
        this.fontStyle = FontStyle.valueOf(fontStyle);
        // The same exact, case-sensitive match applies, so only 'normal' or 'bold' works.
        this.fontWeight = FontWeight.valueOf(fontWeight);
        this.fontSize = fontSize;
    }

    public FontResource(@NotNull String fontFamily, @NotNull FontStyle fontStyle, @NotNull FontWeight fontWeight, int fontSize) {
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontResource that = (FontResource) o;

        if (fontSize != that.fontSize) return false;
        if (fontFamily != null ? !fontFamily.equals(that.fontFamily) : that.fontFamily != null) return false;
        if (fontStyle != that.fontStyle) return false;
        return fontWeight == that.fontWeight;

    }

    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Retrieves the size of the font.
     *
     * @return The font size.
     */
    public int getFontSize() {
        return fontSize;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public FontWeight getFontWeight() {
        return fontWeight;
    }

    @Override
    public int hashCode() {
        int result = fontFamily != null ? fontFamily.hashCode() : 0;
        result = 31 * result + fontSize;
        result = 31 * result + (fontStyle != null ? fontStyle.hashCode() : 0);
        result = 31 * result + (fontWeight != null ? fontWeight.hashCode() : 0);
        return result;
    }

    /**
     * The constants are lowercase so that they match the strings given to the string constructor.
     */
    public enum FontStyle {
        normal,
        italic
    }

    public enum FontWeight {
        normal,
        bold
    }
}
