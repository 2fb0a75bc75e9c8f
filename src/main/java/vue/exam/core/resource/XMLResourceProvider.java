/*
 * Loads a ZIP archive fully into memory. The entry named ResourceMap.xml (matched ignoring case)
 * is parsed into a DOM, and every other entry is kept as bytes keyed by its upper-cased name. Each
 * lookup first walks a period-separated location such as "System.TestButton" from the document
 * element down to a parent, via findElement or findElements. It then reads attributes and child
 * Property, Image or Dimension elements into resource model objects. Image attributes resolve
 * either in the local byte map or, when delegation is enabled and a delegate is set, through that
 * delegate. Values written as getText(key) are replaced with translations from a caller-supplied
 * XLIFF document, and getButtonResource stores the language direction for later
 * getImageResourceByURI calls.
 */
package vue.exam.core.resource;

import com.vue.util.XMLUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingConstants;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * This class retrieves resources from an XML resource map and provides them to a client as specific resource types:
 * {@link vue.exam.core.resource.model.BorderResource}, {@link vue.exam.core.resource.model.ButtonResource},
 * {@link vue.exam.core.resource.model.ColorResource}, {@link vue.exam.core.resource.model.DimensionResource},
 * {@link vue.exam.core.resource.model.FontResource}, {@link vue.exam.core.resource.Message}, including
 * simple <code>String</code> properties.  In order to create this <code>XMLResourceProvider</code>, a caller must
 * send a stream of bytes in the ZIP file format (see {@link java.util.zip.ZipFile}), which should contain a resource
 * map XML file and/or binary resources (ie images) referenced by the resource map.  The specific resources can be
 * retrieved using the hierarchical location of a resource and the unique identifier of a the resource.  For example,
 * the {@link vue.exam.core.resource.model.ColorResource} with the identifier "TestColor" and located under the "System.TestButton"
 * location may have a definition in the resource map that looks like the following:<br/>
 * <pre>&lt;Color ident="TestColor" value="00FFFF"/&gt;</pre><br/>
 *
 * @see vue.exam.core.resource.model.BorderResource
 * @see vue.exam.core.resource.model.ButtonResource
 * @see vue.exam.core.resource.model.ColorResource
 * @see vue.exam.core.resource.model.DimensionResource
 * @see vue.exam.core.resource.model.FontResource
 * @see vue.exam.core.resource.Message
 * @see java.util.zip.ZipFile
 */
public class XMLResourceProvider implements ResourceProvider {

    /**
     * Used only by create, to log a failure to close the ZIP stream; that failure is logged and
     * not rethrown.
     */
    private static final Category LOG = Logger.getLogger(XMLResourceProvider.class);

    /**
     * Maps each element name to the Java type its resource becomes; findElements collects only
     * children with these names, and getResources filters by these types. As a TreeMap it iterates
     * in String order (Color, Dimension, Font, Image, Message, Property, WebProvider, Window),
     * which is also the order in which findElements appends elements.
     */
    private static final Map<String, Class> ELEMENT_CLASS_MAP = new TreeMap<>();
    /**
     * Must hold the same keys as ELEMENT_CLASS_MAP: a name present there but missing here makes
     * getResources hit a NullPointerException, which it rewraps as IllegalStateException.
     */
    private static final Map<String, ResourceMethodInvoker> ELEMENT_METHOD_MAP = new TreeMap<>();

    //The file name of the resource map which provides access to all other resources
    private static final String RESOURCE_MAP_NAME = "ResourceMap.xml";

    /**
     * Inserted before the last dot of an upper-cased image URI to name its right-to-left variant,
     * so the archive entry must upper-case to a name like OK_RTL.PNG.
     */
    private static final String RTL_SUFFIX = "_RTL";

    /**
     * Bytes of every ZIP entry except the map, keyed by the entry name upper-cased, so
     * "img/ok.png" is stored as "IMG/OK.PNG". Every lookup upper-cases its URI first, which makes
     * matching ignore case. Filled once in create and handed out as-is by getRawResources.
     */
    private final Map<String, byte[]> byteArrayMap = new HashMap<>();

    /**
     * Matches a value beginning with "getText(" and captures everything up to the first ")" or to
     * the end; "getText(btn.ok)" yields the key "btn.ok".
     */
    private static final Pattern TRANSLATION_KEY_PATTERN = Pattern.compile("^getText\\(([^)]*)");

    /**
     * One evaluator shared by all instances; getXliffResource resets it before each pair of
     * queries.
     */
    private static final XPath xpath = XPathFactory.newInstance().newXPath();


