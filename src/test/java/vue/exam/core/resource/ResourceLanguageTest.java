/*
 * Pins down lookups of ResourceLanguage by ID and by name. Both ignore case, unknown values throw
 * NoSuchElementException unless a non-null fallback is given, and an empty ID or a null name is
 * rejected with IllegalArgumentException.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class ResourceLanguageTest {

    @Test
    void resolvesIdsAndNames() {
        assertEquals(ResourceLanguage.GERMAN, ResourceLanguage.fromID("deu"));
        assertEquals(ResourceLanguage.HEBREW, ResourceLanguage.fromName("hebrew", ResourceLanguage.ENGLISH_US));
        // An unknown ID with a fallback returns the fallback rather than throwing.
        assertEquals(ResourceLanguage.ENGLISH_US, ResourceLanguage.fromID("XXX", ResourceLanguage.ENGLISH_US));
        assertEquals(ResourceLanguage.ENGLISH_UK, ResourceLanguage.fromName("Klingon", ResourceLanguage.ENGLISH_UK));
        assertEquals(Locale.GERMAN, ResourceLanguage.GERMAN.getLocale());
        assertTrue(ResourceLanguage.GERMAN.isLeftToRight());
        assertFalse(ResourceLanguage.fromName("Arabic").isLeftToRight());
    }

    @Test
    void rejectsUnknownOrEmptyIdsAndNames() {
        assertThrows(NoSuchElementException.class, () -> ResourceLanguage.fromID("XXX"));
        // A null fallback counts as none, so the lookup still throws.
        assertThrows(NoSuchElementException.class, () -> ResourceLanguage.fromID("XXX", null));
        assertThrows(NoSuchElementException.class, () -> ResourceLanguage.fromName("Klingon"));
        assertThrows(NoSuchElementException.class, () -> ResourceLanguage.fromName("Klingon", null));
        // Empty input is refused even though a fallback is given.
        assertThrows(IllegalArgumentException.class, () -> ResourceLanguage.fromID("", ResourceLanguage.GERMAN));
        assertThrows(IllegalArgumentException.class, () -> ResourceLanguage.fromName(null));
    }
}
