package vue.exam.core.resource;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * Interface for a provider of test delivery resources such as images, messages and
 * behaviors.
 */
public interface ResourceProvider {

    BorderResource getBorderResource(String resourceLocation, String resourceIdentifier);

    /**
     * The two-argument button, message, property, window and getResources lookups leave the
     * document and language to the provider. The four-argument forms take both from the caller, so
     * one call can read another language without changing the provider's active language.
     */
    ButtonResource getButtonResource(String resourceLocation, String resourceIdentifier);

    ButtonResource getButtonResource(String resourceLocation, String resourceIdentifier,
                                     Document xliffDocument, ResourceLanguage language);

    ColorResource getColorResource(String resourceLocation, String resourceIdentifier,
                                   boolean fallBackToMaterialColor);

    /**
     * A provider may refuse setDelegate. DefaultTestDeliveryResourceProvider does, throwing
     * UnsupportedOperationException.
     */
    ResourceProvider getDelegate();

    DimensionResource getDimensionResource(String resourceLocation, String resourceIdentifier);

    FontResource getFontResource(String resourceLocation, String resourceIdentifier);

    /**
     * Locate an image resource based on the resource location and resource identifier
     * specified.
     *
     * @param resourceLocation   The location (or path) of the resource.
     * @param resourceIdentifier The identifier name of the resource.
     * @return                   The image resource or <null>null</null> if a resource
     *                           matching these parameters cannot be found.
     */
    ResourceData getImageResource(String resourceLocation, String resourceIdentifier);

    /**
     * Locate an image resource based on the URI of the resource.
     *
     * @param uri   The URI of the resource (a URL or resource path).
     * @return       The image resource or <null>null</null> if a resource matching
     *               this URI cannot be found.
     */
    ResourceData getImageResourceByURI(String uri);

    InputEventsResource getInputEvents(String resourceLocation, String resourceIdentifier);

    <T> Map<String,T> getResources(final String resourceLocation, final Class<T> resourceTypeClass);

    <T> Map<String,T> getResources(final String resourceLocation, final Class<T> resourceTypeClass, Document xliffDocument,
                                   ResourceLanguage language);

    Message getMessageResource(String resourceLocation, String resourceIdentifier);

    Message getMessageResource(String resourceLocation, String resourceIdentifier,
                               Document xliffDocument, ResourceLanguage language);

    List<String> getOrderedPropertyListResource(String resourceLocation, String resourceIdentifier);

    /**
     * Get a property value from the XLIFF file, filtered to the exam's language.
     *
     * @param resourceLocation   The XLIFF file
     * @param resourceIdentifier The property identifier
     * @return String value if found, otherwise null
     */
    String getPropertyResource(String resourceLocation, String resourceIdentifier);

    /**
     * Get a property value from the XLIFF file, filtered to the specified language.
     *
     * @param resourceLocation   The XLIFF file
     * @param resourceIdentifier The property identifier
     * @param doc    A known instance of the XLIFF Document.
     * @param lang   The language used to filter the XLIFF file.
     * @return String value if found, otherwise null
     */
    String getPropertyResource(String resourceLocation, String resourceIdentifier,
                               Document doc, ResourceLanguage lang);

    WebProvider getWebMaterialProvider(String providerLocation, String providerIdentifier);

    WindowResource getWindowResource(String resourceLocation, String resourceIdentifier);

    WindowResource getWindowResource(String resourceLocation, String resourceIdentifier,
                                     Document xliffDocument, ResourceLanguage language);


    InputStream getResourceAsStream(String path);

    void setDelegate(ResourceProvider delegate);
}
