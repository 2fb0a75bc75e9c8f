/*
 * Exercises ChainedResourceProvider, which combines providers registered under integer priorities.
 * A single lookup is answered by the lowest priority number that has the resource, and falls
 * through to higher numbers otherwise. getResources merges all providers, with lower numbers
 * overwriting higher ones.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ChainedResourceProviderTest {

    private static final String UI = "System.UserInterface";

    @Test
    void firstHitByPriorityWins() {
        final ChainedResourceProvider chain = new ChainedResourceProvider();
        // Priority 20 is asked before 30, so Theme resolves to Dark, while Zoom exists only at 30
        // and falls through to it.
        chain.add(properties("Theme", "Dark"), 20);
        chain.add(properties("Theme", "Light", "Zoom", "2"), 30);

        assertEquals("Dark", chain.getPropertyResource(UI, "Theme"));
        assertEquals("2", chain.getPropertyResource(UI, "Zoom"));

        // Adding under a priority already in use replaces the provider held there, so Contrast now
        // answers instead of Dark.
        chain.add(properties("Theme", "Contrast"), 20);
        assertEquals("Contrast", chain.getPropertyResource(UI, "Theme"));

        // remove takes the priority, not the provider. Removing 20 leaves only the 30 provider,
        // and removing 20 again throws IllegalArgumentException.
        chain.remove(20);
        assertEquals("Light", chain.getPropertyResource(UI, "Theme"));
        assertThrows(ResourceNotFoundException.class, () -> chain.getPropertyResource(UI, "Missing"));
        assertThrows(ResourceNotFoundException.class, () -> chain.getFontResource(UI, "Missing"));
        assertThrows(IllegalArgumentException.class, () -> chain.remove(20));
    }

    @Test
    void higherPriorityOverwritesLowerInResources() {
        final ChainedResourceProvider chain = new ChainedResourceProvider();
        chain.add(Packages.open("<UserInterface><Property ident=\"Theme\" value=\"Dark\"/></UserInterface>"), 10);
        chain.add(properties("Theme", "Light", "Zoom", "2"), 40);

        // The merged map takes Theme from priority 10 over the 40 provider's Light, plus Zoom,
        // which only priority 40 has.
        assertEquals(Map.of("Theme", "Dark", "Zoom", "2"), chain.getResources(UI, String.class));
    }

    /**
     * Builds an in-memory provider under System.UserInterface from alternating ident and value
     * arguments, so it expects an even number of arguments.
     */
    private static TransientResourceProvider properties(final String... identsAndValues) {
        final TransientResourceProvider provider = new TransientResourceProvider();

        for (int i = 0; i < identsAndValues.length; i += 2) {
            provider.addPropertyResource(UI, identsAndValues[i], identsAndValues[i + 1]);
        }

        return provider;
    }
}
