package vue.exam.core.resource.model;

import org.jetbrains.annotations.NotNull;

/**
 * Describes how login information is encoded and submitted for a web provider.
 */
public class WebProvider {

    /**
     * This class defines no equals or hashCode, so two providers with identical values are still
     * distinct objects.
     */
    private final String httpRequestMethod;
    private final String loginEncoder;
    private final String loginEncodingSalt;
    private final String providerID;

    /**
     * All four values are kept exactly as given, without parsing or trimming, so callers receive
     * them unchanged.
     */
    public WebProvider(@NotNull String providerID,
                       @NotNull String loginEncoder,
                       @NotNull String loginEncodingSalt,
                       @NotNull String httpRequestMethod) {
        this.providerID = providerID;
        this.loginEncoder = loginEncoder;
        this.loginEncodingSalt = loginEncodingSalt;
        this.httpRequestMethod = httpRequestMethod;
    }

    /**
     * Retrieves the HTTP request method used for the submission of the login information.
     *
     * @return The HTTP request method.
     */
    public String getHttpRequestMethod() {
        return httpRequestMethod;
    }

    /**
     * Retrieves the name of a method that will encode login information before it is submitted.
     *
     * @return The login encoder.
     */
    public String getLoginEncoder() {
        return loginEncoder;
    }

    /**
     * Retrieves the salt that is used to encode the login information.
     *
     * @return The password encoding salt.
     */
    public String getLoginEncodingSalt() {
        return loginEncodingSalt;
    }

    /**
     * Retrieves the unique identifier for this provider.
     *
     * @return The unique provider ID.
     */
    public String getProviderID() {
        return providerID;
    }
}
