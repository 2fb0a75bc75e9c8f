package vue.exam.core.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 * {@link ResourceProvider} that wraps multiple provider instances and delegates
 * operations to each until the first successful lookup.
 */
public final class ChainedResourceProvider implements ResourceProvider
{

    /**
     * Mapping of delegate resource providers to a priority. The lower the
     * number, the higher priorty.
     */
    private final Map<Integer, ResourceProvider> delegateMap;

    /**
     * Constructs the chained resource provider.
     *
     */
    public ChainedResourceProvider()
    {
        // A TreeMap keeps keys in ascending order, so every loop over keySet tries the lowest
        // number, the highest priority, first. Keys may be any int, including zero and negatives,
        // since add does not check them.
        this.delegateMap = new TreeMap<>();
    }

    /**
     * Get the {@link BorderResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link BorderResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public BorderResource getBorderResource(String location, String identifier)
    {
        BorderResource border;
        ResourceProvider delegate;

        border = null;
        // Only ResourceNotFoundException moves the search on to the next delegate; any other
        // exception leaves the method at once. A delegate that returns null is also passed over.
        // With no delegates the loop does not run and the lookup throws.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                border = delegate.getBorderResource(location, identifier);
                if (border != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        // Reached when every delegate either returned null or threw not found. In that case the
        // variable holds the last delegate's null, or the initial null.
        if (border == null)
        {
            throw new ResourceNotFoundException("border", location, identifier);
        }

        return border;
    }

    /**
     * Get the {@link ButtonResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link ButtonResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public ButtonResource getButtonResource(String location, String identifier)
    {
        ButtonResource button;
        ResourceProvider delegate;

        button = null;
        // Same first-non-null order as getBorderResource.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                button = delegate.getButtonResource(location, identifier);
                if (button != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (button == null)
        {
            throw new ResourceNotFoundException("button", location, identifier);
        }

        return button;
    }

    /**
     * Get the {@link ButtonResource} stored in the resource with the specified
     * string ID for the specified language.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @param xliffDoc The XLIFF document based resources to use.
     * @param language The resource language to use.
     * @return The {@link ButtonResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public ButtonResource getButtonResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
    {
        ButtonResource button;
        ResourceProvider delegate;

        button = null;
        // xliffDoc and language go to each delegate unchanged. The language is also added to the
        // exception when nothing is found.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                button = delegate.getButtonResource(location, identifier, xliffDoc, language);
                if (button != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (button == null)
        {
            throw new ResourceNotFoundException("button", location, identifier, language);
        }

        return button;
    }

    /**
     * Get the {@link ColorResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @param allowNone Whether null is returned instead of throwing an
     * exception when no color is found.
     * @return The {@link ColorResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found and
     * none is not allowed.
     */
    @Override
    public ColorResource getColorResource(String location, String identifier, boolean allowNone)
    {
        ColorResource color;
        ResourceProvider delegate;

        color = null;
        // allowNone is forwarded, so a delegate may return null instead of throwing. The search
        // then continues with the next delegate.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                color = delegate.getColorResource(location, identifier, allowNone);
                if (color != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        // With allowNone set, a color found nowhere comes back as null rather than as an
        // exception.
        if ((color == null) && (!allowNone))
        {
            throw new ResourceNotFoundException("color", location, identifier);
        }

        return color;
    }

    /**
     * Get the delegate of the resource provider stored at priority zero.
     *
     * @return The delegate of the provider at priority zero.
     */
    @Override
    public ResourceProvider getDelegate()
    {
        // Only the provider under key 0 answers here, whatever else is in the chain. remove
        // rejects zero, so that provider changes only when add replaces it.
        return delegateMap.get(0).getDelegate();
    }

    /**
     * Get the {@link DimensionResource} stored in the resource with the
     * specified string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link DimensionResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public DimensionResource getDimensionResource(String location, String identifier)
    {
        DimensionResource dimension;
        ResourceProvider delegate;

        dimension = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                dimension = delegate.getDimensionResource(location, identifier);
                if (dimension != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (dimension == null)
        {
            throw new ResourceNotFoundException("dimension", location, identifier);
        }

        return dimension;
    }

    /**
     * Get the {@link FontResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link FontResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public FontResource getFontResource(String location, String identifier)
    {
        FontResource font;
        ResourceProvider delegate;

        font = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                font = delegate.getFontResource(location, identifier);
                if (font != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (font == null)
        {
            throw new ResourceNotFoundException("font", location, identifier);
        }

        return font;
    }

    /**
     * Get the image {@link ResourceData} stored in the resource with the
     * specified string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link ResourceData} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public ResourceData getImageResource(String location, String identifier)
    {
        ResourceData image;
        ResourceProvider delegate;

        image = null;
        // The first delegate holding the image wins, even when a later one holds a different image
        // under the same identifier.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                image = delegate.getImageResource(location, identifier);
                if (image != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (image == null)
        {
            throw new ResourceNotFoundException("image", location, identifier);
        }

        return image;
    }

    /**
     * Get the {@link ResourceData} stored in the specified URI.
     *
     * @param uri Any URI that resolves to an image file.
     * @return The {@link ResourceData} stored in the specified URI.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public ResourceData getImageResourceByURI(String uri)
    {
        ResourceData image;
        ResourceProvider delegate;

        image = null;
        // Lookups by URI report the literal "URI" in place of a location when they fail.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                image = delegate.getImageResourceByURI(uri);
                if (image != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (image == null)
        {
            throw new ResourceNotFoundException("image", "URI", uri);
        }

        return image;
    }

    /**
     * Get the {@link InputEventsResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link InputEventsResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public InputEventsResource getInputEvents(String location, String identifier)
    {
        InputEventsResource result;
        ResourceProvider delegate;

        // Returns from inside the loop instead of breaking. The outcome matches the other getters:
        // the first non-null result, otherwise not found.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                result = delegate.getInputEvents(location, identifier);
                if (result != null)
                {
                    return result;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        throw new ResourceNotFoundException("InputEvents", location, identifier);
    }

    /**
     * Get the ordered property list stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The ordered property list stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public List<String> getOrderedPropertyListResource(String location, String identifier)
    {
       List<String> result;
       ResourceProvider delegate;

       // Returns the first non-null list as the delegate gave it. Lists from different delegates
       // are never merged, unlike getResources.
       for (int priority : delegateMap.keySet())
       {
           delegate = delegateMap.get(priority);
           try
           {
               result = delegate.getOrderedPropertyListResource(location, identifier);
               if (result != null)
               {
                   return result;
               }
           }
           catch (ResourceNotFoundException ignore)
           {
               // Ignore and allow exception to be thrown after loop.
           }
       }

       throw new ResourceNotFoundException("orderedPropertyList", location, identifier);
    }

    /**
     * Get the message stored in the resource with the specified string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The message stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public Message getMessageResource(String location, String identifier)
    {
        Message message;
        ResourceProvider delegate;

        message = null;
        // Same search order as the other single-resource getters. The message type itself is not
        // checked here.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                message = delegate.getMessageResource(location, identifier);
                if (message != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (message == null)
        {
            throw new ResourceNotFoundException("message", location, identifier);
        }

        return message;
    }

    /**
     * Get the message stored in the resource with the specified string ID for
     * the specified language.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @param xliffDoc The XLIFF document based resources to use.
     * @param language The resource language to use.
     * @return The message stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public Message getMessageResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
    {
        Message message;
        ResourceProvider delegate;

        message = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                message = delegate.getMessageResource(location, identifier, xliffDoc, language);
                if (message != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (message == null)
        {
            throw new ResourceNotFoundException("message", location, identifier, language);
        }

        return message;
    }

    /**
     * Get the string stored in the resource with the specified string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link String} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public String getPropertyResource(String location, String identifier)
    {
        String property;
        ResourceProvider delegate;

        property = null;
        // A property only counts as found when it is non-null. Whether an empty string counts as
        // found depends on the delegate.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                property = delegate.getPropertyResource(location, identifier);
                if (property != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (property == null)
        {
            throw new ResourceNotFoundException("property", location, identifier);
        }

        return property;
    }

    /**
     * Get the string stored in the resource with the specified string ID for
     * the specified language.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @param xliffDoc The XLIFF document based resources to use.
     * @param language The resource language to use.
     * @return The {@link String} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public String getPropertyResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
    {
        String property;
        ResourceProvider delegate;

        property = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                property = delegate.getPropertyResource(location, identifier, xliffDoc, language);
                if (property != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (property == null)
        {
            throw new ResourceNotFoundException("property", location, identifier, language);
        }

        return property;
    }

    /**
     * Get all objects of the specified resource type class.
     *
     * @param <T> Type of object to return with key/value mapping.
     * @param location The location path for the resource.
     * This is a base location path to get multiple resources from (if they
     * exist).
     * @param resourceTypeClass The object equilivent of the resource type to
     * get, such as {@link BorderResource}.class.
     * @return Keyed map of resources and their ID. May be empty but not null.
     */
    @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass)
    {
        Map<String, T> ret;
        List<Integer> reverseKeys;
        ResourceProvider chainedDelegate;

        // The TreeMap returns entries sorted by key, whatever order the delegates return them in.
        // With no delegates the result is an empty map rather than an exception.
        ret = new TreeMap<>();
        // Copies the keys so the reversal leaves the delegate map's own order untouched.
        reverseKeys = new ArrayList<>(delegateMap.keySet());
        // Lowest priority first, so higher priority entries overwrite them.
        Collections.reverse(reverseKeys);
        // Example: delegates at priorities 1 and 5 both hold "ok". The loop runs 5 then 1, so the
        // value from priority 1 is the one kept. Keys held by only one delegate are all kept.
        for (int priority : reverseKeys)
        {
            chainedDelegate = delegateMap.get(priority);
            // Unlike the single lookups, nothing is caught here. A ResourceNotFoundException from
            // any delegate ends the whole call, and the entries gathered so far are discarded.
            ret.putAll(chainedDelegate.getResources(location, resourceTypeClass));
        }
        return ret;
    }

