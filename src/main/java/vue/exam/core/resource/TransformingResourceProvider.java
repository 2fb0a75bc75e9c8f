/*
 * Wraps another ResourceProvider and redirects certain lookups before passing them on. For most
 * lookups keyed by a location and an identifier, it first checks a static table of redirects. On a
 * match, both parts of the key are replaced before the call goes to the delegate; otherwise the
 * original pair is passed through unchanged. Lookups by URI, input events, web providers and the
 * bulk getResources calls never consult the table. The table is filled once by the static
 * initializer and shared by every instance, while each instance holds one fixed delegate.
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

public class TransformingResourceProvider implements ResourceProvider {
    /**
     * Value key pairing a location with an identifier so that a freshly built instance can find an
     * equal key in LOCATION_MAP. Both equals and hashCode read both fields. A null location or
     * identifier makes hashCode throw NullPointerException, so every remapping lookup below needs
     * both arguments to be non-null.
     */
    protected static class ResourceLocation {
        protected final String location;
        protected final String ident;

        private ResourceLocation(String location, String ident) {
            this.ident = ident;
            this.location = location;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing classes exactly, rather than using instanceof, means a subclass instance
            // never equals a ResourceLocation, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;

            ResourceLocation that = (ResourceLocation) o;

            // Both fields must match: ("System.UserInterface.Colors.Primary", "Border") and
            // ("System.UserInterface.Colors.Primary", "Background") are distinct keys.
            if (!ident.equals(that.ident)) return false;
            if (!location.equals(that.location)) return false;

            return true;
        }


        @Override
        public int hashCode() {
            // Combines the two string hashes with the usual multiplier 31, using the same fields
            // as equals, as HashMap requires.
            int result = location.hashCode();
            result = 31 * result + ident.hashCode();
            return result;
        }
    }


    /**
     * Set once by the constructor and never reassigned; setDelegate does not replace it.
     */
    private final ResourceProvider delegate;
    /**
     * Maps a requested pair to the pair actually asked of the delegate. It is public, static and
     * mutable, so an entry added at runtime changes every instance's behaviour. Only one step of
     * redirection happens: the target pair is not looked up again.
     */
    public static final Map<ResourceLocation, ResourceLocation> LOCATION_MAP = new HashMap<ResourceLocation, ResourceLocation>();

    // Requested locations that are redirected to another location before reaching the delegate
    static {
        // Example: getColorResource("System.UserInterface.Colors.Primary", "TwoColorBorder", true)
        // reaches the delegate as getColorResource("System.UserInterface.Colors.Background",
        // "Primary", true).
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Primary", "TwoColorBorder"), new ResourceLocation("System.UserInterface.Colors.Background", "Primary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Primary", "Border"), new ResourceLocation("System.UserInterface.Colors.Border", "Primary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Primary", "Background"), new ResourceLocation("System.UserInterface.Colors.Background", "Primary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Primary", "Foreground"), new ResourceLocation("System.UserInterface.Colors.Text", "Primary"));

        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Secondary", "TwoColorBorder"), new ResourceLocation("System.UserInterface.Colors.Background", "Secondary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Secondary", "Border"), new ResourceLocation("System.UserInterface.Colors.Border", "Secondary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Secondary", "Background"), new ResourceLocation("System.UserInterface.Colors.Background", "Secondary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Secondary", "Foreground"), new ResourceLocation("System.UserInterface.Colors.Text", "Secondary"));

        // Content has no Border entry, so a request for ("System.UserInterface.Colors.Content",
        // "Border") reaches the delegate unchanged.
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Content", "TwoColorBorder"), new ResourceLocation("System.UserInterface.Colors.Background", "DefaultContent"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Content", "Background"), new ResourceLocation("System.UserInterface.Colors.Background", "DefaultContent"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Content", "Foreground"), new ResourceLocation("System.UserInterface.Colors.Text", "DefaultContent"));

        // Several keys share one target: Primary/TwoColorBorder, Primary/Background,
        // Tertiary/Foreground and SwingDefaults/Secondary3 all resolve to Background/Primary.
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.Tertiary", "Foreground"), new ResourceLocation("System.UserInterface.Colors.Background", "Primary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.SwingDefaults", "Secondary3"), new ResourceLocation("System.UserInterface.Colors.Background", "Primary"));
        LOCATION_MAP.put(new ResourceLocation("System.UserInterface.Colors.SwingDefaults", "Control"), new ResourceLocation("System.UserInterface.Colors.Background", "Secondary"));

    }


    /**
     * Rejecting null here means the forwarding methods can call the delegate without their own
     * checks.
     */
    public TransformingResourceProvider(ResourceProvider delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("Null: delegate");
        }
        this.delegate = delegate;
    }

    @Override
    public BorderResource getBorderResource(String location, String identifier) {
        // The same table is used for every resource type, so a redirect entry affects border,
        // button, color, font and other lookups alike whenever that pair is requested.
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getBorderResource(remap.location, remap.ident);
        } else {
            return delegate.getBorderResource(location, identifier);
        }
    }

    @Override
    public ButtonResource getButtonResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getButtonResource(remap.location, remap.ident);
        } else {
            return delegate.getButtonResource(location, identifier);
        }
    }

    @Override
    public ButtonResource getButtonResource(String location, String identifier, Document xliffDoc, ResourceLanguage language) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getButtonResource(remap.location, remap.ident, xliffDoc, language);
        } else {
            return delegate.getButtonResource(location, identifier, xliffDoc, language);
        }
    }

    @Override
    public ColorResource getColorResource(String location, String identifier, boolean allowNone) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            // allowNone is forwarded unchanged whichever pair is chosen.
            return delegate.getColorResource(remap.location, remap.ident, allowNone);
        } else {
            return delegate.getColorResource(location, identifier, allowNone);
        }
    }

    @Override
    public ResourceProvider getDelegate() {
        // Returns the wrapped provider's own delegate, not the field of this wrapper.
        return delegate.getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getDimensionResource(remap.location, remap.ident);
        } else {
            return delegate.getDimensionResource(location, identifier);
        }
    }

    @Override
    public FontResource getFontResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getFontResource(remap.location, remap.ident);
        } else {
            return delegate.getFontResource(location, identifier);
        }
    }

    @Override
    public ResourceData getImageResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getImageResource(remap.location, remap.ident);
        } else {
            return delegate.getImageResource(location, identifier);
        }
    }

    @Override
    public ResourceData getImageResourceByURI(String uri) {
        // A URI is not a location/identifier pair, so the table cannot apply and the call passes
        // straight through.
        return delegate.getImageResourceByURI(uri);
    }

    @Override
    public InputEventsResource getInputEvents(String location, String identifier) {
        // Takes a location and identifier but skips the redirect table, so a mapped pair reaches
        // the delegate unchanged here.
        return delegate.getInputEvents(location, identifier);
    }

    @Override
    public List<String> getOrderedPropertyListResource(String location, String identifier) {
        // Matching keys are redirected here just as for single values, so the property list
        // returned belongs to the target pair.
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getOrderedPropertyListResource(remap.location, remap.ident);
        } else {
            return delegate.getOrderedPropertyListResource(location, identifier);
        }
    }

    @Override
    public Message getMessageResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getMessageResource(remap.location, remap.ident);
        } else {
            return delegate.getMessageResource(location, identifier);
        }
    }

    @Override
    public Message getMessageResource(String location, String identifier, Document xliffDoc, ResourceLanguage language) {
        // The localised variant remaps the same way as the two-argument one, so both overloads
        // agree on which message is fetched.
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getMessageResource(remap.location, remap.ident, xliffDoc, language);
        } else {
            return delegate.getMessageResource(location, identifier, xliffDoc, language);
        }
    }

    @Override
    public String getPropertyResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getPropertyResource(remap.location, remap.ident);
        } else {
            return delegate.getPropertyResource(location, identifier);
        }
    }

    @Override
    public String getPropertyResource(String location, String identifier, Document xliffDoc, ResourceLanguage language) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getPropertyResource(remap.location, remap.ident, xliffDoc, language);
        } else {
            return delegate.getPropertyResource(location, identifier, xliffDoc, language);
        }
    }

    @Override
    public WebProvider getWebMaterialProvider(String location, String providerID) {
        // The provider ID is not matched against the table; both arguments reach the delegate
        // unchanged.
        return delegate.getWebMaterialProvider(location, providerID);
    }

    @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass) {
        // Only a location is given, so no pair can be matched. The returned map comes straight
        // from the delegate for the requested location.
        return delegate.getResources(location, resourceTypeClass);
    }

    @Override
    public <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass, Document xliffDoc, ResourceLanguage language) {
        // The localised bulk lookup is likewise passed through without remapping.
        return delegate.getResources(location, resourceTypeClass, xliffDoc, language);
    }

    @Override
    public WindowResource getWindowResource(String location, String identifier) {
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getWindowResource(remap.location, remap.ident);
        } else {
            return delegate.getWindowResource(location, identifier);
        }
    }

    @Override
    public WindowResource getWindowResource(String location, String identifier, Document xliffDoc, ResourceLanguage language) {
        // As in the other overloads, the XLIFF document and language pass through while the pair
        // may be redirected.
        ResourceLocation remap = LOCATION_MAP.get(new ResourceLocation(location, identifier));
        if (remap != null) {
            return delegate.getWindowResource(remap.location, remap.ident, xliffDoc, language);
        } else {
            return delegate.getWindowResource(location, identifier, xliffDoc, language);
        }
    }


    @Override
    public InputStream getResourceAsStream(String uri) {
        // Streams by URI are not remapped.
        return delegate.getResourceAsStream(uri);
    }

    @Override
    public void setDelegate(ResourceProvider delegate) {
         // Forwards the new provider to the wrapped delegate; this wrapper's own delegate field
         // stays the one given to the constructor.
         this.delegate.setDelegate(delegate);
    }

}
