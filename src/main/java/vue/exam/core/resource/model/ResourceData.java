package vue.exam.core.resource.model;

/**
 * A resource data instance contains loaded resource data.
 */
public interface ResourceData {

    /**
     * Gets the raw data from a resource.
     *
     * @return A byte array containing unformatted resource data.
     */
    byte[] getBytes();

    /**
     * Returns the description associated with this resource.
     *
     * @return The description of this resource.
     */
    String getDescription();

}
