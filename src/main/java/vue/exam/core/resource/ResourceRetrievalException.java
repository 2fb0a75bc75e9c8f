package vue.exam.core.resource;

/**
 * An exception thrown when access to a resource cannot be achieved.
 *
 */
public class ResourceRetrievalException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown from a static initializer and from methods with no throws
     * clause.
     */
    private static final long serialVersionUID = 1L;

    public ResourceRetrievalException() {
        super();
    }

    public ResourceRetrievalException(final String message) {
        super(message);
    }

    public ResourceRetrievalException(final Throwable cause) {
        super(cause);
    }

    public ResourceRetrievalException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
