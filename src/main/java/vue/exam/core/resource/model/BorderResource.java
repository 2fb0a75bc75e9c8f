package vue.exam.core.resource.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A border made of an inner border line and an optional outer border line drawn around it.
 */
public class BorderResource {
    private final BorderLineResource inner;
    private final BorderLineResource outer;

    public BorderResource(@NotNull BorderLineResource inner, @Nullable BorderLineResource outer) {
        this.inner = inner;
        this.outer = outer;
    }

    public BorderLineResource getInner() {
        return inner;
    }

    /**
     * @return The outer border line, or <code>null</code> if the border has none.
     */
    public BorderLineResource getOuter() {
        return outer;
    }
}