    static {
        // Property elements become plain String values, so getResources(location, String.class)
        // returns only Property entries.
        ELEMENT_CLASS_MAP.put("Property", String.class);
        ELEMENT_CLASS_MAP.put("Color", ColorResource.class);
        ELEMENT_CLASS_MAP.put("Dimension", DimensionResource.class);
        ELEMENT_CLASS_MAP.put("Message", Message.class);
        ELEMENT_CLASS_MAP.put("Font", FontResource.class);
        ELEMENT_CLASS_MAP.put("Image", ResourceData.class);
        ELEMENT_CLASS_MAP.put("Window", WindowResource.class);
        ELEMENT_CLASS_MAP.put("WebProvider", WebProvider.class);

        // Each invoker adapts one element type to a getter of this class. Types with no
        // translatable text ignore the XLIFF document and language and forward to the shorter
        // overload.
        try {
            ELEMENT_METHOD_MAP.put("Property", new ResourceMethodInvoker<String>() {
                @Override
                public String getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getPropertyResource(location, identifier);
                }

                @Override
                public String getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return rc.getPropertyResource(location, identifier, xliffDoc, language);
                }
            });
            ELEMENT_METHOD_MAP.put("Color", new ResourceMethodInvoker<ColorResource>() {
                @Override
                public ColorResource getResource(XMLResourceProvider rc, String location, String identifier) {
                    // allowNone is true here, so a Color whose value is NONE becomes a null map
                    // value in getResources rather than an exception.
                    return rc.getColorResource(location, identifier, true);
                }

                @Override
                public ColorResource getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return getResource(rc, location, identifier);
                }
            });
            ELEMENT_METHOD_MAP.put("Dimension", new ResourceMethodInvoker<DimensionResource>() {
                @Override
                public DimensionResource getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getDimensionResource(location, identifier);
                }

                @Override
                public DimensionResource getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return getResource(rc, location, identifier);
                }
            });
            ELEMENT_METHOD_MAP.put("Message", new ResourceMethodInvoker<Message>() {

                @Override
                public Message getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getMessageResource(location, identifier);
                }

                @Override
                public Message getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return rc.getMessageResource(location, identifier, xliffDoc, language);
                }
            });
            ELEMENT_METHOD_MAP.put("Font", new ResourceMethodInvoker<FontResource>() {
                @Override
                public FontResource getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getFontResource(location, identifier);
                }

                @Override
                public FontResource getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return getResource(rc, location, identifier);
                }
            });
            ELEMENT_METHOD_MAP.put("Image", new ResourceMethodInvoker<ResourceData>() {
                @Override
                public ResourceData getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getImageResource(location, identifier);
                }

                @Override
                public ResourceData getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return getResource(rc, location, identifier);
                }
            });
            ELEMENT_METHOD_MAP.put("Window", new ResourceMethodInvoker<WindowResource>() {
                @Override
                public WindowResource getResource(XMLResourceProvider rc, String location, String identifier) {
                    return rc.getWindowResource(location, identifier);
                }

                @Override
                public WindowResource getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return rc.getWindowResource(location, identifier, xliffDoc, language);
                }
            });
            ELEMENT_METHOD_MAP.put("WebProvider", new ResourceMethodInvoker<WebProvider>() {
                @Override
                public WebProvider getResource(XMLResourceProvider rc, String location, String identifier) {
                    // The WebProvider element is found by its ident, but the provider is then
                    // located by the value of its child property ProviderID. So
                    // getWebMaterialProvider scans the location again for the element carrying
                    // that id.
                    Element providerID = XMLUtil.getChildElementWithAttributeValue(
                            rc.findElement(location, "WebProvider", identifier), "property", "ident", "ProviderID");
                    return rc.getWebMaterialProvider(location, providerID.getAttribute("value"));
                }

                @Override
                public WebProvider getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language) {
                    return getResource(rc, location, identifier);
                }
            });
        }
        catch (Exception ex) {
            // Any exception while filling the maps fails class initialization, so no instance can
            // run with half-filled maps.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Set only by getButtonResource when a language is given, and left unchanged otherwise. The
     * value therefore carries over to every later getImageResourceByURI call on this instance
     * until another button lookup with a language replaces it.
     */
    private boolean languageRTL;
    //If present, the resource provider to delegate to when a binary resource (like an image) is sought by URI
    private ResourceProvider delegate;
    //Flag to notify the resource provider whether image references should be delegated to another provider
    private boolean delegateImageReferences;
    // The Document used by this ResourceProvider for initial resource retrieval
    private Document document;

    /**
     * @param relativePath The relative path from the class loader to the resource provider in ZIP format
     * @param delegateImageReferences flag to identify if image references will be delegated to another provider
     *
     * @throws ResourceRetrievalException Thrown on ANY issue creating the resource provider from the ZIP file
     */
    public XMLResourceProvider(@NotNull String relativePath, boolean delegateImageReferences) throws ResourceRetrievalException {
        InputStream inputStream = null;
        // Resolved through the system class loader, not the caller's loader; the URL's path is
        // then opened as a plain file.
        URL url = ClassLoader.getSystemClassLoader().getResource(relativePath);

        if (url == null || url.getPath() == null) {
            throw new ResourceRetrievalException("Invalid resource path: " + relativePath);
        }

        try {
            // URL paths percent-encode characters such as spaces ("%20"), so the path is decoded
            // before it is used as a file name.
            File file = new File(URLDecoder.decode(url.getPath(), "UTF-8"));

            // Any failure here or inside create, including its unchecked IllegalArgumentException
            // for duplicate entries, becomes a single ResourceRetrievalException in the catch
            // below.
            inputStream = new BufferedInputStream(new FileInputStream(file));
            create(inputStream, delegateImageReferences);
        }
        catch (Exception ex) {
            throw new ResourceRetrievalException(ex);
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception ex) {
                // A close failure is ignored; create has already closed this stream by closing the
                // ZipInputStream that wraps it.
                ;
            }
        }
    }

    /**
     * @param inputStream a stream of bytes presumed to be in ZIP format (see {@link java.util.zip.ZipFile})
     *                    containing, at a minimum, an XML file defining the resource map and, optionally,
     *                    any binary resources (ie images) required by the resources.
     *
     * @param delegateImageReferences flag to identify if image references will be delegated to another provider
     *
     * @throws ResourceRetrievalException if the inputStream cannot be read, does not contain a resource map
     * or the resource map cannot be parsed.
     */
    public XMLResourceProvider(InputStream inputStream, boolean delegateImageReferences) throws ResourceRetrievalException {
        // create closes the caller's stream through the wrapping ZipInputStream before returning
        // or throwing. Unlike the path constructor, a duplicate entry surfaces here as a bare
        // IllegalArgumentException.
        create(inputStream, delegateImageReferences);
    }

    /**
     * Reads the whole archive in one forward pass and only then parses the map, so all entries are
     * in memory before any lookup. It declares no throws clause yet throws
     * ResourceRetrievalException, which therefore must be unchecked.
     */
    private void create(InputStream inputStream, boolean delegateImageReferences) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Null: inputStream");
        }

        this.delegateImageReferences = delegateImageReferences;

        ZipInputStream zis = null;
        // Stays null unless an entry named ResourceMap.xml in any case is seen; if several are
        // present, the last one read wins.
        byte[] resourceMap = null;

        try {
            zis = new ZipInputStream(inputStream);

            // Entries are visited strictly in order, and each entry's data must be drained by
            // readCurrentEntry before getNextEntry moves on.
            ZipEntry entry = zis.getNextEntry();

            while (entry != null) {
                if (entry.getName().equalsIgnoreCase(RESOURCE_MAP_NAME)) {
                    resourceMap = readCurrentEntry(zis);
                }
                else {
                    // Duplicates are detected after upper-casing, so "a.png" and "A.PNG" collide.
                    // The IllegalArgumentException is not an IOException, so it passes the catch
                    // below untouched.
                    if (byteArrayMap.containsKey(entry.getName().toUpperCase())) {
                        throw new IllegalArgumentException("Duplicate binary resource :" + entry.getName());
                    }

                    byteArrayMap.put(entry.getName().toUpperCase(), readCurrentEntry(zis));
                }

                zis.closeEntry();
                entry = zis.getNextEntry();
            }
        }
        catch (IOException ex) {
            throw new ResourceRetrievalException("Unable to access input stream", ex);
        }
        finally {
            // Closing the ZipInputStream also closes the stream it wraps, which is the caller's
            // stream.
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (IOException ex) {
                    LOG.error("Failed to close ZipInputStream", ex);
                }
            }
        }

        // Checked only after the whole archive has been read, so an archive holding images but no
        // map is rejected here.
        if (resourceMap == null) {
            throw new ResourceRetrievalException("Invalid resource provider, does not contain resource map.");
        }

        try {
            // Parsed from the in-memory copy after the ZIP stream is closed; this DOM serves every
            // later lookup.
            this.document = XMLUtil.inputStreamToDocument(new ByteArrayInputStream(resourceMap), false);
        }
        catch (IOException ex) {
            throw new ResourceRetrievalException("Unable to access resource map", ex);
        }
        catch (SAXException ex) {
            throw new ResourceRetrievalException("Unable to parse resource map", ex);
        }
    }

    /**
     * Helper method to retrieve an <code>Element</code> from the DOM.  This <code>Element</code> will be the element
     * matching the specified <code>elementName</code> and <code>elementId</code> which is also defined under the
     * hierarchy represented by the <code>elementLocation</code>.
     *
     * @param elementLocation The hierarchy under which the element should be defined represented as a period-delimited list of elements
     * @param elementName The type of element being retrieved
     * @param elementID The value for the "ident" attribute of the element
     *
     * @return The matching <code>Element</code> in the resource map or NULL if no such element exists.
     *
     * @throws ResourceRetrievalException on a mismatch between the "root" element found in the location and the
     * actual root of the <code>XMLResourceProvider</code>
     */
    @Nullable
    private Element findElement(String elementLocation, String elementName, String elementID) throws ResourceRetrievalException {
        // Walks down by child name from the document element. The document element's own name is
        // never compared; only the first location token must read System.
        Element parent = document.getDocumentElement();

        // A location of exactly System, in any case, makes the document element the parent. For
        // "System.TestButton.Inner" the tokens are System, TestButton and Inner: the first is
        // checked, then parent moves to the TestButton child and then to that child's Inner child.
        if (!"System".equalsIgnoreCase(elementLocation)) {
            StringTokenizer tokenizer = new StringTokenizer(elementLocation, ".");
            // An empty location has no token, so nextToken throws NoSuchElementException here.
            String token = tokenizer.nextToken();

            if (!"System".equalsIgnoreCase(token)) {
                throw new ResourceRetrievalException("Unrecognized root element named '" + token + '\'');
            }

            // A missing level ends the walk with null, so callers cannot tell a missing parent
            // from a missing element.
            while (tokenizer.hasMoreElements()) {
                token = tokenizer.nextToken();
                parent = XMLUtil.getChildElement(parent, token);

                if (parent == null) {
                    return null;
                }
            }
        }

        // Only direct children of the final parent are searched, by element name and an ident
        // attribute equal to elementID.
        return XMLUtil.getChildElementWithAttributeValue(parent, elementName, "ident", elementID);
    }

    //Similar to the helper method above, but returns all elements of all types directly beneath the specified root
    private List<Element> findElements(String elementLocation) throws ResourceRetrievalException {
        // Same walk and root check as findElement; a missing intermediate level gives an empty
        // list instead of null.
        Element parent = document.getDocumentElement();

        if (!"System".equalsIgnoreCase(elementLocation)) {
            StringTokenizer tokenizer = new StringTokenizer(elementLocation, ".");
            String token = tokenizer.nextToken();

            if (!"System".equalsIgnoreCase(token)) {
                throw new ResourceRetrievalException("Unrecognized root element named '" + token + '\'');
            }

            while (tokenizer.hasMoreElements()) {
                token = tokenizer.nextToken();
                parent = XMLUtil.getChildElement(parent, token);

                if (parent == null) {
                    return new ArrayList<>();
                }
            }
        }

        List<Element> elements = new ArrayList<>();

        // Collects only children whose names are ELEMENT_CLASS_MAP keys, grouped by type in that
        // map's sorted order rather than in document order. Elements such as Border, Button or
        // InputEvents are therefore never returned.
        for (String childName : ELEMENT_CLASS_MAP.keySet()) {
            Element[] children = XMLUtil.getChildElements(parent, childName);

            elements.addAll(Arrays.asList(children));
        }

        return elements;
    }

    // See vue.exam.core.resource.ResourceProvider.getBorderResource for method description.
    @Override
    public BorderResource getBorderResource(String location, String identifier) {
        // Unlike most getters here, a missing Border returns null instead of throwing
        // ResourceNotFoundException.
        Element element = findElement(location, "Border", identifier);
        BorderResource borderResource = null;

        if (element != null) {
            BorderLineResource inner = null;
            BorderLineResource outer = null;

            // The two lines are BorderLine children identified by ident BorderInner and
            // BorderOuter; either may be absent.
            Element innerElement = XMLUtil.getChildElementWithAttributeValue(element, "BorderLine",
                    "ident", "BorderInner");

            if (innerElement != null) {
                inner = makeBorderLine(innerElement);
            }

            Element outerElement = XMLUtil.getChildElementWithAttributeValue(element, "BorderLine",
                    "ident", "BorderOuter");

            if (outerElement != null) {
                outer = makeBorderLine(outerElement);
            }

            // A border is built only when an inner line exists. An outer line alone, or an inner
            // BorderLine for which makeBorderLine returns null, leaves the result null.
            if (inner != null) {
                borderResource = new BorderResource(inner, outer);
            }
        }

        return borderResource;
    }

    // See vue.exam.core.resource.ResourceProvider.getButtonResource for method description.
    @Override
    public ButtonResource getButtonResource(String location, String identifier) throws ResourceRetrievalException {
        return getButtonResource(location, identifier, null, null);
    }

    @Override
    public ButtonResource getButtonResource(String location, String identifier, @Nullable Document xliffDoc,
                                            @Nullable ResourceLanguage language) {
        Element element = findElement(location, "Button", identifier);
        // The direction is recorded before the element is checked. Even a lookup that ends in
        // ResourceNotFoundException therefore changes which images later getImageResourceByURI
        // calls return.
        if (language != null) {
            languageRTL = !language.isLeftToRight();
        }

        if (element != null) {
            String label = null;
            if (element.hasAttribute("label")) {
                label = getTranslation(element.getAttribute("label"), xliffDoc, language);
            }

            String tooltips = null;
            if (element.hasAttribute("tooltips")) {
                tooltips = getTranslation(element.getAttribute("tooltips"), xliffDoc, language);
            }

            Character mnemonic = null;
            if (element.hasAttribute("mnemonic")) {
                String mnemonicString = element.getAttribute("mnemonic");

                // Only the first character is kept, so "Save" gives 'S'; an empty or missing
                // mnemonic attribute leaves mnemonic null.
                if (!mnemonicString.isEmpty()) {
                    mnemonic = mnemonicString.charAt(0);
                }
            }

            // Each image attribute is optional: a missing attribute gives null, but a present one
            // that names no archive entry throws.
            ResourceData image = getImageResource(element, "image", location, identifier);
            ResourceData rollOverImage = getImageResource(element, "rollOverImage", location, identifier);
            ResourceData disabledImage = getImageResource(element, "disabledImage", location, identifier);
            ResourceData selectedImage = getImageResource(element, "selectedImage", location, identifier);
            ResourceData selectedRollOverImage = getImageResource(element, "selectedRollOverImage", location,
                    identifier);

            String accessibleDescription = null;
            if (element.hasAttribute("accessibleDescription")) {
                accessibleDescription = getTranslation(element.getAttribute("accessibleDescription"), xliffDoc,
                        language);
            }
            return new ButtonResource(label, tooltips, mnemonic, image, rollOverImage, disabledImage, selectedImage,
                    selectedRollOverImage, accessibleDescription);
        }
        else {
            throw new ResourceNotFoundException("button", location, identifier);
        }
    }

    // See vue.exam.core.resource.ResourceProvider.getColorResource for method description.
    @Override
    public ColorResource getColorResource(String location, String identifier, boolean allowNone)
            throws ResourceRetrievalException {
        Element element = findElement(location, "Color", identifier);

        if (element != null) {
            if (!element.hasAttribute("value")) {
                throw new ResourceRetrievalException("Color '" + location + "' ident '" + identifier
                        + "' does not define a 'value' attribute");
            }
            else {
                // NONE is matched ignoring case; allowNone decides whether it becomes a null
                // result or an error.
                if ("NONE".equalsIgnoreCase(element.getAttribute("value"))) {
                    if (allowNone) {
                        return null;
                    }
                    else {
                        throw new ResourceRetrievalException("Retrieved null color value '" + location + "' ident '"
                                + identifier + '\'');
                    }
                }
                else {
                    try {
                        // Parsing of the value is left to ColorResource; a NumberFormatException
                        // from it is rewrapped with the location and ident.
                        return new ColorResource(element.getAttribute("value"));
                    }
                    catch (NumberFormatException ex) {
                        throw new ResourceRetrievalException(
                                "Unable to parse 'value' attribute on Color defintion '" + location + "' ident '"
                                        + identifier + '\'', ex);
                    }
                }
            }
        }
        else {
            throw new ResourceNotFoundException("color", location, identifier);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public ResourceProvider getDelegate() {
        return delegate;
    }

    // See vue.exam.core.resource.ResourceProvider.getDimensionResource for method description.
    @Override
    public DimensionResource getDimensionResource(String location, String identifier) {
        // Returns null when the element is missing. It throws when the element lacks width or
        // height, or when DimensionResource rejects the values.
        DimensionResource resource = null;
        Element element = findElement(location, "Dimension", identifier);

        if (element != null) {
            if (!element.hasAttribute("width")) {
                throw new ResourceRetrievalException("Dimension '" + location + "' ident '" + identifier
                        + "' does not define a 'width' attribute");
            }

            if (!element.hasAttribute("height")) {
                throw new ResourceRetrievalException("Dimension '" + location + "' ident '" + identifier
                        + "' does not define a 'height' attribute");
            }

            try {
                String widthValue = element.getAttribute("width");
                String heightValue = element.getAttribute("height");
                resource = new DimensionResource(widthValue, heightValue);
            }
            catch (Exception e) {
                throw new ResourceRetrievalException("Unable to parse Dimension definition '" + location + "' ident '"
                        + identifier + '\'', e);
            }
        }

        return resource;
    }

    /**
     * Fetch the <code>Document</code> used by this <code>ResourceProvider</code> for initial retrieval of the
     * resources.
     *
     * @return The local {@link org.w3c.dom.Document}
     */
    public Document getDocument() {
        return document;
    }

    // See vue.exam.core.resource.ResourceProvider.getFontResource for method description.
    @Override
    public FontResource getFontResource(String location, String identifier) throws ResourceRetrievalException {
        Element element = findElement(location, "Font", identifier);

        if (element != null) {
            if (!element.hasAttribute("name")) {
                throw new ResourceRetrievalException("Font '" + location + "' ident '" + identifier
                        + "' does not define a 'name' attribute");
            }

            if (!element.hasAttribute("size")) {
                throw new ResourceRetrievalException("Font '" + location + "' ident '" + identifier
                        + "' does not define a 'size' attribute");
            }

            if (!element.hasAttribute("style")) {
                throw new ResourceRetrievalException("Font '" + location + "' ident '" + identifier
                        + "' does not define a 'style' attribute");
            }

            String name = element.getAttribute("name");

            if (name.isEmpty()) {
                throw new ResourceRetrievalException("Empty 'name' attribute on Font defintion '" + location
                        + "' ident '" + identifier + '\'');
            }

            int size;

            try {
                // Integer.valueOf accepts only an optional sign and decimal digits, so "12" gives
                // 12 while "12pt" or an empty value throws and is rewrapped.
                size = Integer.valueOf(element.getAttribute("size"));
            }
            catch (NumberFormatException ex) {
                throw new ResourceRetrievalException("Unable to parse 'size' attribute on Font defintion '" + location
                        + "' ident '" + identifier + '\'', ex);
            }

            String styleString = element.getAttribute("style");
            final FontResource.FontStyle fontStyle;
            final FontResource.FontWeight fontWeight;

            // Only plain, bold and italic are recognised, ignoring case, and each maps to one
            // style and weight pair. No value yields bold italic, and any other text such as
            // "bolditalic" is rejected.
            if ("plain".equalsIgnoreCase(styleString)) {
                fontStyle = FontResource.FontStyle.normal;
                fontWeight = FontResource.FontWeight.normal;
            }
            else if ("bold".equalsIgnoreCase(styleString)) {
                fontStyle = FontResource.FontStyle.normal;
                fontWeight = FontResource.FontWeight.bold;
            }
            else if ("italic".equalsIgnoreCase(styleString)) {
                fontStyle = FontResource.FontStyle.italic;
                fontWeight = FontResource.FontWeight.normal;
            }
            else {
                throw new ResourceRetrievalException("Unable to parse 'style' attribute on Font definition '"
                        + location + "' ident '" + identifier + '\'');
            }

            return new FontResource(name, fontStyle, fontWeight, size);
        }
        else {
            throw new ResourceNotFoundException("font", location, identifier);
        }
    }

    // See vue.exam.core.resource.ResourceProvider.getImageResource for method description.
    @Override
    public ResourceData getImageResource(String location, String identifier) throws ResourceRetrievalException {
        // A missing Image element throws ResourceNotFoundException; an Image without a uri
        // attribute throws before any byte lookup.
        Element element = findElement(location, "Image", identifier);

        if (element != null) {
            if (!element.hasAttribute("uri")) {
                throw new ResourceRetrievalException("Image '" + location + "' ident '" + identifier
                        + "' does not define a 'uri' attribute");
            }

            return getImageResource(element, "uri", location, identifier);
        }

        throw new ResourceNotFoundException("image", location, identifier);
    }

    /**
     * Resolves one image-valued attribute of an element, upper-casing the value so it matches the
     * byte map keys. When delegation is on and a delegate is set, the upper-cased URI goes to the
     * delegate and the local map is not consulted at all.
     */
    private ResourceData getImageResource(@NotNull Element element, @NotNull String attributeName,
                                          @NotNull String location, @NotNull String identifier)
            throws ResourceRetrievalException {
        if (element.hasAttribute(attributeName)) {
            final String uri = element.getAttribute(attributeName).toUpperCase();

            if (delegateImageReferences && delegate != null) {
                return delegate.getImageResourceByURI(uri);
            }
            else {
                if (byteArrayMap.containsKey(uri)) {
                    // The description is the upper-cased URI, so an attribute "img/ok.png" gives
                    // data described as "IMG/OK.PNG".
                    return new FileResourceData(byteArrayMap.get(uri), uri);
                }
                else {
                    throw new ResourceRetrievalException("The '" + attributeName + "' attribute makes reference to '"
                            + uri + "' which is not contained in the resource provider at the location '" + location
                            + "' with identity '" + identifier + '\'');
                }
            }
        }

        // A missing attribute is not an error here; callers that require the image check
        // hasAttribute first.
        return null;
    }

    /**
     * @inheritDoc
     * <p/>
     * <em>There are no additional explicit specifications</em>
     */
    @Override
    public ResourceData getImageResourceByURI(String uri) {
        // Upper-casing keeps the lookup consistent with the map keys. With languageRTL set,
        // "img/ok.png" becomes "IMG/OK.PNG", and its variant "IMG/OK_RTL.PNG" is built from the
        // text before the last dot and the text from that dot on.
        uri = uri.toUpperCase();
        String uriRTL = "";

        if(languageRTL) {
            uriRTL = uri.substring(0, uri.lastIndexOf(".")) + RTL_SUFFIX + uri.substring(uri.lastIndexOf("."));
        }

        //Try to retrieve a right to left version of the image
        if (!uriRTL.isEmpty() && byteArrayMap.containsKey(uriRTL)) {
            // Images fetched by URI carry a null description, unlike images resolved from an
            // element attribute.
            return new FileResourceData(byteArrayMap.get(uriRTL), null);
        }

        //If there is no RTL version of the image, then get the normal one
        if (byteArrayMap.containsKey(uri)) {
            return new FileResourceData(byteArrayMap.get(uri), null);
        }

        // The delegate is not consulted here even when set; only this archive's bytes are
        // searched.
        throw new ResourceNotFoundException("Image", "", uri);
    }

    /**
     * @inheritDoc
     */
    @Override
    public InputEventsResource getInputEvents(String location, String identifier) {
        // A found InputEvents element with no KeyboardEvent or MouseEvent children yields an empty
        // resource.
        InputEventsResource events = new InputEventsResource();
        Element element = findElement(location, "InputEvents", identifier);

        if (element != null) {
            Element[] keyboardEvents = XMLUtil.getChildElements(element, "KeyboardEvent");

            for (Element event : keyboardEvents) {
                if (!event.hasAttribute("modifiers")) {
                    throw new ResourceRetrievalException(String.format("InputEvents [ident=\"%s\"] KeyboardEvent element " +
                            "lacks 'modifiers' attribute", identifier));
                }

                if (!event.hasAttribute("virtual_key")) {
                    throw new ResourceRetrievalException(String.format("InputEvents [ident=\"%s\"] KeyboardEvent element " +
                            "lacks 'virtual_key' attribute", identifier));
                }

                try {
                    // modifiers is split on commas without trimming, so "A,B" gives two entries
                    // and "A, B" gives "A" and " B". Any IllegalArgumentException from
                    // InputEventsResource is rewrapped with the ident.
                    events.addKeyboardEvent(event.getAttribute("modifiers").split(","), event.getAttribute("virtual_key"));
                }
                catch (IllegalArgumentException iae) {
                    throw new ResourceRetrievalException(String.format("Failed to make KeyboardEvent from " +
                            "InputEvents [ident=\"%s\"] for reason: %s", identifier, iae.getMessage()));
                }
            }

            Element[] mouseEvents = XMLUtil.getChildElements(element, "MouseEvent");

            for (Element event : mouseEvents) {
                if (!event.hasAttribute("modifiers")) {
                    throw new ResourceRetrievalException(String.format("InputEvents [ident=\"%s\"] MouseEvent element " +
                            "lacks 'modifiers' attribute", identifier));
                }

                if (!event.hasAttribute("button")) {
                    throw new ResourceRetrievalException(String.format("InputEvents [ident=\"%s\"] MouseEvent element " +
                            "lacks 'button' attribute", identifier));
                }

                try {
                    // Both the button-name lookup and the add sit inside the catch, so an
                    // IllegalArgumentException from either is reported with the ident.
                    events.addMouseEvent(event.getAttribute("modifiers").split(","),
                            InputEventsResource.MouseButton.forName(event.getAttribute("button")));
                }
                catch (IllegalArgumentException iae) {
                    throw new ResourceRetrievalException(String.format("Failed to make MouseEvent from " +
                            "InputEvents [ident=\"%s\"] for reason: %s", identifier, iae.getMessage()));
                }
            }

            return events;
        }

        throw new ResourceNotFoundException("InputEvents", location, identifier);
    }

    /**
     * Any failure yields defaultValue, whether the Property is missing, has no value, or holds
     * non-numeric text. With default 0, a value "abc" gives 0 and "4" gives 4.
     */
    private static int getIntPropertyResource(Element parent, String identifier, int defaultValue) {
        try {
            String propertyResource = getPropertyResource(parent, identifier, String.valueOf(defaultValue));
            return Integer.parseInt(propertyResource);
        }
        catch (Exception ex) {
            ;
        }

        return defaultValue;
    }

    // See vue.exam.core.resource.ResourceProvider.getMessageResource for method description.
    @Override
    public Message getMessageResource(String location, String identifier) throws ResourceRetrievalException {
        return getMessageResource(location, identifier, null, null);
    }

    @Override
    public Message getMessageResource(String location, String identifier, @Nullable Document xliffDoc,
                                      @Nullable ResourceLanguage language) {
        Element element = findElement(location, "Message", identifier);

        if (element != null) {
            // Both text and title are required, and each passes through getTranslation on its own.
            if (!element.hasAttribute("text")) {
                throw new ResourceRetrievalException("Message '" + location + "' ident '" + identifier
                        + "' does not define a 'text' attribute");
            }

            if (!element.hasAttribute("title")) {
                throw new ResourceRetrievalException("Message '" + location + "' ident '" + identifier
                        + "' does not define a 'title' attribute");
            }

            String text = getTranslation(element.getAttribute("text"), xliffDoc, language);
            String title = getTranslation(element.getAttribute("title"), xliffDoc, language);

            return new Message(title, text);
        }
        else {
            throw new ResourceNotFoundException("message", location, identifier);
        }
    }

    /**
     * This method fetches an ordered list of <code>Property</code> resources found under the "OrderedPropertyList"
     * element found in the specified location.  The list of Property resources under this element will be returned,
     * as String values, in the order in which they are found.
     *
     * @param location The location of the &lt;OrderedPropertyList&gt; element
     * @param identifier The "ident" attribute value of the &lt;OrderedPropertyList&gt; element
     * @return An ordered list of String values for resources representing a collection of Properties.
     *
     * @throws ResourceRetrievalException if there exists no &lt;OrderedPropertyList&gt; resource or if a
     * &lt;Property&gt; element in the &lt;OrderedPropertyList&gt; does not specify a '<em>value</em>'
     * attribute.
     */
    @Override
    public List<String> getOrderedPropertyListResource(String location, String identifier) {
        // Only direct Property children are read, in document order; other children are skipped,
        // and no Property children gives an empty list.
        Element element = findElement(location, "OrderedPropertyList", identifier);

        if (element != null) {
            Element[] children = XMLUtil.getChildElements(element, "Property");
            final List<String> result = new ArrayList<>(children.length);

            for (Element child : children) {
                if (!child.hasAttribute("value")) {
                    throw new ResourceRetrievalException("Property with ' ident '" + identifier
                            + "' does not define a 'value' attribute");
                }

                result.add(child.getAttribute("value"));
            }
            return result;
        }
        else {
            throw new ResourceNotFoundException("orderedPropertyList", location, identifier);
        }

    }

    // See vue.exam.core.resource.ResourceProvider.getPropertyResource for method description.
    @Override
    public String getPropertyResource(String location, String identifier) throws ResourceRetrievalException {
        return getPropertyResource(location, identifier, null, null);
    }

    @Override
    public String getPropertyResource(String location, String identifier, @Nullable Document xliffDoc,
                                      @Nullable ResourceLanguage language) {
        Element element = findElement(location, "Property", identifier);

        if (element != null) {
            if (!element.hasAttribute("value")) {
                throw new ResourceRetrievalException("Property '" + location + "' ident '" + identifier
                        + "' does not define a 'value' attribute");
            }

            // The value is returned as written unless it has the getText( form and both an XLIFF
            // document and a language are supplied.
            return getTranslation(element.getAttribute("value"), xliffDoc, language);
        }
        else {
            throw new ResourceNotFoundException("property", location, identifier, language);
        }
    }

    /**
     * Helper method that attempts to get the property with the specified ID defined in the provided
     * parent node.  If no such property exists, then the provided default value will be returned.
     *
     * @param parent The parent that contains the Property
     * @param identifier The identifier of the Property being retrieved
     * @param defaultValue The default value
     *
     * @return Either the property value, or the default value
     */
    private static String getPropertyResource(Element parent, String identifier, String defaultValue) {
        // Swallows every exception from the two-argument lookup, so a missing Property and one
        // without a value both give defaultValue. makeBorderLine passes null to detect absence.
        try {
            String result = getPropertyResource(parent, identifier);

            if (result == null) {
                result = defaultValue;
            }

            return result;
        }
        catch (Exception ex) {
            ;
        }

        return defaultValue;
    }

    /**
     * Helper method to retrieve the property with the specified identifier beneath the specified parent.
     *
     * @param parent The parent
     * @param identifier The identifier of the Property being retrieved
     *
     * @return The value of the Property
     *
     * @throws
     * ResourceRetrievalException if no such <code>Property</code> could be found beneath the parent or if no "'value' attribute
     * found on the located <code>Property</code>
     */
    private static String getPropertyResource(Element parent, String identifier) throws ResourceRetrievalException,
            ResourceNotFoundException {
        // Searches only the direct children of parent; no location walk takes place.
        Element element = XMLUtil.getChildElementWithAttributeValue(parent, "Property", "ident", identifier);

        if (element != null) {
            if (!element.hasAttribute("value")) {
                throw new ResourceRetrievalException("Property with ' ident '" + identifier
                        + "' does not define a 'value' attribute");
            }

            return element.getAttribute("value");
        }
        else {
            // The parent's node name is reported in the place of a location.
            throw new ResourceNotFoundException("property", parent.getNodeName(), identifier);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public InputStream getResourceAsStream(@NotNull String uri) {
        // Each call wraps the stored array in a fresh stream, so the same resource can be read
        // repeatedly; ByteArrayInputStream reads the array without copying it.
        if (byteArrayMap.containsKey(uri.toUpperCase())) {
            return new ByteArrayInputStream(byteArrayMap.get(uri.toUpperCase()));
        }

        throw new ResourceNotFoundException("InputStream", "", uri);
    }

    /**
     * @inheritDoc
     */
    @Override
    public WebProvider getWebMaterialProvider(String location, @NotNull String providerID) {
        WebProvider result = null;
        // Only elements of the types in ELEMENT_CLASS_MAP directly under location are examined, so
        // the provider must be defined as one of those types, such as WebProvider.
        List<Element> elements = findElements(location);

        for (Element element : elements) {
            // Children are requested as lowercase "property". Each one's ident and value become a
            // map entry, and a later duplicate ident overwrites an earlier one.
            Element[] children = XMLUtil.getChildElements(element, "property");
            HashMap<String, String> properties = new HashMap<>();

            for (Element child : children) {
                String ident = child.getAttribute("ident");
                String value = child.getAttribute("value");

                properties.put(ident, value);
            }

            // ProviderID is compared ignoring case, the first matching element wins, and the
            // result keeps the caller's spelling of providerID. LoginEncoder, LoginEncodingSalt or
            // HTTPRequestMethod entries that are absent become null.
            if (providerID.equalsIgnoreCase(properties.get("ProviderID"))) {
                result =  new WebProvider(providerID, properties.get("LoginEncoder"),
                        properties.get("LoginEncodingSalt"), properties.get("HTTPRequestMethod"));

                break;
            }
        }

        if (result == null) {
            throw new ResourceNotFoundException("WebProvider", "providerID", providerID);
        }

        return result;
    }

    /**
     * Method used to access all binary resources stored in this <code>XMLResourceProvider</code>.
     *
     * @return A mapping of actual bytes of the provider to the names of those resources.
     */
    public Map<String, byte[]> getRawResources() {
        // Returns the live map keyed by upper-cased names, not a copy, so changes made through it
        // alter what this provider later resolves.
        return byteArrayMap;
    }

    // See vue.exam.core.resource.ResourceProvider.getResources for method description.
    @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass) {
        return getResources(location, resourceTypeClass, null, null);
    }

    @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass, @Nullable Document xliffDoc,
                                           @Nullable ResourceLanguage language) {
        // A TreeMap orders results by ident. When two matching elements share an ident, only the
        // one processed last survives, following findElements' type order.
        final Map<String, T> ret = new TreeMap<>();
        final List<Element> elements = findElements(location);

        for (Element element : elements) {
            String ident = element.getAttribute("ident");

            for (String elementName : ELEMENT_CLASS_MAP.keySet()) {
                if (element.getNodeName().equalsIgnoreCase(elementName)) {
                    // Selection is by supertype: Object.class takes every recognised type,
                    // ResourceData.class takes Image entries, and String.class takes only Property
                    // entries.
                    if (resourceTypeClass.isAssignableFrom(ELEMENT_CLASS_MAP.get(elementName))) {
                        try {
                            // Each resource is rebuilt through its public getter, which searches
                            // the location again by ident. The cast to T is unchecked and relies
                            // on the filter above. Any failure, such as a missing attribute,
                            // aborts the whole call with IllegalStateException.
                            ret.put(ident, (T) ELEMENT_METHOD_MAP.get(elementName).getResource(this, location, ident, xliffDoc, language));
                        }
                        catch (Exception e) {
                            throw new IllegalStateException("Failed to call method to retrieve property", e);
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public WindowResource getWindowResource(String location, String identifier) {
        return getWindowResource(location, identifier, null, null);
    }

    @Override
    public WindowResource getWindowResource(String location, String identifier, @Nullable Document xliffDoc,
                                            @Nullable ResourceLanguage language) {
        Element element = findElement(location, "Window", identifier);

        // A missing Window returns null rather than throwing.
        if (element == null) {
            return null;
        }

        String title = null;
        if (element.hasAttribute("title")) {
            title = getTranslation(element.getAttribute("title"), xliffDoc, language);
        }

        // Both alignments default to 0, the value of SwingConstants.CENTER, when the attribute is
        // absent.
        int halign = 0;
        if (element.hasAttribute("halign")) {
            try {
                // The attribute is upper-cased and looked up by enum name, so "left" gives
                // SwingConstants.LEFT and "middle" gives the same value as "center". An unknown
                // name makes valueOf throw, and that is rewrapped.
                halign = Alignment.valueOf(element.getAttribute("halign").toUpperCase()).getValue();
            }
            catch (Exception ex) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a valid 'halign' property.", ex);
            }
        }

        int valign = 0;
        if (element.hasAttribute("valign")) {
            try {
                valign = Alignment.valueOf(element.getAttribute("valign").toUpperCase()).getValue();
            }
            catch (Exception ex) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a valid 'valign' property.", ex);
            }
        }

        Element childImage = XMLUtil.getChildElementWithAttributeValue(element, "Image", "ident", "image");
        // The icon is the child Image with ident image. Its uri attribute is optional, since
        // getImageResource returns null when the attribute is absent.
        ResourceData icon = childImage != null ? getImageResource(childImage, "uri", location, identifier) : null;
        Boolean sizedToContent = null;
        if (element.hasAttribute("sizedToContent")) {
            // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" give false;
            // an absent attribute leaves null.
            sizedToContent = Boolean.valueOf(element.getAttribute("sizedToContent"));
        }

        Boolean sizeAdjustable = null;
        if (element.hasAttribute("sizeAdjustable")) {
            sizeAdjustable = Boolean.valueOf(element.getAttribute("sizeAdjustable"));
        }

        DimensionResource initialSize = null;
        // Initial, max and min sizes are child Dimension elements told apart by ident. Each is
        // optional, but any that exists must define both width and height.
        Element initial = XMLUtil.getChildElementWithAttributeValue(element, "Dimension", "ident", "initial");

        if (initial != null) {
            if (!initial.hasAttribute("width")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'width' attribute for the 'initialSize' Dimension");
            }

            if (!initial.hasAttribute("height")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'height' attribute for the 'initialSize' Dimension");
            }

            initialSize = new DimensionResource(initial.getAttribute("width"), initial.getAttribute("height"));
        }

        DimensionResource maxSize = null;
        Element max = XMLUtil.getChildElementWithAttributeValue(element, "Dimension", "ident", "max");

        if (max != null) {
            if (!max.hasAttribute("width")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'width' attribute for the 'maxSize' Dimension");
            }

            if (!max.hasAttribute("height")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'height' attribute for the 'maxSize' Dimension");
            }

            maxSize = new DimensionResource(max.getAttribute("width"), max.getAttribute("height"));
        }

        DimensionResource minSize = null;
        Element min = XMLUtil.getChildElementWithAttributeValue(element, "Dimension", "ident", "min");

        if (min != null) {
            if (!min.hasAttribute("width")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'width' attribute for the 'minSize' Dimension");
            }

            if (!min.hasAttribute("height")) {
                throw new ResourceRetrievalException("Window '" + location + "' ident '" + identifier
                        + "' does not define a 'height' attribute for the 'minSize' Dimension");
            }

            minSize = new DimensionResource(min.getAttribute("width"), min.getAttribute("height"));
        }

        // The decoration block is optional; when present it is read with the same XLIFF document
        // and language as the window title.
        Element decorationElement = XMLUtil.getChildElement(element, "NativeFrameDecorations");

        FrameDecoration frameDecoration = decorationElement == null ? null : readNativeFrameDecoration(decorationElement, xliffDoc, language);

        return new WindowResource(title, icon, halign, valign, sizedToContent, sizeAdjustable, initialSize, maxSize,
                minSize, frameDecoration);
    }

    /**
     * Builds one border line from Property children of a BorderLine element. BorderStyle is always
     * required, and LineStyle is required unless the style is EMPTY. A LINE style also needs
     * Thickness and Color, and a BEVEL style needs four colors; any other style passes every
     * branch and yields null.
     */
    private static BorderLineResource makeBorderLine(Element borderLineElement) {
        BorderLineResource borderLine = null;
        String borderStyleString = getPropertyResource(borderLineElement, "BorderStyle", null);

        if (borderStyleString == null) {
            throw new ResourceRetrievalException("The BorderLine resource must define a "
                    + "'BorderStyle' property");
        }

        BorderLineResource.BorderStyle borderStyle = BorderLineResource.BorderStyle.forName(borderStyleString);
        BorderLineResource.LineStyle lineStyle = null;

        // LineStyle is read for every style except EMPTY, BEVEL included, which passes it on to
        // createBeveledBorderLine.
        if (!BorderLineResource.BorderStyle.EMPTY.equals(borderStyle)) {
            String lineStyleString = getPropertyResource(borderLineElement, "LineStyle", null);

            if (lineStyleString == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'LineStyle' property");
            }

            lineStyle = BorderLineResource.LineStyle.forName(lineStyleString);
        }

        if (BorderLineResource.BorderStyle.LINE.equals(borderStyle)) {
            String thickness = getPropertyResource(borderLineElement, "Thickness", null);
            String colorValue = getPropertyResource(borderLineElement, "Color", null);

            if (thickness == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'Thickness' property");
            }

            if (colorValue == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'Color' property");
            }

            ColorResource color = new ColorResource(colorValue);
            // Thickness is parsed with Integer.valueOf outside any catch, so text such as "2px"
            // propagates as NumberFormatException rather than ResourceRetrievalException.
            borderLine = BorderLineResource.createSingleBorderLine(color, lineStyle, Integer.valueOf(thickness),
                    true);
        }

        // EMPTY insets are optional integers that each default to 0, so a BorderLine defining only
        // BorderStyle EMPTY gives insets 0, 0, 0, 0. This check pairs with BEVEL, while LINE is
        // tested on its own above.
        if (BorderLineResource.BorderStyle.EMPTY.equals(borderStyle)) {
            int top = getIntPropertyResource(borderLineElement, "top", 0);
            int left = getIntPropertyResource(borderLineElement, "left", 0);
            int bottom = getIntPropertyResource(borderLineElement, "bottom", 0);
            int right = getIntPropertyResource(borderLineElement, "right", 0);
            borderLine = BorderLineResource.createEmptyBorderLine(top, left, bottom, right);
        }
        else if (BorderLineResource.BorderStyle.BEVEL.equals(borderStyle)) {
            String highlightOuterColorValue = getPropertyResource(borderLineElement, "HighlightOuterColor", null);
            String highlightInnerColorValue = getPropertyResource(borderLineElement, "HighlightInnerColor", null);
            String shadowOuterColorValue = getPropertyResource(borderLineElement, "ShadowOuterColor", null);
            String shadowInnerColorValue = getPropertyResource(borderLineElement, "ShadowInnerColor", null);

            if (highlightOuterColorValue == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'HighlightOuterColor' property");
            }

            if (highlightInnerColorValue == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'HighlightInnerColor' property");
            }

            if (shadowOuterColorValue == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'ShadowOuterColor' property");
            }

            if (shadowInnerColorValue == null) {
                throw new ResourceRetrievalException("The BorderLine resource must define a "
                        + "'ShadowInnerColor' property");
            }

            // Thickness is not read for BEVEL; the final argument is fixed at 1.
            borderLine = BorderLineResource.createBeveledBorderLine(new ColorResource(highlightOuterColorValue),
                    new ColorResource(highlightInnerColorValue), new ColorResource(shadowOuterColorValue),
                    new ColorResource(shadowInnerColorValue), lineStyle, 1);
        }

        return borderLine;
    }

    /**
     * Reads the contents of the <code>ZipInputStream</code>.
     * <p/>
     * The precondition of this method is that <code>zipInputStream</code>
     * is currently pointing to a <code>ZipEntry</code>.
     * <p/>
     * The postcondition is that the current entry of <code>zipInputStream</code>
     * has been read to its end.
     *
     * @param zipInputStream
     *            The <code>ZipInputStream</code> currently pointing to an
     *            entry.
     *
     * @return The <code>byte[]</code> of data which the entry represents, empty
     *         if the data is zero length.
     *
     * @throws IOException
     *             Thrown if there is an error reading from the stream.
     *
     * @throws IllegalArgumentException
     *             Thrown if zipInputStream is <code>null</code>.
     */
    private static byte[] readCurrentEntry(ZipInputStream zipInputStream) throws IOException {
        if (zipInputStream == null) {
            throw new IllegalArgumentException("Null: zipInputStream");
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Reads at most 1000 bytes per call until read returns -1 at the end of the current entry.
        // A 2500-byte entry takes at least three reads, and an empty entry gives a zero-length
        // array.
        byte[] tempArray = new byte[1000];
        int n = zipInputStream.read(tempArray);

        while (n > -1) {
            baos.write(tempArray, 0, n);
            n = zipInputStream.read(tempArray);
        }

        return baos.toByteArray();
    }

    /**
     * Variant without translation: a title of the getText( form is returned unchanged.
     */
    public FrameDecoration readNativeFrameDecoration(Element element) {
        return readNativeFrameDecoration(element, null, null);
    }

    public FrameDecoration readNativeFrameDecoration(Element element, @Nullable Document xliffDoc,
                                                     @Nullable ResourceLanguage language) {
        // The title comes from a Property child with ident Title, and its absence is an error; the
        // message names the element's own node name.
        Element titleElement = XMLUtil.getChildElementWithAttributeValue(element, "Property", "ident", "Title");

        if (titleElement == null) {
            throw new ResourceRetrievalException("NativeFrameDecorations for window '" + element.getNodeName()
                    + "' does not define a 'title' attribute");
        }

        String title = getTranslation(titleElement.getAttribute("value"), xliffDoc, language);
        FrameDecoration frameDecoration = new FrameDecoration(title);
        // Add icons associated with this frame
        Element[] children = XMLUtil.getChildElements(element, "Image");

        for (Element child : children) {
            String size = child.getAttribute("ident");
            // Each Image child's ident names the icon size, and its uri is upper-cased to match
            // the byte map keys. The image is resolved before the size is checked, so an unknown
            // URI is reported ahead of a bad size name.
            String uri = child.getAttribute("uri").toUpperCase();
            final ResourceData image;

            // Same delegation rule as getImageResource: with delegation on and a delegate set,
            // local bytes are never consulted.
            if (delegateImageReferences && delegate != null) {
                image = delegate.getImageResourceByURI(uri);
            }
            else {
                if (byteArrayMap.containsKey(uri)) {
                    image = new FileResourceData(byteArrayMap.get(uri), uri);
                }
                else {
                    throw new ResourceRetrievalException("The Native Resource '" + frameDecoration.getTitle()
                            + "' attribute makes reference to '" + uri + "' which is not contained in the resource "
                            + "provider.");
                }
            }

            // A null from IconSize.forName marks an unknown size name and is turned into an
            // exception.
            FrameDecoration.IconSize iconSize = FrameDecoration.IconSize.forName(size);

            if (iconSize == null) {
                throw new ResourceRetrievalException("The Native Resource '" + frameDecoration.getTitle()
                        + "' attribute makes reference to an invalid image size = '" + size + "'.");
            }

            frameDecoration.addImage(iconSize, image);
        }

        return frameDecoration;
    }

    @Override
    public void setDelegate(ResourceProvider delegate) {
        // The delegate is used for image attributes only when the constructor's
        // delegateImageReferences flag was true; getImageResourceByURI never consults it.
        this.delegate = delegate;
    }

    private static String getXliffResource(String key, Document xliffDoc, String lang) {
        if (xliffDoc == null) {
            throw new ResourceRetrievalException("A translation key was found but the XLIFF document is null");
        }

        StringBuilder xliffXpath = new StringBuilder("/xliff/file/body/trans-unit[@id='");
        xliffXpath.append(key);
        xliffXpath.append("']");

        // Built before the language branch, so the fallback is always the unit's source whatever
        // the language.
        String enuPath = xliffXpath + "/source";

        if ("ENU".equals(lang)) {
            xliffXpath.append("/source");
        }
        else {
            xliffXpath.append("/alt-trans/target[@lang='");
            xliffXpath.append(lang);
            xliffXpath.append("']");
        }

        // Clears any state left in the shared evaluator by an earlier lookup.
        xpath.reset();
        Node xliffNode = null;

        try {
            Object o = xpath.evaluate(xliffXpath.toString(), xliffDoc, XPathConstants.NODE);

            // A null result means no node matched. The fallback is skipped for ENU because its
            // first query already targeted the source.
            if (o == null && !"ENU".equals(lang)) {
                o = xpath.evaluate(enuPath, xliffDoc, XPathConstants.NODE);
            }

            if (o != null) {
                xliffNode = (Node) o;
            }
        }
        catch (XPathExpressionException e) {
            throw new ResourceRetrievalException("There was an error evaluating the xpath.", e);
        }

        // Reached with null only when neither query matched; the message shows the first query's
        // path. On success, ~{~ and ~}~ turn back into braces and each ${newLine} becomes CR LF,
        // so "A~{~0~}~${newLine}B" becomes "A{0}", then CR LF, then "B".
        if (xliffNode == null) {
            throw new ResourceRetrievalException("The element path was not found in the XLIFF.  Path: " + xliffXpath);
        }

        // Restore the escaped literal curly braces.
        String textContent = xliffNode.getTextContent().replaceAll("~\\{~", "{").replaceAll("~\\}~", "}");

        // Put back the linebreak string with a carriage return.
        return textContent.replaceAll("\\$\\{newLine\\}", "\r\n");
    }

    /**
     * Maps halign and valign names, compared after upper-casing, to Swing alignment constants;
     * MIDDLE is an alias giving the same value as CENTER.
     */
    private enum Alignment {
        BOTTOM(SwingConstants.BOTTOM), CENTER(SwingConstants.CENTER), LEFT(SwingConstants.LEFT),
        MIDDLE(SwingConstants.CENTER), RIGHT(SwingConstants.RIGHT), TOP(SwingConstants.TOP);

        private final int constant;

        Alignment(int constant) {
            this.constant = constant;
        }

        int getValue() {
            return constant;
        }
    }

    /**
     * Holds archive bytes by reference, so every instance for one URI shares the byte map's array.
     * path is the upper-cased URI, or null when fetched by getImageResourceByURI.
     */
    private static final class FileResourceData implements ResourceData {
        private final String path;
        private final byte[] bytes;

        private FileResourceData(byte[] bytes, @Nullable String path) {
            this.path = path;
            this.bytes = bytes;
        }

        @Override
        public byte[] getBytes() {
            return bytes;
        }

        @Override
        public String getDescription() {
            return path;
        }
    }

    private static String getTranslation(String key, @Nullable Document xliffDoc,
                                         @Nullable ResourceLanguage language) {
        final Matcher m = TRANSLATION_KEY_PATTERN.matcher(key);

        // Translates only when an XLIFF document and a language are both given and the value
        // begins with getText(. Otherwise the value, getText( text included, comes back unchanged.
        // With both given, "getText(btn.ok)" is looked up as "btn.ok" under the language's ID.
        return null != xliffDoc && null != language && m.find() ?
                getXliffResource(m.group(1), xliffDoc, language.getID()) :
                key;
    }

    /**
     * Lets getResources call the right getter for an element name without reflection. Each type
     * implements both forms, and the second carries the XLIFF document and language.
     */
    private interface ResourceMethodInvoker<T> {

        T getResource(XMLResourceProvider rc, String location, String identifier);

        T getResource(XMLResourceProvider rc, String location, String identifier, Document xliffDoc, ResourceLanguage language);
    }
}
