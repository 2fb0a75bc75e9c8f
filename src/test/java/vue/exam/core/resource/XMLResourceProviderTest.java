/*
 * Tests XMLResourceProvider, which loads a zip holding ResourceMap.xml plus binaries and answers
 * lookups by a dotted location path through the XML, starting at the System root element, together
 * with an ident attribute. Each test builds its package in memory, and the tests mostly come in
 * pairs: one shows how a resource kind is parsed, the next which malformed input raises
 * ResourceRetrievalException and which raises ResourceNotFoundException. Buttons, messages and
 * windows take a string table and language and replace getText(...) values. Image lookups resolve
 * uri attributes against the zip's binaries, which are keyed by upper-cased names, or against a
 * delegate.
 */
package vue.exam.core.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vue.exam.core.resource.Packages.open;
import static vue.exam.core.resource.Packages.property;
import static vue.exam.core.resource.Packages.text;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

class XMLResourceProviderTest {

    /**
     * Location path of the UserInterface element; open adds the System root around the content.
     */
    private static final String UI = "System.UserInterface";

    @Test
    void opensPackageFromStreamAndClassPath() throws Exception {
        final byte[] zip = Packages.zip("<System><UserInterface/></System>", "images/logo.png");
        // Writes the zip next to this compiled test class so that the class-path constructor finds
        // it as vue/exam/core/resource/package.zip.
        final Path onClassPath = Paths.get(getClass().getResource("XMLResourceProviderTest.class").toURI())
                .resolveSibling("package.zip");
        Files.write(onClassPath, zip);

        // Both constructors must yield the same document and the same binaries.
        for (final XMLResourceProvider provider : List.of(
                new XMLResourceProvider(new ByteArrayInputStream(zip), false),
                new XMLResourceProvider("vue/exam/core/resource/package.zip", false))) {
            assertEquals("System", provider.getDocument().getDocumentElement().getNodeName());
            // Raw resources are keyed by upper-cased entry names, so the lookup uses
            // IMAGES/LOGO.PNG.
            assertEquals("images/logo.png", text(provider.getRawResources().get("IMAGES/LOGO.PNG")));
        }
    }

