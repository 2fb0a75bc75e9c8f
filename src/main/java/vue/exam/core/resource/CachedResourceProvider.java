/*
 * Memoizes lookups on a wrapped ResourceProvider so that repeated requests return the object
 * fetched the first time. Each getter builds a string key, reads the shared map, and on a miss
 * asks the proxy and stores what it returns. Language-specific variants add "~" and the language
 * to the key, and URI lookups use the URI itself as the key. Delegate access, delegate changes and
 * streams go straight to the proxy without caching. clear() empties the map so that later calls
 * fetch afresh from the proxy.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.HashMap;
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

public final class CachedResourceProvider implements ResourceProvider
{

   /**
    * One map holds every resource kind. Keys carry no type part, so each getter casts whatever
    * entry sits under its key to its own return type. A null stored here reads the same as a miss,
    * so the proxy is asked again on the next call.
    */
   private final Map<String, Object> cache;

   /**
    * Never null once constructed, so every getter can forward to it without checking.
    */
   private final ResourceProvider proxy;

   public CachedResourceProvider(ResourceProvider proxy)
   {
      if (proxy == null)
      {
         throw new IllegalArgumentException("Null: proxy");
      }

      this.cache = new HashMap<>();
      this.proxy = proxy;
   }

   /**
    * After this, the first call for each key goes back to the proxy and refills the map.
    */
   public void clear()
   {
      this.cache.clear();
   }
   
   @Override
   public BorderResource getBorderResource(String location, String identifier)
   {
      BorderResource border;
      String key;

      // For example, location "screens/" and identifier "ok" give the key "screens/ok".
      key = location + identifier;
      border = (BorderResource)cache.get(key);
      if (border == null)
      {
         border = proxy.getBorderResource(location, identifier);
         cache.put(key, border);
      }
      return border;
   }

   @Override
   public ButtonResource getButtonResource(String location, String identifier)
   {
      ButtonResource button;
      String key;

      key = location + identifier;
      button = (ButtonResource)cache.get(key);
      if (button == null)
      {
         button = proxy.getButtonResource(location, identifier);
         cache.put(key, button);
      }
      return button;
   }

   @Override
   public ButtonResource getButtonResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
   {
      ButtonResource button;
      String key;

      // For example, "screens/" + "ok" + "~" + the language's string form (or "null") keeps each
      // language's entry apart from the plain "screens/ok" entry. The xliffDoc is not in the key,
      // so the first document used for a key decides the cached value.
      key = location + identifier + "~" + language;
      button = (ButtonResource)cache.get(key);
      if (button == null)
      {
         button = proxy.getButtonResource(location, identifier, xliffDoc, language);
         cache.put(key, button);
      }
      return button;
   }

   @Override
   public ColorResource getColorResource(String location, String identifier, boolean allowNone)
   {
      ColorResource color;
      String key;

      // allowNone is not part of the key, so a cached color is returned whichever flag a later
      // caller passes. A null result is not served from the map, because the next call treats it
      // as a miss.
      key = location + identifier;
      color = (ColorResource)cache.get(key);
      if (color == null)
      {
         color = proxy.getColorResource(location, identifier, allowNone);
         cache.put(key, color);
      }
      return color;
   }

   @Override
   public ResourceProvider getDelegate()
   {
      // Forwards to the proxy every time, with no caching.
      return proxy.getDelegate();
   }

   @Override
   public DimensionResource getDimensionResource(String location, String identifier)
   {
      DimensionResource dimension;
      String key;

      key = location + identifier;
      dimension = (DimensionResource)cache.get(key);
      if (dimension == null)
      {
         dimension = proxy.getDimensionResource(location, identifier);
         cache.put(key, dimension);
      }
      return dimension;
   }

   @Override
   public FontResource getFontResource(String location, String identifier)
   {
      FontResource font;
      String key;

      key = location + identifier;
      font = (FontResource)cache.get(key);
      if (font == null)
      {
         font = proxy.getFontResource(location, identifier);
         cache.put(key, font);
      }
      return font;
   }

   @Override
   public ResourceData getImageResource(String location, String identifier)
   {
      ResourceData image;
      String key;

      key = location + identifier;
      image = (ResourceData)cache.get(key);
      if (image == null)
      {
         image = proxy.getImageResource(location, identifier);
         cache.put(key, image);
      }
      return image;
   }

   @Override
   public ResourceData getImageResourceByURI(String uri)
   {
      ResourceData image;

      // The raw URI is the key, in the same map as the location and identifier keys.
      image = (ResourceData)cache.get(uri);
      if (image == null)
      {
         image = proxy.getImageResourceByURI(uri);
         cache.put(uri, image);
      }
      return image;
   }

   @Override
   public InputEventsResource getInputEvents(String location, String identifier)
   {
      InputEventsResource events;
      String key;

      key = location + identifier;
      events = (InputEventsResource)cache.get(key);
      if (events == null)
      {
         events = proxy.getInputEvents(location, identifier);
         cache.put(key, events);
      }
      return events;
   }

    @Override
    public Message getMessageResource(String location, String identifier)
    {
        Message message;
        String key;

        key = location + identifier;
        message = (Message)cache.get(key);
        if (message == null)
        {
            message = proxy.getMessageResource(location, identifier);
            cache.put(key, message);
        }
        return message;
    }

    @Override
    public Message getMessageResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
    {
        Message message;
        String key;

        // Same key scheme as the language button lookup: location, identifier, "~", then the
        // language's string form.
        key = location + identifier + "~" + language;
        message = (Message)cache.get(key);
        if (message == null)
        {
            message = proxy.getMessageResource(location, identifier, xliffDoc, language);
            cache.put(key, message);
        }
        return message;
    }

    @Override
    public List<String> getOrderedPropertyListResource(String location, String identifier)
    {
       List<String> result;
       String key;

       key = location + identifier;
       // The cast is unchecked. The same list object from the first fetch is handed to every later
       // caller of this key.
       result = (List<String>)cache.get(key);
       if (result == null)
       {
          result = proxy.getOrderedPropertyListResource(location, identifier);
          cache.put(key, result);
       }
       return result;
    }

   @Override
   public String getPropertyResource(String location, String identifier)
   {
      String property;
      String key;

      key = location + identifier;
      property = (String)this.cache.get(key);
      if (property == null)
      {
         property = proxy.getPropertyResource(location, identifier);
         this.cache.put(key, property);
      }
      return property;
   }

   @Override
   public String getPropertyResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
   {
      String property;
      String key;

      // The xliffDoc is not in the key, so cached strings depend only on location, identifier and
      // language.
      key = location + identifier + "~" + language;
      property = (String)this.cache.get(key);
      if (property == null)
      {
         property = proxy.getPropertyResource(location, identifier, xliffDoc, language);
         this.cache.put(key, property);
      }
      return property;
   }

   @Override
   public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass)
   {
      Map<String, T> map;
      String key;

      // The key is fixed per location and ignores resourceTypeClass. The proxy's map is returned
      // without being put into the cache here, so a miss reaches the proxy on each call.
      key = location + "~AllResources~";
      map = (Map<String, T>)this.cache.get(key);
      if (map == null)
      {
         map = proxy.getResources(location, resourceTypeClass);
      }
      return map;
   }

   @Override
   public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass, Document xliffDoc, ResourceLanguage language)
   {
      Map<String, T> map;
      String key;

      // The language and xliffDoc are not part of this key, and the result is returned without
      // being stored, as in the two-argument form.
      key = location + "~AllResources~";
      map = (Map<String, T>)this.cache.get(key);
      if (map == null)
      {
         map = proxy.getResources(location, resourceTypeClass, xliffDoc, language);
      }
      return map;
   }

   @Override
   public WebProvider getWebMaterialProvider(String location, String providerID)
   {
      WebProvider provider;
      String key;

      // The provider ID takes the place of the identifier in the key, in the same key space as the
      // other lookups.
      key = location + providerID;
      provider = (WebProvider)cache.get(key);
      if (provider == null)
      {
         provider = proxy.getWebMaterialProvider(location, providerID);
         cache.put(key, provider);
      }
      return provider;
   }

   @Override
   public WindowResource getWindowResource(String location, String identifier)
   {
      WindowResource window;
      String key;

      key = location + identifier;
      window = (WindowResource)cache.get(key);
      if (window == null)
      {
         window = proxy.getWindowResource(location, identifier);

         // The window is stored even when the proxy returned null, and the next call still goes
         // back to the proxy.
         cache.put(key, window);
      }
      return window;
   }

   @Override
   public WindowResource getWindowResource(String location, String identifier, Document xliffDoc, ResourceLanguage language)
   {
      WindowResource window;
      String key;

      // Separate entries per language, keyed like the other language-specific lookups.
      key = location + identifier + "~" + language;
      window = (WindowResource)cache.get(key);
      if (window == null)
      {
         window = proxy.getWindowResource(location, identifier, xliffDoc, language);
         cache.put(key, window);
      }
      return window;
   }

   @Override
   public InputStream getResourceAsStream(String uri)
   {
      // Streams are never cached, so each call gets whatever stream the proxy opens.
      return proxy.getResourceAsStream(uri);
   }

   @Override
   public void setDelegate(ResourceProvider delegate)
   {
      // The delegate change is passed to the proxy, but entries already in the map are kept until
      // clear() is called.
      this.proxy.setDelegate(delegate);
   }

}
