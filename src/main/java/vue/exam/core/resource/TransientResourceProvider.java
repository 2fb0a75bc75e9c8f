/*
 * Holds user-interface resources in memory, in one map per resource kind, each keyed by a location
 * and an identifier joined with no separator. The add methods fill the maps. Each getter looks in
 * its own map first and, when that gives null, asks the optional delegate set through setDelegate,
 * so local entries shadow the delegate's and providers can be chained. Most getters throw
 * ResourceNotFoundException when neither source has the entry, while property and ordered-property
 * lookups, and color lookups with allowNone, return null instead. getResources lists local entries
 * directly under a location, and makeDefaultResourceContainer builds an instance preloaded with
 * fonts, colors, properties and buttons.
 */
package vue.exam.core.resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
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

public final class TransientResourceProvider implements ResourceProvider
{
    /**
     * Each location/identity map below takes location + identity as one string, so ("A.B","C") and
     * ("A.","BC") share the key "A.BC". Adding under an existing key replaces the earlier value.
     */
    private final Map<String,BorderResource> borderResourceMap = new HashMap<String,BorderResource>();
    private final Map<String,ButtonResource> buttonResourceMap = new HashMap<String,ButtonResource>();
    private final Map<String,Class> classResourceMap = new HashMap<String,Class>();
    private final Map<String,ColorResource> colorResourceMap = new HashMap<String,ColorResource>();
    private final Map<String,DimensionResource> dimensionResourceMap = new HashMap<String,DimensionResource>();
    private final Map<String,FontResource> fontResourceMap = new HashMap<String,FontResource>();
    /**
     * Keyed by the URI alone and separate from imageResourceMap, so an image added by location and
     * identity is not found by getImageResourceByURI, and the reverse.
     */
    private final Map<String,ResourceData> imageResourceByURIMap = new HashMap<String,ResourceData>();
    private final Map<String,ResourceData> imageResourceMap = new HashMap<String,ResourceData>();
    private final Map<String,InputEventsResource> inputEventsResourceMap = new HashMap<String,InputEventsResource>();
    private final Map<String,Message> messageResourceMap = new HashMap<String,Message>();
    private final Map<String,List<String>> orderedPropertyResourceMap = new HashMap<String,List<String>>();
    private final Map<String,String> propertyResourceMap = new HashMap<String,String>();
    private final Map<String,WindowResource> windowResourceMap = new HashMap<String,WindowResource>();
    /**
     * Holds bytes rather than streams, since a stream can be read only once.
     */
    private final Map<String,byte[]> inputStreamResourceMap = new HashMap<String,byte[]>();
    /**
     * Null means no fallback; it is consulted only after a local miss.
     */
    private ResourceProvider delegate;

    public TransientResourceProvider()
    {
    }

    public void addBorderResource(String location,String identity,BorderResource resource)
    {
        // Plain string concatenation turns a null part into "null", e.g. (null,"Close") gives
        // "nullClose". A null resource is stored, but the getters treat it like a missing entry
        // and fall back to the delegate.
        this.borderResourceMap.put(location + identity,resource);
    }

    public void addButtonResource(String location,String identity,ButtonResource resource)
    {
        this.buttonResourceMap.put(location + identity,resource);
    }

    public void addColorResource(String location,String identity,ColorResource resource)
    {
        this.colorResourceMap.put(location + identity,resource);
    }

    public void addComponentClassResource(String location,String identity,Class resource)
    {
        this.classResourceMap.put(location + identity,resource);
    }

    public void addDimensionResource(String location,String identity,DimensionResource resource)
    {
        this.dimensionResourceMap.put(location + identity,resource);
    }

    public void addFontResource(String location,String identity,FontResource resource)
    {
        this.fontResourceMap.put(location + identity,resource);
    }

    public void addImageResourceByURI(String uri,ResourceData resource)
    {
        this.imageResourceByURIMap.put(uri,resource);
    }

    /**
     * getInputEvents builds its key as location + identifier, so an entry added here is found only
     * when uri equals that joined string.
     */
    public void addInputEventsResourceMap(String uri,InputEventsResource resource)
    {
        this.inputEventsResourceMap.put(uri,resource);
    }

    public void addImageResource(String location,String identity,ResourceData resource)
    {
        this.imageResourceMap.put(location + identity,resource);
    }

