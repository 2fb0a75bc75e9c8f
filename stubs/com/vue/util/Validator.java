// Stand-in for the maker's utility library, which is not available: only the members this project calls.
package com.vue.util;

/**
 * Argument checks that throw an {@link IllegalArgumentException} naming the argument.
 */
public final class Validator {

    private Validator() {
    }

    /**
     * @param name  The name of the argument
     * @param value The value of the argument
     * @throws IllegalArgumentException if the value is <code>null</code>
     */
    public static void notNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Null: " + name);
        }
    }

    /**
     * @param name  The name of the argument
     * @param value The value of the argument
     * @throws IllegalArgumentException if the value is <code>null</code> or empty
     */
    public static void notEmpty(String name, String value) {
        notNull(name, value);

        if (value.isEmpty()) {
            throw new IllegalArgumentException("Empty: " + name);
        }
    }
}
