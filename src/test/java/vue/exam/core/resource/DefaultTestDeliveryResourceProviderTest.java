/*
 * Tests DefaultTestDeliveryResourceProvider against a stub ResourceProviderFactory whose providers
 * each answer a few properties under System.UserInterface, so each assertion shows which factory
 * provider won a lookup. The first test shows assessment resources beating delivery-script and
 * default ones, language resources following the active language, and getText(...) values being
 * translated in that language. The second shows a forced delivery language and a layout named in
 * the default properties. The third shows switching color schemes and validation of the
 * non-default scheme only. The Factory's mutable fields let a test change what the next
 * constructed provider sees.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static vue.exam.core.resource.Packages.open;
import static vue.exam.core.resource.Packages.property;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Runs through the tests' <code>Strings.xlf</code>, which translates <code>getText(Greeting)</code> into German.
 */
class DefaultTestDeliveryResourceProviderTest {

    private static final String UI = "System.UserInterface";

    private static final ColorScheme STANDARD = new Scheme("Standard", true);
    private static final ColorScheme DARK = new Scheme("Dark", false);

    @Test
    void composesProvidersByPriorityInTheActiveLanguage() throws Exception {
        // An empty forced language leaves the language passed to the constructor in force, and
        // standard is the layout name the factory will accept.
        final Factory factory = new Factory("", "standard");
        final DefaultTestDeliveryResourceProvider resources =
                new DefaultTestDeliveryResourceProvider(ResourceLanguage.GERMAN, factory);

        // Source is defined by the assessment, delivery-script and default providers, and the
        // assessment value is expected to win.
        assertEquals("assessment", resources.getPropertyResource(UI, "Source"));
        // Language comes from the provider the factory makes for the active language, so GERMAN
        // gives its ID DEU.
        assertEquals("DEU", resources.getPropertyResource(UI, "Language"));
        // The default provider's Welcome title and Greeting property both hold getText(Greeting),
        // which is translated in the active language.
        assertEquals("Hallo", resources.getMessageResource(UI, "Welcome").getTitle());
        assertEquals("Hallo", resources.getPropertyResource(UI, "Greeting"));
        // Passing a string table and language explicitly overrides the active language for this
        // one lookup.
        assertEquals("Hello",
                resources.getPropertyResource(UI, "Greeting", Packages.strings(), ResourceLanguage.ENGLISH_US));
        // The logo is requested twice and both streams are expected to yield the binary's bytes,
        // which are its own name.
        assertEquals("images/logo.png", Packages.read(resources.getResourceAsStream("images/logo.png")));
        assertEquals("images/logo.png", Packages.read(resources.getResourceAsStream("images/logo.png")));

        // Switching the language on the same instance changes both the translations and which
        // language provider answers, without building a new provider.
        resources.setLanguage(ResourceLanguage.ENGLISH_US);
        assertEquals("Hello", resources.getMessageResource(UI, "Welcome").getTitle());
        assertEquals("ENU", resources.getPropertyResource(UI, "Language"));

        // Setting the assessment provider to null affects only providers built afterwards; the
        // fresh one is expected to take Source from the delivery script.
        factory.assessment = null;
        assertEquals("script", new DefaultTestDeliveryResourceProvider(ResourceLanguage.GERMAN, factory)
                .getPropertyResource(UI, "Source"));
    }

    @Test
    void forcedDeliveryLanguageAndLayout() {
        // The forced language DEU in the default properties is expected to override the ENGLISH_US
        // passed to the constructor, and the layout name compact selects the factory's layout
        // provider.
        final Factory factory = new Factory("DEU", "compact");
        final DefaultTestDeliveryResourceProvider resources =
                new DefaultTestDeliveryResourceProvider(ResourceLanguage.ENGLISH_US, factory);

        assertEquals("Hallo", resources.getMessageResource(UI, "Welcome").getTitle());
        // Layout is answered by the provider returned from makeLayoutResourceProvider.
        assertEquals("compact", resources.getPropertyResource(UI, "Layout"));

        // With the layout provider set to null the factory returns null for the named layout, and
        // construction is expected to fail with IllegalStateException.
        factory.layout = null;
        assertThrows(IllegalStateException.class,
                () -> new DefaultTestDeliveryResourceProvider(ResourceLanguage.ENGLISH_US, factory));
    }

