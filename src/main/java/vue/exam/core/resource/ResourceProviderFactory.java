package vue.exam.core.resource;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Factory interface for a component that can supply the {@link ResourceProvider}s used to
 * satisfy {@link DefaultTestDeliveryResourceProvider}'s resource needs.
 */
public interface ResourceProviderFactory {
    /**
     * Instantiate a new {@link ResourceProvider} for the deployment-specific assessment resources
     * used by {@link DefaultTestDeliveryResourceProvider} or return
     * <code>null</code> if no deployment-specific assessment resources are needed.
     *
     * @return The deployment-specific assessment {@link ResourceProvider}
     */
    ResourceProvider makeAssessmentResourceProvider();

    /**
     * Instantiate a new {@link ResourceProvider} for the color scheme resources
     * used by {@link DefaultTestDeliveryResourceProvider}.
     *
     * @param colorScheme      The color scheme
     * @param baseResources    The base {@link ResourceProvider} upon which the new {@link ResourceProvider} will be based
     * @return The color scheme {@link ResourceProvider}
     */
    ResourceProvider makeColorResourceProvider(ColorScheme colorScheme,
                                               ResourceProvider baseResources);

    /**
     * Instantiate a new {@link ResourceProvider} for the default resources
     * used by {@link DefaultTestDeliveryResourceProvider}.
     *
     * @return The default {@link ResourceProvider}
     */
    ResourceProvider makeDefaultResourceProvider();

    /**
     * Instantiate a new {@link ResourceProvider} for the delivery driver script resources
     * used by {@link DefaultTestDeliveryResourceProvider}.
     *
     * @return The delivery driver script {@link ResourceProvider}
     */
    ResourceProvider makeDeliveryScriptResourceProvider();

    /**
     * Instantiate a new {@link ResourceProvider} for the language resources
     * used by {@link DefaultTestDeliveryResourceProvider}.
     *
     * @param language The language requested.
     * @return The language resource {@link ResourceProvider}
     */
    ResourceProvider makeLanguageResourceProvider(ResourceLanguage language);

    /**
     * Instantiate a new {@link ResourceProvider} for the layout resources requested by
     * {@code layoutName}.
     *
     * @param layoutName  The layout's name
     *
     * @return The layout resource {@link ResourceProvider}
     */
    ResourceProvider makeLayoutResourceProvider(final String layoutName);

    /**
     * Validate that the resources for the {@link ResourceProvider} associated with the color scheme are all available
     * from the base {@link ResourceProvider} on which the color scheme is based.
     *
     * @param baseResources    The base {@link ResourceProvider}
     * @param colorScheme      The color scheme to be validated
     */
    void validateColorScheme(ResourceProvider baseResources,
                             ColorScheme colorScheme);
}
