package vue.exam.core.resource.model;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps an HTML color value wherever color data is used.
 */
public class ColorResource {

    private final String htmlColor;

    /**
     * The value is stored as given and never parsed, so "#FFF" and "#fff" are unequal colors.
     */
    public ColorResource(@NotNull String htmlColor) {
        this.htmlColor = htmlColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorResource that = (ColorResource) o;

        return !(htmlColor != null ? !htmlColor.equals(that.htmlColor) : that.htmlColor != null);

    }

    /**
     * Retrieves this color resource as an HTML color value.
     *
     * @return The color as a CSS formatted value.
     */
    public String getHtmlColor() {
        return htmlColor;
    }

    @Override
    public int hashCode() {
        return htmlColor != null ? htmlColor.hashCode() : 0;
    }
}