    @Test
    void switchesAndValidatesColorSchemes() {
        final Factory factory = new Factory("", "standard");
        final DefaultTestDeliveryResourceProvider resources =
                new DefaultTestDeliveryResourceProvider(ResourceLanguage.ENGLISH_US, factory);

        // Primary comes from the default provider while no scheme has been set.
        assertEquals("#006DAA", resources.getColorResource(UI, "Primary", false).getHtmlColor());
        // Setting DARK brings in the factory's color provider, whose Primary is #000000. Setting
        // the default STANDARD scheme again restores #006DAA.
        resources.setColorScheme(DARK);
        assertEquals("#000000", resources.getColorResource(UI, "Primary", false).getHtmlColor());
        resources.setColorScheme(STANDARD);
        assertEquals("#006DAA", resources.getColorResource(UI, "Primary", false).getHtmlColor());

        // Of the two schemes, only the non-default DARK is expected to reach the factory's
        // validateColorScheme.
        resources.validateColorSchemes(List.of(STANDARD, DARK));
        assertEquals(List.of(DARK), factory.validated);
    }

    /**
     * The component names match the ColorScheme accessor names, so the record's generated
     * accessors implement the interface methods.
     */
    private record Scheme(String getName, boolean isDefault) implements ColorScheme {
    }

    /**
     * Stub factory in which each make method returns a small in-memory XML package. The fields it
     * reads are mutable so a test can change what later constructions see.
     */
    private static final class Factory implements ResourceProviderFactory {
        private final String forcedLanguage;
        private final String layoutName;
        /**
         * Records each scheme passed to validateColorScheme, in call order.
         */
        private final List<ColorScheme> validated = new ArrayList<>();
        /**
         * Non-final so a test can set it to null before building another provider.
         */
        private ResourceProvider assessment = open(ui(property("Source", "assessment")));
        /**
         * Non-final for the same reason; makeLayoutResourceProvider returns it for the matching
         * name.
         */
        private ResourceProvider layout = open(ui(property("Layout", "compact")));

        private Factory(final String forcedLanguage, final String layoutName) {
            this.forcedLanguage = forcedLanguage;
            this.layoutName = layoutName;
        }

        @Override
        public ResourceProvider makeAssessmentResourceProvider() {
            return assessment;
        }

        @Override
        public ResourceProvider makeColorResourceProvider(final ColorScheme colorScheme,
                                                          final ResourceProvider baseResources) {
            // Ignores both arguments, so any scheme gets Primary #000000.
            return open(ui("<Color ident=\"Primary\" value=\"#000000\"/>"));
        }

        @Override
        public ResourceProvider makeDefaultResourceProvider() {
            // Holds the fallback values: the forced language and the layout name as properties
            // (the layout ident is lower-case), a Source, an untranslated Greeting, a Primary
            // color, a Welcome message, and the logo binary.
            return open(ui(property("ForcedDeliveryLanguage", forcedLanguage) + property("layout", layoutName)
                    + property("Source", "default") + property("Greeting", "getText(Greeting)")
                    + "<Color ident=\"Primary\" value=\"#006DAA\"/>"
                    + "<Message ident=\"Welcome\" title=\"getText(Greeting)\" text=\"Good luck\"/>"),
                    "images/logo.png");
        }

        @Override
        public ResourceProvider makeDeliveryScriptResourceProvider() {
            return open(ui(property("Source", "script")));
        }

        @Override
        public ResourceProvider makeLanguageResourceProvider(final ResourceLanguage language) {
            // Answers Language with the language's ID, so assertions can see which language is
            // active.
            return open(ui(property("Language", language.getID())));
        }

        @Override
        public ResourceProvider makeLayoutResourceProvider(final String name) {
            // Returns null for any other name, and also once a test has cleared the layout field.
            return name.equals(layoutName) ? layout : null;
        }

        @Override
        public void validateColorScheme(final ResourceProvider baseResources, final ColorScheme colorScheme) {
            validated.add(colorScheme);
        }
    }

    /**
     * Wraps content in the UserInterface element, which open then places under the System root.
     */
    private static String ui(final String content) {
        return "<UserInterface>" + content + "</UserInterface>";
    }
}
