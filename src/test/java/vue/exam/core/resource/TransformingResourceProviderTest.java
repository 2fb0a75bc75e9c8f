/*
 * Checks that TransformingResourceProvider maps color lookups of the form Colors.Name with ident
 * Background or Foreground onto the Colors.Background or Colors.Text location with Name as the
 * ident, and passes lookups already in that form straight through.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.model.ColorResource;

class TransformingResourceProviderTest {

    @Test
    void redirectsLegacyLocations() {
        final TransientResourceProvider source = new TransientResourceProvider();
        source.addColorResource("System.UserInterface.Colors.Background", "Primary", new ColorResource("#006DAA"));
        source.addColorResource("System.UserInterface.Colors.Text", "Primary", new ColorResource("#FFFFFF"));
        final TransformingResourceProvider provider = new TransformingResourceProvider(source);

        assertEquals("#006DAA",
                provider.getColorResource("System.UserInterface.Colors.Primary", "Background", false).getHtmlColor());
        // Foreground is redirected to the Text group, not to a Foreground group.
        assertEquals("#FFFFFF",
                provider.getColorResource("System.UserInterface.Colors.Primary", "Foreground", false).getHtmlColor());
        // A lookup already in the stored form is answered directly.
        assertEquals("#FFFFFF",
                provider.getColorResource("System.UserInterface.Colors.Text", "Primary", false).getHtmlColor());
    }
}
