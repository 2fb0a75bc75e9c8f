/*
 * Covers TransientResourceProvider, an in-memory provider filled through its add methods. The
 * tests show lookups of added resources, fallback to a delegate, the prepared default container,
 * and getResources collecting every resource of one type under a location.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.FontResource;

class TransientResourceProviderTest {

    @Test
    void servesAddedResourcesThenItsDelegate() {
        final TransientResourceProvider delegate = new TransientResourceProvider();
        delegate.addPropertyResource("System.UserInterface", "Theme", "Dark");
        final TransientResourceProvider provider = new TransientResourceProvider();
        provider.addMessageResource("System.Messages", "Timeout", new Message("Time", "Time is up"));

        assertEquals("Time is up", provider.getMessageResource("System.Messages", "Timeout").getText());
        // While no delegate is set, a missing property gives null instead of throwing, unlike the
        // missing message checked next, which throws ResourceNotFoundException.
        assertNull(provider.getPropertyResource("System.UserInterface", "Theme"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getMessageResource("System.Messages", "Other"));

        // Set after construction, the delegate answers what the provider itself lacks.
        provider.setDelegate(delegate);
        assertEquals("Dark", provider.getPropertyResource("System.UserInterface", "Theme"));
    }

    @Test
    void makesDefaultResourceContainer() {
        // The default container comes pre-filled with fonts, colors, properties and buttons under
        // System.UserInterface.
        final TransientResourceProvider provider = TransientResourceProvider.makeDefaultResourceContainer();

        assertEquals(14, provider.getFontResource("System.UserInterface.Fonts", "Normal").getFontSize());
        assertEquals("false", provider.getPropertyResource("System.UserInterface", "useAntiAliasing"));
        assertEquals('X', provider.getButtonResource("System.UserInterface.ButtonResources", "Exhibit").getMnemonic());
    }

    @Test
    void collectsResourcesOfATypeUnderALocation() {
        final TransientResourceProvider provider = TransientResourceProvider.makeDefaultResourceContainer();

        final Map<String, ColorResource> colors = provider.getResources("System.UserInterface.Colors",
                ColorResource.class);
        // The default container holds 14 colors and 6 fonts, so these counts must follow any
        // change to its defaults.
        assertEquals(14, colors.size());
        assertEquals(new ColorResource("#006DAA"), colors.get("PrimaryBackground"));
        assertEquals(6, provider.getResources("System.UserInterface.Fonts", FontResource.class).size());
        // Filtering is by type: the Fonts location holds no colors, so the result is an empty map
        // rather than an error.
        assertEquals(0, provider.getResources("System.UserInterface.Fonts", ColorResource.class).size());
    }
}
