package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Interface for a resource provider of test delivery resources such as images,
 * messages and behaviors.  In addition to serving resources to client
 * components, this implementation can update itself at runtime allowing the
 * application to change colors schemes and language.
 *
 */
public interface TestDeliveryResourceProvider extends ResourceProvider
{
    /**
     * Validates the color schemes to make sure that they can override all
     * of the resources that are used in the system.
     *
     * @param customColorSchemes  A reference to the list of custom color schemes
     */
    public void validateColorSchemes(Collection<ColorScheme> customColorSchemes);

    /**
     * Sets the desired color scheme for the application.
     *
     * @param scheme       The new color scheme for the delivery container
     */
    public void setColorScheme(ColorScheme scheme);

    /**
     * Sets the desired language for the application.
     *
     * @param language       The new language for the delivery container
     */
    public void setLanguage(ResourceLanguage language);
}
