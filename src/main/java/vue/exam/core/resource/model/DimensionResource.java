/*
 * Parses a width and a height into ints. Each is a digit string (absolute) or digits followed by
 * '%' (a percentage of a container, at most 100), and each axis keeps its own unit. The
 * constructor runs isValid on both strings before getSize strips any suffix and parses, so an
 * invalid pair throws IllegalArgumentException. getScaledDimension later resolves percentage axes
 * against a container size. The nested Dimension is a plain int pair with value equality.
 */
package vue.exam.core.resource.model;

public class DimensionResource {

    private final int height;
    private final DimensionUnits heightScale;
    private final int width;
    private final DimensionUnits widthScale;

    public DimensionResource(String widthAsString, String heightAsString) {
        if (isValid(widthAsString) && isValid(heightAsString)) {
            // Only a trailing '%' selects PERCENTAGE; isValid has already rejected any other
            // non-digit suffix, so everything else is ABSOLUTE.
            widthScale = widthAsString.endsWith("%") ? DimensionUnits.PERCENTAGE : DimensionUnits.ABSOLUTE;
            heightScale = heightAsString.endsWith("%") ? DimensionUnits.PERCENTAGE : DimensionUnits.ABSOLUTE;
            width = getSize(widthAsString, widthScale);
            height = getSize(heightAsString, heightScale);
        } else {
            throw new IllegalArgumentException("The dimension width='" + widthAsString + "' and height='" + heightAsString + "' is invalid");
        }
    }

    /**
     * Percentages come back as their raw number, so '50%' yields 50 here, not a resolved size.
     */
    public Dimension getDimension() {
        return new Dimension(width, height);
    }

    public java.awt.Dimension getScaledDimension(Dimension containerSize) {
        // Percentage axes scale the container and truncate toward zero, so 50% of a width of 801
        // gives 400.5 and then 400; absolute axes ignore the container.
        int newWidth = DimensionUnits.ABSOLUTE.equals(widthScale) ? width : (int) (containerSize.getWidth() * (width / 100.0));
        int newHeight = DimensionUnits.ABSOLUTE.equals(heightScale) ? height : (int) (containerSize.getHeight() * (height / 100.0));
        return new java.awt.Dimension(newWidth, newHeight);
    }

    private int getSize(String input, DimensionUnits dimensionUnits) {
        // Drops the '%' only for percentage values, so '75%' parses as 75 and '120' as 120; digits
        // beyond int range make Integer.valueOf throw NumberFormatException.
        int lastDigit = DimensionUnits.ABSOLUTE == dimensionUnits ? input.length() : input.length() - 1;
        return Integer.valueOf(input.substring(0, lastDigit));
    }

    public static boolean isNumeric(String s) {
        // True when stripping non-digits removes nothing, so '12' passes and '1.5' or '-3' fail;
        // null gives false.
        return s != null && s.length() == stripToNumeric(s).length();
    }

    public boolean isScalable() {
        return DimensionUnits.PERCENTAGE.equals(widthScale) || DimensionUnits.PERCENTAGE.equals(heightScale);
    }

    private boolean isValid(String input) {
        if (input == null || input.length() == 0) {
            return false;
        }
        boolean isPercent = input.endsWith("%");
        int lastDigit;
        // A digit at the end means there is no suffix and a '%' means the digits stop one
        // character earlier; anything else, such as 'px', is rejected.
        if (Character.isDigit(input.charAt(input.length() - 1))) {
            lastDigit = input.length();
        } else if (isPercent) {
            lastDigit = input.length() - 1;
        } else {
            return false;
        }

        String value = input.substring(0, lastDigit);
        // The 100 cap applies only to percentages, so '150%' fails while '150' is accepted.
        return isNumeric(value) && (!isPercent || Integer.valueOf(value) <= 100);
    }

    public static String stripToNumeric(String s) {
        if (s == null) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (Character.isDigit(ch)) {
                sb.append(ch);
            }
        }
        return (sb.length() == s.length()) ? s : sb.toString();
    }

    public static class Dimension {
        private final int height;
        private final int width;

        public Dimension(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Dimension dimension = (Dimension) o;

            return height == dimension.height && width == dimension.width;

        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            return result;
        }
    }

    public enum DimensionUnits {ABSOLUTE, PERCENTAGE}
}