    public void addMessageResource(String location,String identity,Message resource)
    {
        this.messageResourceMap.put(location + identity,resource);
    }

    public void addOrderedPropertyResource(String location,String identity,List<String> resource)
    {
        this.orderedPropertyResourceMap.put(location + identity,resource);
    }

    public void addPropertyResource(String location,String identity,String resource)
    {
        this.propertyResourceMap.put(location + identity,resource);
    }

    public void addWindowResource(String location,String identity,WindowResource resource)
    {
        this.windowResourceMap.put(location + identity,resource);
    }

    // Keeps the bytes, so that each call of getResourceAsStream reads them from the start
    public void addInputStreamResourceByURI(String uri,InputStream resource)
    {
        try
        {
            // readAllBytes reads to the end of the stream and does not close it, so the caller
            // still owns the stream. If reading fails, nothing is stored and any earlier bytes for
            // this uri stay in place.
            this.inputStreamResourceMap.put(uri,resource.readAllBytes());
        }
        catch (IOException ex)
        {
            throw new ResourceRetrievalException("Unable to read input stream for URI " + uri,ex);
        }
    }
    
    public BorderResource getBorderResource(String location,String identifier)
    {
        BorderResource ret = this.borderResourceMap.get(location + identifier);

        // A null from the map covers both an absent key and a stored null; either way the delegate
        // is asked with the original, unjoined arguments.
        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getBorderResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("BorderResource",location,identifier);
        }

