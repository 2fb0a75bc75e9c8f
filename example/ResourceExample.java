/*
 * Command-line tool that opens one resource package file, wraps it in a
 * DefaultTestDeliveryResourceProvider for the chosen language, and prints the String-typed and
 * then the Message-typed resources found under the given location. An anonymous factory supplies
 * the delivery provider with XMLResourceProvider instances built from that same file, and each
 * call to open reads the file again.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import vue.exam.core.resource.DefaultTestDeliveryResourceProvider;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceLanguage;
import vue.exam.core.resource.ResourceProvider;
import vue.exam.core.resource.ResourceProviderFactory;
import vue.exam.core.resource.ResourceRetrievalException;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.core.resource.model.ColorScheme;

/**
 * Prints the properties and messages of a resource package under a location, in a language.
 * <p/>
 * Usage: java -cp target/classes:target/dependency/* example/ResourceExample.java PACKAGE.zip LANGUAGE_ID LOCATION
 */
public final class ResourceExample {

    /**
     * Expects three arguments in order: package path, language ID and location. With fewer than
     * three, ArrayIndexOutOfBoundsException is thrown at the first missing index, and any extra
     * arguments are ignored.
     */
    public static void main(final String[] args) {
        final String packagePath = args[0];
        final ResourceLanguage language = ResourceLanguage.fromID(args[1]);
        final String location = args[2];

        // the package serves as the default, language, delivery-script and color scheme resources
        final ResourceProviderFactory factory = new ResourceProviderFactory() {
            @Override
            public ResourceProvider makeAssessmentResourceProvider() {
                // The package does not back assessment or layout resources, so these two methods
                // return null instead of a provider.
                return null;
            }

            @Override
            public ResourceProvider makeColorResourceProvider(final ColorScheme colorScheme,
                                                              final ResourceProvider baseResources) {
                // Ignores the scheme and the base resources and reopens the package, so every
                // color scheme gets the same content.
                return open(packagePath);
            }

            @Override
            public ResourceProvider makeDefaultResourceProvider() {
                return open(packagePath);
            }

            @Override
            public ResourceProvider makeDeliveryScriptResourceProvider() {
                return open(packagePath);
            }

            @Override
            public ResourceProvider makeLanguageResourceProvider(final ResourceLanguage resourceLanguage) {
                return open(packagePath);
            }

            @Override
            public ResourceProvider makeLayoutResourceProvider(final String layoutName) {
                return null;
            }

            // Performs no check, so any color scheme is accepted.
            @Override
            public void validateColorScheme(final ResourceProvider baseResources, final ColorScheme colorScheme) {
            }
        };

        // Each of the four package-backed factory methods creates a separate provider from the
        // file whenever it is called.
        final ResourceProvider resources = new DefaultTestDeliveryResourceProvider(language, factory);

        // Property lines are printed first as "Property key = value", then message lines as
        // "Message key: title - text".
        for (final Map.Entry<String, String> property : resources.getResources(location, String.class).entrySet()) {
            System.out.println("Property " + property.getKey() + " = " + property.getValue());
        }

        for (final Map.Entry<String, Message> message : resources.getResources(location, Message.class).entrySet()) {
            // Because the output uses string concatenation, a null title or text prints as the
            // word null.
            System.out.println("Message " + message.getKey() + ": " + message.getValue().getTitle() + " - "
                    + message.getValue().getText());
        }
    }

    private static XMLResourceProvider open(final String path) {
        // The stream is closed as soon as the constructor returns, so the provider keeps only what
        // its constructor read. A missing or unreadable file raises IOException here.
        try (InputStream inputStream = new FileInputStream(path)) {
            return new XMLResourceProvider(inputStream, false);
        }
        catch (IOException ex) {
            // Turns the IOException into the unchecked ResourceRetrievalException, naming the path
            // and keeping the original exception as the cause.
            throw new ResourceRetrievalException("Unable to open resource package " + path, ex);
        }
    }
}
