/*
 * Builds the layered resource lookup used during test delivery. A chained provider holds component
 * providers under integer priority keys, and a cached provider wraps that chain; every lookup
 * method here forwards to the cache. A static initializer parses one XLIFF document from the
 * system class loader when the class loads, and lookups that take no document or language pass
 * that shared document and the current active language. The constructor fills the chain in a fixed
 * order because the forced-language and layout settings are read from the chain itself. Changing
 * color scheme or language changes the chain, clears the cache and points the chain's delegate
 * back at this object.
 */
package vue.exam.core.resource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * Default implementation of {@link TestDeliveryResourceProvider}. The default
 * implementation allows for runtime customization via color schemes and
 * language providers.
 */
public final class DefaultTestDeliveryResourceProvider implements TestDeliveryResourceProvider {
    private static final Category LOG = Logger.getLogger(DefaultTestDeliveryResourceProvider.class);

    /**
     * Keys under which each component provider is added to the chain; setColorScheme removes the
     * color provider by key 30, and setLanguage adds under key 40 on every change of language.
     */
    private static final int PRIORITY_CUSTOM_CONTAINER = 10;
    private static final int PRIORITY_DRIVER_SCRIPT = 15;
    private static final int PRIORITY_LAYOUT_CONTAINER = 20;
    private static final int PRIORITY_COLOR_CONTAINER = 30;
    private static final int PRIORITY_LANGUAGE_CONTAINER = 40;
    private static final int PRIORITY_DEFAULT_CONTAINER = 50;

    /**
     * Combined with the directory below, this gives the class-path resource
     * vue/exam/core/resource/language/Strings.xlf.
     */
    private static final String XLIFF_FILE_NAME = "Strings.xlf";
    /**
     * Starts null, so the first setColorScheme call never takes the early return, since
     * equals(null) is false.
     */
    private ColorScheme activeColorScheme;
    /**
     * Null until the constructor's first setLanguage call; after that it is the language supplied
     * to all one-argument localized lookups.
     */
    private ResourceLanguage activeLanguage;
    /**
     * Static and assigned once, so every instance shares the same parsed document.
     */
    private static final Document xliffDocument;
    private final ChainedResourceProvider chainedResourceProvider =
        new ChainedResourceProvider();
    /**
     * The cache reads through the chain, so it must be cleared whenever the chain's contents
     * change, or stale entries from an old language or scheme would be returned.
     */
    private final CachedResourceProvider cachedResourceProvider =
        new CachedResourceProvider(this.chainedResourceProvider);
    /**
     * Kept so language and color providers can be created after construction.
     */
    private final ResourceProviderFactory factory;

    private static final String XLIFF_DIR_PATH = "vue/exam/core/resource/language/";
    private static final String XLIFF_FILE_PATH = XLIFF_DIR_PATH + XLIFF_FILE_NAME;

    static {

        // A missing resource throws from the static initializer, which surfaces as an
        // ExceptionInInitializerError and leaves the class unusable.
        final URL xliffData = ClassLoader.getSystemClassLoader().getResource(XLIFF_FILE_PATH);
        // A local is needed because the static final field may be assigned only once, after
        // parsing succeeds.
        Document document = null;
        if (xliffData == null || xliffData.getPath() == null ){
            throw new ResourceRetrievalException("Invalid resource path: " + XLIFF_FILE_PATH);
        }

        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities are never resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final DocumentBuilder db = dbf.newDocumentBuilder();
            // try-with-resources closes the stream even when parsing throws.
            try (final InputStream is = new BufferedInputStream(xliffData.openStream())) {
                document = db.parse(is);
            }
        } catch (final IOException ex) {
            throw new ResourceRetrievalException("Unable to access XLIFF resource map", ex);
        } catch (final SAXException ex) {
            throw new ResourceRetrievalException("Unable to parse XLIFF resource map", ex);
        } catch (ParserConfigurationException ex) {
            throw new ResourceRetrievalException("Parser Configuration Exception", ex);
        }

