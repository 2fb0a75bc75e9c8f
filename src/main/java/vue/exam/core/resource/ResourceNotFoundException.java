/*
 * Unchecked exception for a resource lookup that finds nothing, so callers need not declare it.
 * Its only state is the message its constructors build.
 */
package vue.exam.core.resource;

/**
 * Throws in the event that a resource type and resource identifier cannot be found using
 * the supplied {@link ResourceProvider}.
 *
 */
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public ResourceNotFoundException(final String resourceType,
                                     final String resourceIdentifier,
                                     final String resourceKey) {
        // For example, ("image", "logo", "main") gives "The image resource 'logo' key 'main'
        // cannot be found."
        super("The " + resourceType + " resource '" + resourceIdentifier + "' key '" +
            resourceKey + "' cannot be found.");
    }

    public ResourceNotFoundException(final String resourceType,
                                     final String resourceIdentifier,
                                     final String resourceKey,
                                     final ResourceLanguage resourceLanguage) {
        // The language appears through its toString, the display name such as 'English (US)'; a
        // null language prints as 'null'.
        super("The " + resourceType + " resource '" + resourceIdentifier + "' key '" +
            resourceKey + "' language '" + resourceLanguage + "' cannot be found.");
    }
}
