package vue.exam.core.resource;

import com.vue.util.Validator;

import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * An enumeration of the languages supported by the test delivery engine.  Each language
 * also records its orientation.  This allows the application layer to
 * automatically handle situations such as RTL languages.
 *
 * This enum also provides a facility for locating an instance of the ResourceLanguage via
 * a string representation of it's name.
 */
public enum ResourceLanguage {
    /**
     * The third argument is the left-to-right flag, and only Arabic, Hebrew and Urdu set it false.
     * PTB and PTG share one locale, as do ESP and ESN, so the locale cannot tell these pairs
     * apart; use getID instead.
     */
    ARABIC("ARA", "Arabic", false, new Locale("ar")),
    BULGARIAN("BUL", "Bulgarian", true, new Locale("bg")),
    CHINESE_SIMPLIFIED("CHS", "Chinese (Simplified)", true, Locale.SIMPLIFIED_CHINESE),
    CHINESE_TRADITIONAL("CHT", "Chinese (Traditional)", true, Locale.TRADITIONAL_CHINESE),
    CZECH("CSY", "Czech", true, new Locale("cs")),
    DANISH("DAN", "Danish", true, new Locale("da")),
    DUTCH("NLD", "Dutch", true, new Locale("nl")),
    ENGLISH_UK("ENG", "English (UK)", true, Locale.UK),
    ENGLISH_US("ENU", "English (US)", true, Locale.US),
    ESTONIAN("EST", "Estonian", true, new Locale("et")),
    FRENCH_CANADIAN("FRC", "French (Canadian)", true, Locale.CANADA_FRENCH),
    FRENCH_FRANCE("FRA", "French (France)", true, Locale.FRANCE),
    GERMAN("DEU", "German", true, Locale.GERMAN),
    GREEK("GRE", "Greek", true, new Locale("el")),
    HEBREW("HEB", "Hebrew", false, new Locale("he")),
    HINDI("HIN", "Hindi", true, new Locale("hi")),
    HUNGARIAN("HUN", "Hungarian", true, new Locale("hu")),
    INDONESIAN("IND", "Indonesian", true, new Locale("id")),
    ITALIAN("ITA", "Italian", true, Locale.ITALIAN),
    JAPANESE("JPN", "Japanese", true, Locale.JAPANESE),
    KOREAN("KOR", "Korean", true, Locale.KOREAN),
    POLISH("POL", "Polish", true, new Locale("pl")),
    PORTUGUESE_BRAZILIAN("PTB", "Portuguese (Brazilian)", true, new Locale("pt")),
    PORTUGUESE_IBERIAN("PTG", "Portuguese (Iberian)", true, new Locale("pt")),
    RUSSIAN("RUS", "Russian", true, new Locale("ru")),
    SPANISH_CASTILIAN("ESP", "Spanish (Castilian)", true, new Locale("es")),
    SPANISH_MODERN("ESN", "Spanish (Modern)", true, new Locale("es")),
    SWEDISH("SVE", "Swedish", true, new Locale("sv")),
    THAI("THA", "Thai", true, new Locale("th")),
    TURKISH("TRK", "Turkish", true, new Locale("tr")),
    URDU("URD", "Urdu", false, new Locale("ur")),
    WELSH("WEL", "Welsh", true, new Locale("cy"));
    private final String id;
    private final String name;
    private final boolean isLeftToRight;
    private final Locale locale;
    
    //private constructor
    private ResourceLanguage(String id, String name, boolean isLeftToRight, Locale locale) {

        // These checks run while the enum is initialized. A failing check would make the whole
        // enum unusable.
        Validator.notNull("id", id);
        Validator.notNull("name", name);
        Validator.notNull("locale", locale);

        this.id = id;
        this.name = name;
        this.isLeftToRight = isLeftToRight;
        this.locale = locale;
    }

    

    /**
     * Resolves language IDs and returns the appropriate
     * ResourceLanguage representation.  If the ID cannot be resolved, a
     * specified default language is returned instead.
     *
     * @param languageID    The language ID, compared ignoring case.
     * @param defaultValue  The default value if the language cannot be
     *                          resolved; if <code>null</code>, a
     *                          NoSuchElementException is thrown instead.
     * @return  An instance of the ResourceLanguage enum.
     */
    public static ResourceLanguage fromID(final String languageID, final ResourceLanguage defaultValue) {
        // Case-insensitive linear search over all constants, so "enu" and "ENU" both give
        // ENGLISH_US. An unknown ID returns defaultValue, or throws NoSuchElementException when
        // defaultValue is null.
        Validator.notEmpty("languageID", languageID);
        for (final ResourceLanguage language : values()) {
            if (language.id.equalsIgnoreCase(languageID)) {
                return language;
            }
        }
        
        if ( defaultValue == null ) {
            throw new NoSuchElementException("Invalid Language ID: " + languageID);
        }
        else {
            return defaultValue;
        }
    }

    /**
     * Matches the same way as the two-argument form, but an unknown ID always throws.
     */
    public static ResourceLanguage fromID(final String languageID) {

        Validator.notEmpty("languageID", languageID);
        
        for (final ResourceLanguage language : values()) {
            if (language.id.equalsIgnoreCase(languageID)) {
                return language;
            }
        }
        
        throw new NoSuchElementException("Invalid Language ID: " + languageID);
    }


    /**
     * Resolves language names and returns the appropriate ResourceLanguage
     * representation.  If the name cannot be resolved, a specified default
     * language is returned instead.
     *
     * @param languageName The display name of the language, compared ignoring case.
     * @param defaultValue  The default value if the named language cannot be
     *                          resolved; if <code>null</code>, a
     *                          NoSuchElementException is thrown instead.
     * @return  An instance of the ResourceLanguage enum.
     */
    public static ResourceLanguage fromName(final String languageName,
                                            final ResourceLanguage defaultValue) {
        // Matches the display name, which is also what toString returns, so fromName(x.toString())
        // gives x back. For example, "english (us)" gives ENGLISH_US.
        Validator.notEmpty("languageName", languageName);
        for ( final ResourceLanguage lang : values()) {
            if ( lang.name.equalsIgnoreCase(languageName)) {
                return lang;
            }
        }
        
        if ( defaultValue == null ) {
            throw new NoSuchElementException("Invalid Language Name: " + languageName);
        }
        else {
            return defaultValue;
        }
    }

    /**
     * An unknown name always throws NoSuchElementException.
     */
    public static ResourceLanguage fromName(final String languageName )  {
        Validator.notEmpty("languageName", languageName);
        for ( final ResourceLanguage lang : values()) {
            if ( lang.name.equalsIgnoreCase(languageName)) {
                return lang;
            }
        }
        
        throw new NoSuchElementException("Invalid Language Name: " + languageName);
    }


    /**
     * The three-letter code that fromID accepts, for example "ENU".
     */
    public String getID() {
        return this.id;
    }

    /**
     * @return Returns the java.util.Locale for this language
     */
    public java.util.Locale getLocale() {
        return this.locale;
    }

    public boolean isLeftToRight() {
        return this.isLeftToRight;
    }

    /**
     * Returns the display name, not the constant name. Store getID() when the value must be parsed
     * back with fromID.
     */
    @Override
    public String toString() {
        return this.name;
    }

}