        xliffDocument = document;
    }

    /**
     * Initializes the resource provider for test delivery.
     *
     * @param language The initial language of the test delivery.
     * @param factory  The resource provider factory for dependent resource providers.
     */
    public DefaultTestDeliveryResourceProvider(final @NotNull ResourceLanguage language, final @NotNull
        ResourceProviderFactory factory) {
        // The factory must be assigned before setLanguage, which uses it to make the language
        // provider.
        this.factory = factory;

        final ResourceProvider defaultContainer = factory.makeDefaultResourceProvider();
        this.chainedResourceProvider.add(defaultContainer, PRIORITY_DEFAULT_CONTAINER);

        // activeLanguage is still null here, so the check in setLanguage always passes and a
        // language provider is always added.
        setLanguage(language);

        //
        // instantiate the driver script container
        //
        final ResourceProvider driverScriptResourceProvider =
            factory.makeDeliveryScriptResourceProvider();
        this.chainedResourceProvider.add(driverScriptResourceProvider, PRIORITY_DRIVER_SCRIPT);

        //
        // instantiate the exam specific container
        //
        final ResourceProvider examContainer = factory.makeAssessmentResourceProvider();
        // A null assessment provider means no deployment-specific resources, so nothing is added
        // under key 10.
        if (examContainer != null) {
            this.chainedResourceProvider.add(examContainer, PRIORITY_CUSTOM_CONTAINER);
        }

        // The delegate is set only once the initial providers are in place.
        this.chainedResourceProvider.setDelegate(this);

        this.activeColorScheme = null;

        //
        // Override language based on assessment (unless missing or an empty string)
        //
        final String deliveryLanguage =
            this.chainedResourceProvider.getPropertyResource("System.UserInterface",
                "ForcedDeliveryLanguage");
        // A missing or empty value keeps the constructor's language. Otherwise fromID is called
        // with a null default, so an unknown ID throws NoSuchElementException and construction
        // fails: "enu" gives ENGLISH_US, while an unlisted code throws.
        if (deliveryLanguage != null && !deliveryLanguage.isEmpty()) {
            // If the forced language equals the current one, setLanguage changes nothing.
            setLanguage(ResourceLanguage.fromID(deliveryLanguage, null));
        }

        //
        // check for a layout container
        //
        final String layout = this.chainedResourceProvider.getPropertyResource("System.UserInterface", "layout");
        // An absent value or "standard" in any case, such as "Standard", means no layout
        // container. Any other name is passed to the factory as given.
        if (layout != null && !"standard".equalsIgnoreCase(layout)) {
            final ResourceProvider layoutContainer =
                factory.makeLayoutResourceProvider(layout);
            // An unknown layout name is fatal rather than falling back to the standard layout.
            if (layoutContainer == null) {
                throw new IllegalStateException(String.format(
                    "Layout resource provider '%s' could not be loaded", layout));
            }
            this.chainedResourceProvider.add(layoutContainer, PRIORITY_LAYOUT_CONTAINER);
        }
    }


    @Override
    public BorderResource getBorderResource(final String location, final String identifier) {
        return cachedResourceProvider.getBorderResource(location, identifier);
    }

    @Override
    public ButtonResource getButtonResource(String location, String identifier) {
        // One-argument localized lookups fill in the shared XLIFF document and the language that
        // is active at call time. The four-argument forms forward the caller's document and
        // language unchanged.
        return cachedResourceProvider.getButtonResource(location, identifier, xliffDocument, activeLanguage);
    }

    @Override
    public ButtonResource getButtonResource(String location, String identifier, Document xliffDocument, ResourceLanguage lang) {
        return cachedResourceProvider.getButtonResource(location, identifier, xliffDocument, lang);
    }

    @Override
    public ColorResource getColorResource(final String location,
                                          final String identifier,
                                          final boolean allowNone) {
        return cachedResourceProvider.getColorResource(location, identifier, allowNone);
    }

    @Override
    public ResourceProvider getDelegate() {
        // Answers with the cache's delegate, not with the chain or this object.
        return cachedResourceProvider.getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource(final String location, final String identifier) {
        return cachedResourceProvider.getDimensionResource(location, identifier);
    }

    @Override
    public FontResource getFontResource(final String location, final String identifier) {
        return cachedResourceProvider.getFontResource(location, identifier);
    }

    @Override
    public ResourceData getImageResource(final String location, final String identifier) {
        return cachedResourceProvider.getImageResource(location, identifier);
    }

    @Override
    public ResourceData getImageResourceByURI(final String uri) {
        return cachedResourceProvider.getImageResourceByURI(uri);
    }

    @Override
    public InputEventsResource getInputEvents(final String location, final String identifier){
        return cachedResourceProvider.getInputEvents(location, identifier);
    }

    @Override
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass) {
        // activeLanguage is read on each call, so the call after setLanguage already resolves in
        // the new language.
        return this.cachedResourceProvider.getResources(location, resourceTypeClass, xliffDocument, activeLanguage);
    }

    @Override
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass, Document xliffDocument, ResourceLanguage lang) {
        return this.cachedResourceProvider.getResources(location, resourceTypeClass, xliffDocument, lang);
    }

    @Override
    public Message getMessageResource(String location, String identifier) {
        return cachedResourceProvider.getMessageResource(location, identifier, xliffDocument, activeLanguage);
    }

    @Override
    public Message getMessageResource(String location, String identifier, Document xliffDocument, ResourceLanguage lang) {
        return cachedResourceProvider.getMessageResource(location, identifier, xliffDocument, lang);
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String location, final String identifier) {
        return cachedResourceProvider.getOrderedPropertyListResource(location, identifier);
    }

    @Override
    public String getPropertyResource(String location, String identifier) {
        return cachedResourceProvider.getPropertyResource(location, identifier, xliffDocument, activeLanguage);
    }

    @Override
    public String getPropertyResource(String location, String identifier, Document document, ResourceLanguage language) {
        return cachedResourceProvider.getPropertyResource(location, identifier, document, language);
    }

    @Override
    public WebProvider getWebMaterialProvider(String location, String providerID) {
        return cachedResourceProvider.getWebMaterialProvider(location, providerID);
    }

    @Override
    public WindowResource getWindowResource(final String location, final String identifier) {
       return cachedResourceProvider.getWindowResource(location, identifier, xliffDocument, activeLanguage);
    }

    @Override
    public WindowResource getWindowResource(final String location, final String identifier, Document document, ResourceLanguage language) {
       return cachedResourceProvider.getWindowResource(location, identifier, document, language);
    }

    @Override
    public InputStream getResourceAsStream(final String uri) {
        return this.cachedResourceProvider.getResourceAsStream(uri);
    }

    @Override
    public void setColorScheme(final @NotNull ColorScheme colorScheme) {
        // Reapplying the current scheme returns early and keeps the cache intact.
        if (colorScheme.equals(this.activeColorScheme)) {
            return;
        }

        this.activeColorScheme = colorScheme;

        // A default scheme removes the color provider so lookups no longer reach it. A non-default
        // scheme gets a provider built with this object as its base, so it can read the base
        // resources through the full lookup path.
        if (colorScheme.isDefault()) {
            this.chainedResourceProvider.remove(PRIORITY_COLOR_CONTAINER);
            // Both branches clear the cache; otherwise colors cached under the previous scheme
            // would still be served.
            this.cachedResourceProvider.clear();
        } else {
            final ResourceProvider provider = this.factory.makeColorResourceProvider(colorScheme, this);
            this.chainedResourceProvider.add(provider, PRIORITY_COLOR_CONTAINER);
            this.cachedResourceProvider.clear();
        }

        // The delegate is reset after every change to the chain, in both branches.
        this.chainedResourceProvider.setDelegate(this);
    }

    @Override
    public void setDelegate(final ResourceProvider delegate) {
        // The delegate is fixed internally, so outside callers cannot replace it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLanguage(final @NotNull ResourceLanguage language) {
        // An equal language rebuilds nothing and keeps the cache.
        if (!language.equals(this.activeLanguage)) {
            this.activeLanguage = language;

            final ResourceProvider provider = factory.makeLanguageResourceProvider(language);

            // A new language provider is made and added under key 40 on each change.
            this.chainedResourceProvider.add(provider, PRIORITY_LANGUAGE_CONTAINER);
            // Clearing drops cached strings localized in the previous language.
            this.cachedResourceProvider.clear();
            this.chainedResourceProvider.setDelegate(this);
        }
    }

    @Override
    public void validateColorSchemes(final @NotNull Collection<ColorScheme> customColorSchemes) {
        // The count is logged only for a non-empty collection; an empty one logs nothing and
        // validates nothing.
        if (!customColorSchemes.isEmpty()) {
            LOG.info("Detected [" + customColorSchemes.size() +
                "] color accommodation color schemes");
        }

        for (ColorScheme scheme : customColorSchemes) {
            // Default schemes are skipped. Custom schemes are checked against the cached provider,
            // which is the full current chain, and the valid message is logged only after
            // validateColorScheme returns normally.
            if (!scheme.isDefault()) {
                this.factory.validateColorScheme(this.cachedResourceProvider, scheme);
                LOG.info("The color scheme \"" + scheme + "\" is valid");
            }
        }
    }

}
