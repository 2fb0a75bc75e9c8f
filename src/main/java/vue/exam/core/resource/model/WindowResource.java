/*
 * Immutable holder of one window's settings, set once through the constructor and read back only
 * through getters. Most settings are nullable objects where null means unset, but the two
 * alignments are primitive ints and so always carry a value.
 */
package vue.exam.core.resource.model;

import org.jetbrains.annotations.Nullable;

/**
 * Describes a window: its title and icon, its alignment on screen, its sizes and its native frame decorations.
 * An unset value is <code>null</code>.
 */
public class WindowResource {
    private final FrameDecoration frameDecoration;
    /**
     * Primitive, unlike the other settings, so it never holds null and the rule that an unset
     * value is null does not apply to it.
     */
    private final int halign;
    private final ResourceData icon;
    private final DimensionResource initialSize;
    private final DimensionResource maxSize;
    private final DimensionResource minSize;
    /**
     * Boxed Boolean, so null can mean unset alongside true and false.
     */
    private final Boolean sizeAdjustable;
    private final Boolean sizedToContent;
    private final String title;
    private final int valign;

    /**
     * Parameters come in a different order than the fields: title, icon, the two alignments, the
     * two flags, then the initial, maximum and minimum sizes and finally the frame decoration.
     * Positional calls must follow this list.
     */
    public WindowResource(@Nullable String title,
                          @Nullable ResourceData icon,
                          int halign,
                          int valign,
                          @Nullable Boolean sizedToContent,
                          @Nullable Boolean sizeAdjustable,
                          @Nullable DimensionResource initialSize,
                          @Nullable DimensionResource maxSize,
                          @Nullable DimensionResource minSize,
                          @Nullable FrameDecoration frameDecoration) {
        this.title = title;
        this.icon = icon;
        this.halign = halign;
        this.valign = valign;
        this.sizedToContent = sizedToContent;
        this.sizeAdjustable = sizeAdjustable;
        this.initialSize = initialSize;
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.frameDecoration = frameDecoration;
    }

    public FrameDecoration getFrameDecoration() {
        return frameDecoration;
    }

    public int getHalign() {
        return halign;
    }

    public ResourceData getIcon() {
        return icon;
    }

    public DimensionResource getInitialSize() {
        return initialSize;
    }

    public DimensionResource getMaxSize() {
        return maxSize;
    }

    public DimensionResource getMinSize() {
        return minSize;
    }

    /**
     * Returns the boxed value. Unboxing a null result into a boolean throws NullPointerException,
     * and the same applies to getSizedToContent.
     */
    public Boolean getSizeAdjustable() {
        return sizeAdjustable;
    }

    public Boolean getSizedToContent() {
        return sizedToContent;
    }

    public String getTitle() {
        return title;
    }

    public int getValign() {
        return valign;
    }
}
