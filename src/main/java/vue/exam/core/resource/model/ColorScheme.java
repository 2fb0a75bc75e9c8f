package vue.exam.core.resource.model;

/**
 * This interface allows consumers to determine if a color scheme is the default or if it is user selected.
 */
public interface ColorScheme {
    /**
     * An accessor that will retrieve the name of this color scheme.
     *
     * @return The name of the scheme.
     */
    String getName();

    /**
     * True for the default scheme, false when the scheme is user selected.
     */
    boolean isDefault();
}