    @Test
    void rejectsBrokenPackages() {
        // A zip without ResourceMap.xml is refused with a retrieval error.
        assertThrows(ResourceRetrievalException.class,
                () -> new XMLResourceProvider(new ByteArrayInputStream(Packages.zip(null, "a.png")), false));
        // a.png and A.PNG collide once names are upper-cased, which raises
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new XMLResourceProvider(
                new ByteArrayInputStream(Packages.zip("<System/>", "a.png", "A.PNG")), false));
        // A class-path package that does not exist is a retrieval failure, not a not-found.
        assertThrows(ResourceRetrievalException.class, () -> new XMLResourceProvider("no/such/package.zip", false));
    }

    @Test
    void readsPropertiesAndOrderedLists() {
        final XMLResourceProvider provider = open("<UserInterface><Property ident=\"Title\" value=\"Exam\"/>"
                + "<OrderedPropertyList ident=\"Steps\"><Property value=\"one\"/><Property value=\"two\"/>"
                + "</OrderedPropertyList></UserInterface>");

        assertEquals("Exam", provider.getPropertyResource(UI, "Title"));
        // An ordered list keeps the document order of its value-only Property children.
        assertEquals(List.of("one", "two"), provider.getOrderedPropertyListResource(UI, "Steps"));
    }

    @Test
    void propertyErrors() {
        final XMLResourceProvider provider = open("<UserInterface><Property ident=\"Empty\"/>"
                + "<OrderedPropertyList ident=\"Steps\"><Property/></OrderedPropertyList></UserInterface>");

        // A missing ident raises ResourceNotFoundException, for single properties and lists alike.
        assertThrows(ResourceNotFoundException.class, () -> provider.getPropertyResource(UI, "Missing"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getOrderedPropertyListResource(UI, "Missing"));
        // A path under System that names no element is also not-found.
        assertThrows(ResourceNotFoundException.class, () -> provider.getPropertyResource("System.Nowhere", "Empty"));
        // A path whose first step is not the root element System is a retrieval error instead.
        assertThrows(ResourceRetrievalException.class, () -> provider.getPropertyResource("Other.UserInterface", "Empty"));
        // A Property without a value is a retrieval error, and so is a list entry without one.
        assertThrows(ResourceRetrievalException.class, () -> provider.getPropertyResource(UI, "Empty"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getOrderedPropertyListResource(UI, "Steps"));
    }

    @Test
    void readsColorsFontsAndDimensions() {
        final XMLResourceProvider provider = open("<Color ident=\"Primary\" value=\"#006DAA\"/>"
                + "<Color ident=\"Clear\" value=\"none\"/>"
                + "<Font ident=\"Plain\" name=\"Tahoma\" size=\"12\" style=\"plain\"/>"
                + "<Font ident=\"Bold\" name=\"Tahoma\" size=\"14\" style=\"BOLD\"/>"
                + "<Font ident=\"Italic\" name=\"Arial\" size=\"10\" style=\"italic\"/>"
                + "<Dimension ident=\"Fixed\" width=\"640\" height=\"480\"/>"
                + "<Dimension ident=\"Relative\" width=\"50%\" height=\"480\"/>");

        // These colors sit directly under the root, so the location is just System.
        assertEquals("#006DAA", provider.getColorResource("System", "Primary", false).getHtmlColor());
        // The value none means no color: with the flag true it comes back as null, with false it
        // becomes a retrieval error.
        assertNull(provider.getColorResource("System", "Clear", true));
        assertThrows(ResourceRetrievalException.class, () -> provider.getColorResource("System", "Clear", false));

        // Style plain maps to normal style and weight, upper-case BOLD is accepted and maps to
        // bold weight, and italic maps to italic style.
        assertEquals(new FontResource("Tahoma", FontResource.FontStyle.normal, FontResource.FontWeight.normal, 12),
                provider.getFontResource("System", "Plain"));
        assertEquals(new FontResource("Tahoma", FontResource.FontStyle.normal, FontResource.FontWeight.bold, 14),
                provider.getFontResource("System", "Bold"));
        assertEquals(new FontResource("Arial", FontResource.FontStyle.italic, FontResource.FontWeight.normal, 10),
                provider.getFontResource("System", "Italic"));

        // A percentage scales against the container: 50% of width 1000 gives 500, while fixed
        // sizes such as 640 by 480 ignore the container.
        final DimensionResource.Dimension container = new DimensionResource.Dimension(1000, 1000);
        assertEquals(new java.awt.Dimension(640, 480),
                provider.getDimensionResource("System", "Fixed").getScaledDimension(container));
        assertEquals(new java.awt.Dimension(500, 480),
                provider.getDimensionResource("System", "Relative").getScaledDimension(container));
    }

    @Test
    void colorFontAndDimensionErrors() {
        final XMLResourceProvider provider = open("<Color ident=\"Valueless\"/>"
                + "<Font ident=\"Oblique\" name=\"Tahoma\" size=\"12\" style=\"oblique\"/>"
                + "<Font ident=\"Nameless\" size=\"12\" style=\"plain\"/>"
                + "<Dimension ident=\"Heightless\" width=\"10\"/>"
                + "<Dimension ident=\"TooWide\" width=\"150%\" height=\"10\"/>");

        // A Color without a value fails even with null allowed; only the value none yields null.
        assertThrows(ResourceRetrievalException.class, () -> provider.getColorResource("System", "Valueless", true));
        // oblique is not an accepted style, a Font needs a name, and a Dimension needs both width
        // and height.
        assertThrows(ResourceRetrievalException.class, () -> provider.getFontResource("System", "Oblique"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getFontResource("System", "Nameless"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getDimensionResource("System", "Heightless"));
        // A width of 150% is rejected.
        assertThrows(ResourceRetrievalException.class, () -> provider.getDimensionResource("System", "TooWide"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getFontResource("System", "Missing"));
    }

    @Test
    void readsBorders() {
        // Border lines are built from child Property elements: BorderStyle selects line, bevel or
        // empty, and the other properties supply colors, line style, thickness or insets.
        final XMLResourceProvider provider = open("<Border ident=\"Framed\">"
                + "<BorderLine ident=\"BorderInner\">" + property("BorderStyle", "line")
                + property("LineStyle", "solid") + property("Thickness", "2") + property("Color", "#000000")
                + "</BorderLine><BorderLine ident=\"BorderOuter\">" + property("BorderStyle", "bevel")
                + property("LineStyle", "dashed") + property("HighlightOuterColor", "#111111")
                + property("HighlightInnerColor", "#222222") + property("ShadowOuterColor", "#333333")
                + property("ShadowInnerColor", "#444444") + "</BorderLine></Border>"
                + "<Border ident=\"Spacer\"><BorderLine ident=\"BorderInner\">" + property("BorderStyle", "empty")
                + property("top", "4") + property("left", "8") + "</BorderLine></Border>");

        final BorderResource framed = provider.getBorderResource("System", "Framed");
        // A line border with one Color gives a single border line, here solid with thickness 2.
        assertEquals(BorderLineResource.createSingleBorderLine(new ColorResource("#000000"),
                BorderLineResource.LineStyle.SOLID, 2, true), framed.getInner());
        // The bevel gives no Thickness property and is expected with thickness 1.
        assertEquals(BorderLineResource.createBeveledBorderLine(new ColorResource("#111111"),
                new ColorResource("#222222"), new ColorResource("#333333"), new ColorResource("#444444"),
                BorderLineResource.LineStyle.DASHED, 1), framed.getOuter());

        final BorderResource spacer = provider.getBorderResource("System", "Spacer");
        // The empty border gives top 4 and left 8 with the other two sides absent, and is expected
        // as (4, 8, 0, 0).
        assertEquals(BorderLineResource.createEmptyBorderLine(4, 8, 0, 0), spacer.getInner());
        // Without a BorderOuter line the outer part is null.
        assertNull(spacer.getOuter());
    }

    @Test
    void borderErrors() {
        final XMLResourceProvider provider = open("<Border ident=\"Styleless\"><BorderLine ident=\"BorderInner\">"
                + property("LineStyle", "solid") + "</BorderLine></Border>"
                + "<Border ident=\"Colorless\"><BorderLine ident=\"BorderInner\">" + property("BorderStyle", "line")
                + property("LineStyle", "solid") + property("Thickness", "1") + "</BorderLine></Border>");

        // A line without BorderStyle fails, and so does a line border without Color.
        assertThrows(ResourceRetrievalException.class, () -> provider.getBorderResource("System", "Styleless"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getBorderResource("System", "Colorless"));
    }

    @Test
    void readsImagesAndRawData() throws Exception {
        final XMLResourceProvider provider = open("<Image ident=\"Logo\" uri=\"images/logo.png\"/>"
                + "<Button ident=\"Back\" label=\"Back\"/>",
                "images/logo.png", "images/logo_RTL.png", "scripts/start.js");

        // getImageResource follows the uri attribute to the binary, while getImageResourceByURI
        // and getResourceAsStream read by path directly.
        assertEquals("images/logo.png", text(provider.getImageResource("System", "Logo").getBytes()));
        assertEquals("images/logo.png", text(provider.getImageResourceByURI("images/logo.png").getBytes()));
        assertEquals("scripts/start.js", Packages.read(provider.getResourceAsStream("scripts/start.js")));

        // A button lookup in ARABIC, a right-to-left language, changes the provider's state:
        // afterwards the same URI returns the logo_RTL.png binary.
        provider.getButtonResource("System", "Back", null, ResourceLanguage.ARABIC);
        assertEquals("images/logo_RTL.png", text(provider.getImageResourceByURI("images/logo.png").getBytes()));
    }

    @Test
    void delegatesImageReferences() {
        // Built with the flag true from a package lacking the image; the binary lives only in the
        // delegate set next, and the lookup is expected to reach it.
        final XMLResourceProvider provider = new XMLResourceProvider(new ByteArrayInputStream(
                Packages.zip("<System><Image ident=\"Logo\" uri=\"images/shared.png\"/></System>")), true);
        provider.setDelegate(open("", "images/shared.png"));

        assertEquals("images/shared.png", text(provider.getImageResource("System", "Logo").getBytes()));
    }

    @Test
    void imageErrors() {
        final XMLResourceProvider provider = open("<Image ident=\"Lost\" uri=\"images/lost.png\"/>");

        // A uri with no binary is a retrieval error when reached through an Image element, but
        // not-found when requested by path.
        assertThrows(ResourceRetrievalException.class, () -> provider.getImageResource("System", "Lost"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getImageResourceByURI("images/lost.png"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getResourceAsStream("images/lost.png"));
    }

    @Test
    void translatesButtonsMessagesAndWindows() throws Exception {
        final Document strings = Packages.strings();
        final XMLResourceProvider provider = open("<Button ident=\"Greet\" label=\"getText(Greeting)\" "
                + "tooltips=\"Say hello\" mnemonic=\"Go\" image=\"images/logo.png\"/>"
                + "<Message ident=\"Welcome\" title=\"getText(Greeting)\" text=\"Good luck\"/>"
                + "<Window ident=\"Main\" title=\"getText(Greeting)\" halign=\"left\" valign=\"bottom\" "
                + "sizedToContent=\"true\"><Image ident=\"image\" uri=\"images/logo.png\"/>"
                + "<Dimension ident=\"initial\" width=\"800\" height=\"600\"/>"
                + "<Dimension ident=\"min\" width=\"50%\" height=\"50%\"/>"
                + "<NativeFrameDecorations>" + property("Title", "getText(Greeting)")
                + "<Image ident=\"Icon16\" uri=\"images/logo.png\"/><Image ident=\"Icon32\" uri=\"images/big.png\"/>"
                + "</NativeFrameDecorations></Window>", "images/logo.png", "images/big.png");

        // With the string table and GERMAN, getText(Greeting) becomes Hallo, while plain text such
        // as the tooltip stays unchanged.
        final ButtonResource button = provider.getButtonResource("System", "Greet", strings, ResourceLanguage.GERMAN);
        assertEquals("Hallo", button.getText());
        assertEquals("Say hello", button.getToolTips());
        // The mnemonic is the first character of Go.
        assertEquals('G', button.getMnemonic());
        // The image data is described by its upper-cased raw resource key.
        assertEquals("IMAGES/LOGO.PNG", button.getImageData().getDescription());
        // For FRENCH_FRANCE the same label is expected to come out as Hello.
        assertEquals("Hello", provider.getButtonResource("System", "Greet", strings, ResourceLanguage.FRENCH_FRANCE)
                .getText());
        // Without a string table the label comes back untranslated.
        assertEquals("getText(Greeting)", provider.getButtonResource("System", "Greet").getText());

        final Message message = provider.getMessageResource("System", "Welcome", strings, ResourceLanguage.GERMAN);
        assertEquals("Hallo", message.getTitle());
        assertEquals("Good luck", message.getText());

        final WindowResource window = provider.getWindowResource("System", "Main", strings, ResourceLanguage.GERMAN);
        assertEquals("Hallo", window.getTitle());
        // The expectations map halign left to 2 and valign bottom to 3.
        assertEquals(2, window.getHalign());
        assertEquals(3, window.getValign());
        assertEquals(Boolean.TRUE, window.getSizedToContent());
        // An absent boolean attribute stays null rather than defaulting to false, and the missing
        // max Dimension is likewise null.
        assertNull(window.getSizeAdjustable());
        assertEquals("images/logo.png", text(window.getIcon().getBytes()));
        assertEquals(new DimensionResource.Dimension(800, 600), window.getInitialSize().getDimension());
        // A min size given in percentages is scalable.
        assertTrue(window.getMinSize().isScalable());
        assertNull(window.getMaxSize());
        // NativeFrameDecorations translates its Title and keys icons by size, so Icon16 and Icon32
        // give two images and ICON_32 picks images/big.png.
        assertEquals("Hallo", window.getFrameDecoration().getTitle());
        assertEquals("images/big.png",
                text(window.getFrameDecoration().getImage(FrameDecoration.IconSize.ICON_32).getBytes()));
        assertEquals(2, window.getFrameDecoration().getImages().size());
    }

    @Test
    void buttonMessageAndWindowErrors() throws Exception {
        final Document strings = Packages.strings();
        final XMLResourceProvider provider = open("<Button ident=\"Unknown\" label=\"getText(Unknown)\"/>"
                + "<Message ident=\"Textless\" title=\"Note\"/>"
                + "<Window ident=\"Diagonal\" halign=\"diagonal\"/>"
                + "<Window ident=\"Huge\"><NativeFrameDecorations>" + property("Title", "Huge")
                + "<Image ident=\"Icon99\" uri=\"images/logo.png\"/></NativeFrameDecorations></Window>",
                "images/logo.png");

        // A getText key missing from the string table is a retrieval error rather than being
        // passed through.
        assertThrows(ResourceRetrievalException.class,
                () -> provider.getButtonResource("System", "Unknown", strings, ResourceLanguage.GERMAN));
        // A Message needs text, a Window's halign must be a known word, and Icon99 names no known
        // icon size.
        assertThrows(ResourceRetrievalException.class, () -> provider.getMessageResource("System", "Textless"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getWindowResource("System", "Diagonal"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getWindowResource("System", "Huge"));
        // A missing button ident is not-found.
        assertThrows(ResourceNotFoundException.class, () -> provider.getButtonResource("System", "Missing"));
    }

    @Test
    void readsInputEvents() {
        // modifiers is a comma-separated list that ends up as an array, and the button word right
        // maps to MouseButton.RIGHT.
        final XMLResourceProvider provider = open("<InputEvents ident=\"Next\">"
                + "<KeyboardEvent modifiers=\"ctrl,shift\" virtual_key=\"VK_N\"/>"
                + "<MouseEvent modifiers=\"alt\" button=\"right\"/></InputEvents>");

        final InputEventsResource events = provider.getInputEvents("System", "Next");
        assertEquals(new InputEventsResource.KeyboardEvent(new String[] {"ctrl", "shift"}, "VK_N"),
                events.getKeyboardEvents().get(0));
        assertEquals(new InputEventsResource.MouseEvent(new String[] {"alt"}, InputEventsResource.MouseButton.RIGHT),
                events.getMouseEvents().get(0));
    }

    @Test
    void inputEventErrors() {
        final XMLResourceProvider provider = open("<InputEvents ident=\"Bare\"><KeyboardEvent virtual_key=\"VK_N\"/>"
                + "</InputEvents><InputEvents ident=\"Pedal\"><MouseEvent modifiers=\"\" button=\"pedal\"/>"
                + "</InputEvents>");

        // A KeyboardEvent without a modifiers attribute fails, and so does a MouseEvent with the
        // unknown button pedal.
        assertThrows(ResourceRetrievalException.class, () -> provider.getInputEvents("System", "Bare"));
        assertThrows(ResourceRetrievalException.class, () -> provider.getInputEvents("System", "Pedal"));
        assertThrows(ResourceNotFoundException.class, () -> provider.getInputEvents("System", "Missing"));
    }

    @Test
    void findsWebProvidersById() {
        final XMLResourceProvider provider = open("<WebProviders><WebProvider ident=\"Portal\">"
                + "<property ident=\"ProviderID\" value=\"PORTAL\"/><property ident=\"LoginEncoder\" value=\"sha1\"/>"
                + "<property ident=\"LoginEncodingSalt\" value=\"pepper\"/>"
                + "<property ident=\"HTTPRequestMethod\" value=\"POST\"/></WebProvider></WebProviders>");

        // Found with portal although the ident is Portal and ProviderID is PORTAL, so the match
        // ignores case. Note that these child elements are lower-case property.
        final WebProvider web = provider.getWebMaterialProvider("System.WebProviders", "portal");
        assertEquals("sha1", web.getLoginEncoder());
        assertEquals("pepper", web.getLoginEncodingSalt());
        assertEquals("POST", web.getHttpRequestMethod());
        // getResources keys web providers by their ident.
        assertEquals("sha1",
                provider.getResources("System.WebProviders", WebProvider.class).get("Portal").getLoginEncoder());
        // Other matches no web provider and is not-found.
        assertThrows(ResourceNotFoundException.class,
                () -> provider.getWebMaterialProvider("System.WebProviders", "Other"));
    }

    @Test
    void collectsResourcesOfATypeUnderALocation() {
        final XMLResourceProvider provider = open("<UserInterface><Colors>"
                + "<Color ident=\"Primary\" value=\"#006DAA\"/><Color ident=\"Secondary\" value=\"#80AEE1\"/>"
                + "<Property ident=\"Name\" value=\"Blue\"/></Colors></UserInterface>");

        // Only children of the requested type are collected: the two Colors, not the Property
        // beside them.
        assertEquals(Map.of("Primary", new ColorResource("#006DAA"), "Secondary", new ColorResource("#80AEE1")),
                provider.getResources("System.UserInterface.Colors", ColorResource.class));
        // Asking for String collects Property values, keyed by ident.
        assertEquals(Map.of("Name", "Blue"), provider.getResources("System.UserInterface.Colors", String.class));
        // An unknown location gives an empty map, not an exception.
        assertTrue(provider.getResources("System.UserInterface.Nowhere", String.class).isEmpty());
    }
}