    /**
     * Get all objects of the specified resource type class for the specified
     * language.
     *
     * @param <T> Type of object to return with key/value mapping.
     * @param location The location path for the resource.
     * This is a base location path to get multiple resources from (if they
     * exist).
     * @param resourceTypeClass The object equilivent of the resource type to
     * get, such as {@link BorderResource}.class.
     * @param xliffDoc The XLIFF document based resources to use.
     * @param language The resource language to use.
     * @return Keyed map of resources and their ID. May be empty but not null.
     */
     @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass, Document xliffDoc, ResourceLanguage language)
    {
        Map<String, T> ret;
        List<Integer> reverseKeys;
        ResourceProvider chainedDelegate;

        // Same merge order as the two-argument overload, with xliffDoc and language passed to each
        // delegate.
        ret = new TreeMap<>();
        reverseKeys = new ArrayList<>(delegateMap.keySet());
        // Lowest priority first, so higher priority entries overwrite them.
        Collections.reverse(reverseKeys);
        for (int priority : reverseKeys)
        {
            chainedDelegate = delegateMap.get(priority);
            ret.putAll(chainedDelegate.getResources(location, resourceTypeClass, xliffDoc, language));
        }
        return ret;
    }

    /**
     * Get the {@link WindowResource} stored in the resource with the specified
     * string ID.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @return The {@link WindowResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public WindowResource getWindowResource(String location, String identifier)
    {
        WindowResource window;
        ResourceProvider delegate;

        window = null;
        // Both window overloads stop at the first delegate returning a window. The two can
        // therefore be answered by different delegates for the same identifier.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                window = delegate.getWindowResource(location, identifier);
                if (window != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (window == null)
        {
            throw new ResourceNotFoundException("window", location, identifier);
        }

        return window;
    }

    /**
     * Get the {@link WindowResource} stored in the resource with the specified
     * string ID for the specified language.
     *
     * @param location The location path for the resource.
     * @param identifier The ID of the resource to get.
     * @param xliffDoc The XLIFF document based resources to use.
     * @param language The resource language to use.
     * @return The {@link WindowResource} stored in the specified resource.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public WindowResource getWindowResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
    {
        WindowResource window;
        ResourceProvider delegate;

        window = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                window = delegate.getWindowResource(location, identifier, xliffDoc, language);
                if (window != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (window == null)
        {
            throw new ResourceNotFoundException("window", location, identifier, language);
        }

        return window;
    }

    /**
     * Get a stream for data stored at the specified URI.
     *
     * @param uri Any URI that resolves to a stream.
     * @return An input stream for the specified URI target.
     * @throws ResourceNotFoundException If the resource cannot be found.
     */
    @Override
    public InputStream getResourceAsStream(String uri)
    {
        InputStream istream;
        ResourceProvider delegate;

        istream = null;
        // Stops at the first delegate that opens a stream, so later delegates are never asked to
        // open one.
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                istream = delegate.getResourceAsStream(uri);
                if (istream != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (istream == null)
        {
            throw new ResourceNotFoundException("resourceStream", "URI", uri);
        }

        return istream;
    }

    /**
     * Finds the web provider under providerID from the highest-priority delegate that has one.
     * Throws ResourceNotFoundException, with providerID as the identifier, when none does.
     */
    @Override
    public WebProvider getWebMaterialProvider(String location, String providerID)
    {
        WebProvider result;
        ResourceProvider delegate;

        result = null;
        for (int priority : delegateMap.keySet())
        {
            delegate = delegateMap.get(priority);
            try
            {
                result = delegate.getWebMaterialProvider(location, providerID);
                if (result != null)
                {
                    break;
                }
            }
            catch (ResourceNotFoundException ignore)
            {
                // Ignore and allow exception to be thrown after loop.
            }
        }

        if (result == null)
        {
            throw new ResourceNotFoundException("webMaterialResource", location, providerID);
        }

        return result;
    }

    /**
     * Remove the delegate at the specified priority from the delegate map.
     * Priority of 1 is the highest valid priority.
     *
     * @param priority The priority of the delegate resource provider to remove.
     * @throws IllegalArgumentException If the specified priority is less than
     * one or no delegate exists at that priority.
     */
    public void remove(int priority)
    {
        // Zero and negative keys can still be filled through add, but they cannot be removed here.
        if (priority <= 0)
        {
            throw new IllegalArgumentException("Less Than One: priority (" + priority + ")");
        }

        // Removing an empty slot is an error here, whereas add silently replaces an occupied one.
        if (!delegateMap.containsKey(priority))
        {
            throw new IllegalArgumentException("Does Not Contain: provider");
        }

        delegateMap.remove(priority);
    }

    /**
     * Add the specified delegate to the resource provider at the specified
     * priority. The lower the number, the higher the priority.
     *
     * @param provider The delegate to add.
     * @param priority The priority to give to the delegate. A delegate already
     * at this priority is replaced.
     * @throws IllegalArgumentException If the given delegate is null.
     */
    public void add(ResourceProvider provider, int priority)
    {
        if (provider == null)
        {
            throw new IllegalArgumentException("Null: provider");
        }

        // put replaces any provider already at this priority. The previous provider leaves the
        // chain without being told.
        delegateMap.put(priority, provider);
    }

    /**
     * Set the delegate used to resolve resources within the chained providers.
     *
     * @param delegate The delegate implementation to use.
     */
    @Override
    public void setDelegate(ResourceProvider delegate)
    {
        ResourceProvider chainedDelegate;

        // Every chained provider receives the same delegate, whatever its priority.
        for (int priority : delegateMap.keySet())
        {
            chainedDelegate = delegateMap.get(priority);
            chainedDelegate.setDelegate(delegate);
        }
    }

}