        return ret;
    }

    public ButtonResource getButtonResource(String location,String identifier)
    {
        ButtonResource ret = this.buttonResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getButtonResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("ButtonResource",location,identifier);
        }

        return ret;
    }

    /**
     * xliffDoc and language reach only the delegate; a local hit is returned as stored, whatever
     * language is asked for.
     */
    public ButtonResource getButtonResource(String location,String identifier,Document xliffDoc,ResourceLanguage language)
    {
        ButtonResource ret = this.buttonResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getButtonResource(location,identifier,xliffDoc,language);
        }

        if (ret == null)
        {
            // Unlike the two-argument overload, the exception also carries the requested language.
            throw new ResourceNotFoundException("ButtonResource",location,identifier,language);
        }

        return ret;
    }

    public ColorResource getColorResource(String location,String identifier,boolean allowNone)
    {
        ColorResource ret = this.colorResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getColorResource(location,identifier,allowNone);
        }

        // With allowNone true a miss in both sources returns null instead of throwing, so callers
        // must handle null.
        if (ret == null && !allowNone)
        {
            throw new ResourceNotFoundException("color",location,identifier);
        }

        return ret;
    }

    public ResourceProvider getDelegate()
    {
        return this.delegate;
    }

    public DimensionResource getDimensionResource(String location,String identifier)
    {
        DimensionResource ret = this.dimensionResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getDimensionResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("dimension",location,identifier);
        }

        return ret;
    }

    public FontResource getFontResource(String location,String identifier)
    {
        FontResource ret = this.fontResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getFontResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("font",location,identifier);
        }

        return ret;
    }

    public ResourceData getImageResource(String location,String identifier)
    {
        ResourceData ret = this.imageResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getImageResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("image",location,identifier);
        }

        return ret;
    }

    public ResourceData getImageResourceByURI(String uri)
    {
        ResourceData ret = this.imageResourceByURIMap.get(uri);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getImageResourceByURI(uri);
        }

        if (ret == null)
        {
            // The exception reports the literal "URI" as the location and the uri as the
            // identifier.
            throw new ResourceNotFoundException("image","URI",uri);
        }

        return ret;
    }

    public InputEventsResource getInputEvents(String location,String identifier)
    {
        InputEventsResource ret = this.inputEventsResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getInputEvents(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("InputEvents",location,identifier);
        }

        return ret;
    }

    public Message getMessageResource(String location,String identifier)
    {
        Message ret = this.messageResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getMessageResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("message",location,identifier);
        }

        return ret;
    }

    public Message getMessageResource(String location,String identifier,Document xliffDoc,ResourceLanguage language)
    {
        Message ret = this.messageResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getMessageResource(location,identifier,xliffDoc,language);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("message",location,identifier,language);
        }

        return ret;
    }

    /**
     * No exception here: a miss in both sources returns null.
     */
    public List<String> getOrderedPropertyListResource(String location,String identifier)
    {
        List<String> ret = this.orderedPropertyResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getOrderedPropertyListResource(location,identifier);
        }

        return ret;
    }

    /**
     * Like the ordered variant, a miss returns null rather than throwing.
     */
    public String getPropertyResource(String location,String identifier)
    {
        String ret = this.propertyResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getPropertyResource(location,identifier);
        }

        return ret;
    }

    public String getPropertyResource(String location,String identifier,Document xliffDoc,ResourceLanguage language)
    {
        String ret = this.propertyResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getPropertyResource(location,identifier,xliffDoc,language);
        }

        return ret;
    }

    /**
     * There is no local map for web providers, so the result comes only from the delegate; with no
     * delegate set, this throws on every call.
     */
    public WebProvider getWebMaterialProvider(String location, String providerID) {
        WebProvider result = null;
        if (delegate != null) {
            result = delegate.getWebMaterialProvider(location, providerID);
        }
        
        if (result == null) {
            throw new ResourceNotFoundException("webMaterialResource", location, providerID);
        }
        
        return result;
    }
    
    public WindowResource getWindowResource(String location,String identifier)
    {
        WindowResource ret = this.windowResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getWindowResource(location,identifier);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("window",location,identifier);
        }

        return ret;
    }

    public WindowResource getWindowResource(String location,String identifier,Document xliffDoc,ResourceLanguage language)
    {
        WindowResource ret = this.windowResourceMap.get(location + identifier);

        if (ret == null && this.delegate != null)
        {
            ret = this.delegate.getWindowResource(location,identifier,xliffDoc,language);
        }

        if (ret == null)
        {
            throw new ResourceNotFoundException("window",location,identifier,language);
        }

        return ret;
    }

    public InputStream getResourceAsStream(String uri)
    {
        byte[] bytes = this.inputStreamResourceMap.get(uri);
        // A new ByteArrayInputStream over the stored bytes is built on each call, so callers can
        // read and close it freely. A stream from the delegate is returned as the delegate gives
        // it.
        InputStream is = bytes == null ? null : new ByteArrayInputStream(bytes);
        
        if (is == null && this.delegate != null)
        {
            is = this.delegate.getResourceAsStream(uri);
        }
        
        if (is == null)
        {
            throw new ResourceNotFoundException("inputStream","URI",uri);
        }
        
        return is;
    }
    
    public <T> Map<String,T> getResources(String location,Class<T> resourceTypeClass)
    {
        // The TreeMap orders results by the remaining identifier. Only the nine local maps below
        // are read and the delegate is not asked, so entries held only by the delegate are absent.
        // When resourceTypeClass matches several kinds (Object.class matches all nine), a later
        // call overwrites an earlier one under the same identifier, leaving property strings last.
        Map<String,T> resourceMap = new TreeMap<String,T>();
        loadMap(resourceMap,location,resourceTypeClass,BorderResource.class,this.borderResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,ButtonResource.class,this.buttonResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,ColorResource.class,this.colorResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,DimensionResource.class,this.dimensionResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,FontResource.class,this.fontResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,ResourceData.class,this.imageResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,Message.class,this.messageResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,WindowResource.class,this.windowResourceMap);
        loadMap(resourceMap,location,resourceTypeClass,String.class,this.propertyResourceMap);
        return resourceMap;
    }

    public <T> Map<String,T> getResources(String location,Class<T> resourceTypeClass,Document xliffDoc,ResourceLanguage language)
    {
        // xliffDoc and language are not used; the result equals the two-argument call.
        return this.getResources(location,resourceTypeClass);
    }

    // Copies entries directly under the location (no further '.' after it), keyed by the remaining identifier
    private static <T,V> void loadMap(Map<String,T> resourceMap,String location,Class<T> resourceTypeClass,Class<V> valueClass,Map<String,V> sourceMap)
    {
        // The cast to T below holds because a source map is copied only when its value class is
        // resourceTypeClass or one of its subtypes. Asking for ColorResource.class copies only
        // colors.
        if (resourceTypeClass.isAssignableFrom(valueClass))
        {
            for (String key: sourceMap.keySet())
            {
                // Example: with location "System.UserInterface.Fonts" (length 26), key
                // "System.UserInterface.FontsLarge" has no '.' from index 26 on, so it is stored
                // as "Large". With location "System.UserInterface" (length 20), the key
                // "System.UserInterface.ColorsPrimaryText" has a '.' at index 20 and is skipped.
                // The prefix test is purely textual, so a key such as "System.UserInterfaceX" also
                // matches, giving "X".
                if (key.startsWith(location) && key.indexOf('.',location.length()) < 0)
                {
                    resourceMap.put(key.substring(location.length()),(T)sourceMap.get(key));
                }
            }
        }
    }
    
    public static TransientResourceProvider makeDefaultResourceContainer()
    {
        // The result has no delegate; one can be attached through setDelegate, and any of these
        // defaults can be replaced by adding under the same location and identity.
        TransientResourceProvider provider = new TransientResourceProvider();
        // Six fonts share one face, normal style and normal weight and differ only in size: 16,
        // 14, 12, 10, 12 and 12.
        provider.addFontResource("System.UserInterface.Fonts","Large",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,16));
        provider.addFontResource("System.UserInterface.Fonts","Normal",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,14));
        provider.addFontResource("System.UserInterface.Fonts","Small",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,12));
        provider.addFontResource("System.UserInterface.Fonts","ToolTip",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,10));
        provider.addFontResource("System.UserInterface.Fonts","Message",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,12));
        provider.addFontResource("System.UserInterface.Fonts","ItemText",new FontResource("Tahoma",FontResource.FontStyle.normal,FontResource.FontWeight.normal,12));
        // Colors are given as "#RRGGBB" strings; several keys share a value, such as "#FFFFFF" for
        // the tertiary background, the primary grid background, the secondary border and the
        // primary text.
        provider.addColorResource("System.UserInterface.Colors","PrimaryBackground",new ColorResource("#006DAA"));
        provider.addColorResource("System.UserInterface.Colors","SecondaryBackground",new ColorResource("#80AEE1"));
        provider.addColorResource("System.UserInterface.Colors","TertiaryBackground",new ColorResource("#FFFFFF"));
        provider.addColorResource("System.UserInterface.Colors","PrimaryGridBackground",new ColorResource("#FFFFFF"));
        provider.addColorResource("System.UserInterface.Colors","SecondaryGridBackground",new ColorResource("#F4F4F4"));
        provider.addColorResource("System.UserInterface.Colors","EmphasizedGridBackground",new ColorResource("#FFFD6F"));
        provider.addColorResource("System.UserInterface.Colors","PrimaryBorderResource",new ColorResource("#C0C0C0"));
        provider.addColorResource("System.UserInterface.Colors","SecondaryBorderResource",new ColorResource("#FFFFFF"));
        provider.addColorResource("System.UserInterface.Colors","PrimaryText",new ColorResource("#FFFFFF"));
        provider.addColorResource("System.UserInterface.Colors","PrimaryTextRollover",new ColorResource("#FFFF00"));
        provider.addColorResource("System.UserInterface.Colors","SecondaryText",new ColorResource("#000000"));
        provider.addColorResource("System.UserInterface.Colors","SecondaryTextRollover",new ColorResource("#006DAA"));
        provider.addColorResource("System.UserInterface.Colors","EmphasizedText",new ColorResource("#FF0000"));
        provider.addColorResource("System.UserInterface.Colors","EmphasizedTextRollover",new ColorResource("#FFFF00"));
        // Property values are stored as text, so "false" stays a string that readers must parse
        // themselves.
        provider.addPropertyResource("System.UserInterface","DefaultZoomFactorLabel","Zoom Factor");
        provider.addPropertyResource("System.UserInterface","useAntiAliasing","false");
        // The two buttons differ only in their char argument ('c' and 'X'); the other arguments
        // are empty strings or null.
        provider.addButtonResource("System.UserInterface.ButtonResources","Close",new ButtonResource("","",'c',null,null,null,null,null,null));
        provider.addButtonResource("System.UserInterface.ButtonResources","Exhibit",new ButtonResource("","",'X',null,null,null,null,null,null));
        return provider;
    }

    public void setDelegate(ResourceProvider delegate)
    {
        // May be called at any time and takes effect on the next lookup; null removes the
        // fallback. The chain must not loop back to this provider, since a miss would then recurse
        // without end.
        this.delegate = delegate;
    }
}
