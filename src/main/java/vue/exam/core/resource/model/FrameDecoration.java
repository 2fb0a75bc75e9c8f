/*
 * Pairs a window title with at most one image per icon size. addImage replaces any earlier image
 * for the same size. Because the map is an EnumMap, getImages returns a fresh list ordered from
 * ICON_16 to ICON_256, whatever the insertion order.
 */
package vue.exam.core.resource.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class FrameDecoration {
    private final Map<IconSize, ResourceData> images = new EnumMap<IconSize, ResourceData>(IconSize.class);
    private final String title;

    public FrameDecoration(String title) {
        this.title = title;
    }

    public void addImage(IconSize iconSize, ResourceData image) {
        images.put(iconSize, image);
    }

    public List<ResourceData> getImages() {
        return new ArrayList<>(images.values());
    }

    /**
     * Returns null when no image was added for that size.
     */
    public ResourceData getImage(IconSize iconSize) {
        return images.get(iconSize);
    }

    public String getTitle() {
        return title;
    }

    public enum IconSize {
        ICON_16("Icon16"),
        ICON_32("Icon32"),
        ICON_40("Icon40"),
        ICON_48("Icon48"),
        ICON_256("Icon256");

        private final String name;

        IconSize(String name) {
            this.name = name;
        }

        /**
         * Matches names such as 'Icon16' exactly and case-sensitively; an unmatched or null name
         * returns null instead of throwing.
         */
        public static IconSize forName(String name) {
            for (IconSize size : values()) {
                if (size.getName().equals(name)) {
                    return size;
                }
            }
            return null;
        }

        /**
         * @return Retrieves the name of this icon size.
         * (For example, Icon16 for a 16 pixel icon).
         */
        public String getName() {
            return name;
        }
    }
}
