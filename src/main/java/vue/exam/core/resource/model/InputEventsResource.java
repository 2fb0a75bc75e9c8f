/*
 * Accumulates keyboard and mouse input bindings in two lists, in insertion order. Each binding is
 * a key or a mouse button plus an optional array of modifier names. The add methods wrap their
 * arguments in KeyboardEvent or MouseEvent. The getters return the stored lists themselves, so
 * callers see later additions and can change the contents. The nested event types compare modifier
 * arrays by content, and each array is kept as the reference passed in.
 */
package vue.exam.core.resource.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InputEventsResource {
    /**
     * Duplicates are kept, because nothing checks whether an equal binding is already present.
     */
    private final List<KeyboardEvent> keyboardEvents = new ArrayList<KeyboardEvent>();

    private final List<MouseEvent> mouseEvents = new ArrayList<MouseEvent>();

    public void addKeyboardEvent(@Nullable String[] modifiers, @NotNull String virtualKey) {
        keyboardEvents.add(new KeyboardEvent(modifiers, virtualKey));
    }

    public void addMouseEvent(@Nullable String[] modifiers, @NotNull MouseButton button) {
        mouseEvents.add(new MouseEvent(modifiers, button));
    }

    public List<KeyboardEvent> getKeyboardEvents() {
        return keyboardEvents;
    }

    public List<MouseEvent> getMouseEvents() {
        return mouseEvents;
    }

    public static class KeyboardEvent {
        private final String[] modifiers;
        private final String virtualKey;

        public KeyboardEvent(@Nullable String[] modifiers, @NotNull String virtualKey) {
            this.modifiers = modifiers;
            this.virtualKey = virtualKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            KeyboardEvent that = (KeyboardEvent) o;

            // Arrays.equals compares element by element in order, so {"shift","ctrl"} and
            // {"ctrl","shift"} are unequal, while two null arrays are equal.
            if (!Arrays.equals(modifiers, that.modifiers)) return false;
            return !(virtualKey != null ? !virtualKey.equals(that.virtualKey) : that.virtualKey != null);

        }

        public String[] getModifiers() {
            return modifiers;
        }

        public String getVirtualKey() {
            return virtualKey;
        }

        @Override
        public int hashCode() {
            // A null array hashes to 0, which keeps this hash consistent with Arrays.equals
            // treating two null arrays as equal.
            int result = modifiers != null ? Arrays.hashCode(modifiers) : 0;
            result = 31 * result + (virtualKey != null ? virtualKey.hashCode() : 0);
            return result;
        }
    }

    /**
     * The buttons that can be found on a mouse input device.
     */
    public enum MouseButton {
        LEFT,
        MIDDLE,
        RIGHT,
        SCROLL;

        /**
         * Retrieves a mouse button based on its case-insensitive name.
         *
         * @param name The case-insensitive name of the mouse button.
         * @return The corresponding button.
         * @throws IllegalArgumentException If no button with the specified name exists.
         */
        public static MouseButton forName(@NotNull String name) {
            for (MouseButton button : values()) {
                // The input is trimmed and upper-cased with the English locale before it is
                // compared with the constant name, so ' scroll ' matches SCROLL. A null name
                // throws NullPointerException from trim rather than IllegalArgumentException.
                if (button.name().equals(name.trim().toUpperCase(Locale.ENGLISH))) {
                    return button;
                }
            }
            throw new IllegalArgumentException("No such mouse button = " + name);
        }
    }

    public static class MouseEvent {
        private final MouseButton button;
        private final String[] modifiers;

        public MouseEvent(@Nullable String[] modifiers, @NotNull MouseButton button) {
            this.modifiers = modifiers;
            this.button = button;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MouseEvent that = (MouseEvent) o;

            if (button != that.button) return false;
            // A null modifiers array equals only another null array, and Arrays.hashCode also
            // gives 0 for null, so equals and hashCode stay in step.
            return Arrays.equals(modifiers, that.modifiers);

        }

        public MouseButton getButton() {
            return button;
        }

        public String[] getModifiers() {
            return modifiers;
        }

        @Override
        public int hashCode() {
            int result = button.hashCode();
            result = 31 * result + Arrays.hashCode(modifiers);
            return result;
        }
    }
}
