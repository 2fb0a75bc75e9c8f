package vue.exam.core.resource.model;

/**
 * A button resource allows the association of a text label, tool tip string, keyboard shortcut and image icons
 * to visually represent the purpose of visual elements that are used to trigger some action.
 */
public class ButtonResource {
    private final String accessibleDescription;
    private final ResourceData disabledImageData;
    private final ResourceData imageData;
    private final Character mnemonic;
    private final ResourceData rolloverImageData;
    private final ResourceData selectedImageData;
    private final ResourceData selectedRolloverImageData;
    private final String text;
    private final String toolTips;

    /**
     * Every argument may be null except text, because equals and hashCode call text directly and a
     * null text makes them throw NullPointerException. The mnemonic is a boxed Character so it can
     * be null.
     */
    public ButtonResource(String text,
                          String toolTips,
                          Character mnemonic,
                          ResourceData imageData,
                          ResourceData rolloverImageData,
                          ResourceData disabledImageData,
                          ResourceData selectedImageData,
                          ResourceData selectedRolloverImageData,
                          String accessibleDescription) {
        this.text = text;
        this.toolTips = toolTips;
        this.mnemonic = mnemonic;
        this.imageData = imageData;
        this.rolloverImageData = rolloverImageData;
        this.disabledImageData = disabledImageData;
        this.selectedImageData = selectedImageData;
        this.selectedRolloverImageData = selectedRolloverImageData;
        this.accessibleDescription = accessibleDescription;
    }

    /**
     * Two buttons are equal only if the text, tool tip, mnemonic, description and all five images
     * match. Image comparison depends on each ResourceData's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ButtonResource that = (ButtonResource) o;

        if (disabledImageData != null ? !disabledImageData.equals(that.disabledImageData) : that.disabledImageData != null)
            return false;
        if (imageData != null ? !imageData.equals(that.imageData) : that.imageData != null) return false;
        if (mnemonic != null ? !mnemonic.equals(that.mnemonic) : that.mnemonic != null) return false;
        if (rolloverImageData != null ? !rolloverImageData.equals(that.rolloverImageData) : that.rolloverImageData != null)
            return false;
        if (selectedImageData != null ? !selectedImageData.equals(that.selectedImageData) : that.selectedImageData != null)
            return false;
        if (selectedRolloverImageData != null ? !selectedRolloverImageData.equals(that.selectedRolloverImageData) : that.selectedRolloverImageData != null)
            return false;
        if (accessibleDescription != null ? !accessibleDescription.equals(that.accessibleDescription) : that.accessibleDescription != null)
            return false;
        // Unlike every other field, text is compared without a null check.
        if (!text.equals(that.text)) return false;
        return toolTips != null ? toolTips.equals(that.toolTips) : that.toolTips == null;

    }

    /**
     * An accessibleDescription describing the button that can be disseminated to assistive technologies.
     *
     * @return The accessibility description.
     */
    public String getAccessibleDescription() {
        return accessibleDescription;
    }

    /**
     * Retrieves the image that will be used when the component is disabled.
     *
     * @return The image to be displayed when disabled.
     */
    public ResourceData getDisabledImageData() {
        return disabledImageData;
    }

    /**
     * This may be null, as may every other image getter.
     */
    public ResourceData getImageData() {
        return imageData;
    }

    /**
     * Retrieves the mnemonic for this button. The mnemonic provides a short-cut from the keyboard so that the
     * button can be triggered.
     *
     * @return The mnemonic that triggers the button.
     */
    public Character getMnemonic() {
        return mnemonic;
    }

    /**
     * Retrieves the image that will be used when the user has placed the cursor over the button, but has not
     * actually triggered it with a button press.
     *
     * @return The image to be displayed when the button is under the cursor.
     */
    public ResourceData getRolloverImageData() {
        return rolloverImageData;
    }

    public ResourceData getSelectedImageData() {
        return selectedImageData;
    }

    public ResourceData getSelectedRolloverImageData() {
        return selectedRolloverImageData;
    }

    /**
     * Retrieves the text that will be displayed on the button.
     *
     * @return The button label.
     */
    public String getText() {
        return text;
    }

    public String getToolTips() {
        return toolTips;
    }

    /**
     * This combines the same nine fields as equals, so equal buttons hash alike.
     */
    @Override
    public int hashCode() {
        int result = disabledImageData != null ? disabledImageData.hashCode() : 0;
        result = 31 * result + (imageData != null ? imageData.hashCode() : 0);
        result = 31 * result + (mnemonic != null ? mnemonic.hashCode() : 0);
        result = 31 * result + (rolloverImageData != null ? rolloverImageData.hashCode() : 0);
        result = 31 * result + (selectedImageData != null ? selectedImageData.hashCode() : 0);
        result = 31 * result + (selectedRolloverImageData != null ? selectedRolloverImageData.hashCode() : 0);
        result = 31 * result + (accessibleDescription != null ? accessibleDescription.hashCode() : 0);
        result = 31 * result + text.hashCode();
        result = 31 * result + (toolTips != null ? toolTips.hashCode() : 0);
        return result;
    }
}
