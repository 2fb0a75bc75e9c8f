/*
 * Checks that a CachedResourceProvider keeps answering with the value it first fetched from its
 * source, even after the source changes, until clear() is called.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.model.ColorResource;

class CachedResourceProviderTest {

    @Test
    void answersFromCacheUntilCleared() {
        final TransientResourceProvider source = new TransientResourceProvider();
        source.addColorResource("System.UserInterface.Colors", "Primary", new ColorResource("#006DAA"));
        final CachedResourceProvider cached = new CachedResourceProvider(source);

        assertEquals("#006DAA", cached.getColorResource("System.UserInterface.Colors", "Primary", false).getHtmlColor());
        // Replacing the color in the source must not show through; the second lookup is expected
        // to come from the cache.
        source.addColorResource("System.UserInterface.Colors", "Primary", new ColorResource("#000000"));
        assertEquals("#006DAA", cached.getColorResource("System.UserInterface.Colors", "Primary", false).getHtmlColor());

        // After clear() the next lookup goes back to the source and sees the replaced color.
        cached.clear();
        assertEquals("#000000", cached.getColorResource("System.UserInterface.Colors", "Primary", false).getHtmlColor());
    }
}
