/*
 * Defines the fixed set of supported languages, each with an English name, a four-letter
 * abbreviation, a two-letter ISO code, a native name and a keyboard map string. The constructor
 * packs the abbreviation into an int code, so a language can be found by that int, by its ISO
 * code, by its English name or by its abbreviation. Every lookup scans the constants in
 * declaration order and falls back to English when nothing matches. getKeyboardType sorts
 * languages into keyboard families and reports every other language as "default".
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

public enum Language {
    
    /**
     * Arguments are, in order, the English name, abbreviation, ISO code, native name and keyboard
     * map. The map is a pipe-separated string of character groups and is null where a language has
     * none; the native name is empty for many entries.
     */
    English("English", "engl", "en", "English", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"),
    German("German", "germ", "de", "Deutsch", ".-*?|abcä|def|ghi|jkl|mnoö|pqrsß|tuvü|wxyz"),
    French("French", "fren", "fr", "Français", ".-*?|abcàâæ|defèéêë|ghiî ï|jkl|mnoñôœ|pqrs|tuvùûü|wxyzÿç"),
    Spanish("Spanish", "span", "es", "Español", ".-*?|abcá|defé|ghií|jkl|mnoñó|pqrs|tuvúü|wxyz"),
    Russian("Russian", "russ", "ru", "Русский", ".-*?|абвг|дежз|ийкл|мноп|рсту|фхцч|шщъы|ьэюя"),
    Italian("Italian", "ital", "it", "Italiano", ".-*?|abcà|defèé|ghiìíï|jkl|mnoòó|pqrs|tuvùú|wxyz"),
    Dutch("Dutch", "dutc", "nl", "", ".-*?|abcàáâä|defèéêë|ghiìíïî|jklòóôö|mno|pqrs|tuvùúûü|wxyz"),
    Japanese("Japanese", "japa", "ja", "", null),
    Croatian("Croatian", "croa", "hr", "", ".-*?|abcčć|defđ|ghi|jkl|mno|pqrsš|tuv|wxyzž"),
    Czech("Czech", "czec", "cs", "Cestina", ".-*?|abcáč|defďéě|ghií|jkl|mnoňó|pqrsřš|tuvťúů|wxyzýž"),
    Estonian("Estonian", "esto", "et", "", ".-*?|abcä|def|ghi|jkl|mnoõö|pqrsš|tuvü|wxyzž"),
    Greek("Greek", "gree", "el", "", ".-*?|αβγ|δεζ|ηθι|κλμ|νξο|πρσς|τυφ|χψω"),
    Hungarian("Hungarian", "hung", "hu", "", ".-*?|abcá|defé|ghií|jkl|mnoóöő|pqrs|tuvúüű|wxyz"),
    Latin("Latin", "lati", "la", "", ".,-|abc|def|ghi|jkl|mno|pqrs|tuv|wxyz"),
    Lithuanian("Lithuanian", "lith", "lt", "", ".-*?|abcąç|defęė|ghiį|jkl|mno|pqrsš|tuvųū|wxyzž"),
    Polish("Polish", "poli", "pl", "Polski", ".-*?|aabcc|deef|ghi|jkll|mnnoo|pqrss|tuv|wxyzzz"),
    Portuguese("Portuguese", "port", "pt", "", ".-*?|abcàáâãç|deféê|ghií|jkl|mnoóôõ|pqrs|tuvúü|wxyz"),
    Romanian("Romanian", "roma", "ro", "", ".-*?|abcăâ|def|ghiî|jkl|mno|pqrsşţ|tuv|wxyz"),
    Serbian("Serbian", "serb", "sr", "", null),
    Slovenian("Slovenian", "slvn", "sl", "", ".-*?|abcćč|defđ|ghi|jkl|mno|pqrsš|tuv|wxyzž"),
    Swedish("Swedish", "swed", "sv", "", ".-*?|abcäå|def|ghi|jkl|mnoö|pqrs|tuv|wxyz"),
    Turkish("Turkish", "turk", "tr", "", ".-*?|abcc|def|gghi|jkl|mnoo|pqrss|tuuv|wxyz"),
    Ukrainian("Ukrainian", "ukra", "uk", "", ".-*?|абвгґ|деєж|зиії|йклм|нопр|стуф|хцчш|щюяь"),
    Bulgarian("Bulgarian", "bulg", "bg", "", ".-*?|абвг|дежз|ийкл|мноп|рсту|фхцч|шщъы|ьэюя"),
    Danish("Danish", "dani", "da", "", ".-*?|abcåæ|def|ghi|jkl|mnoø|pqrs|tuv|wxyz"),
    Norwegian("Norwegian", "norw", "no", "", null),
    Catalan("Catalan", "ctln", "ca", "", ".-*?|abcá|defé|ghií|jkl|mnoñó|pqrs|tuvúü|wxyz"),
    Hebrew("Hebrew", "hebr", "he", "", ".-*?|דהו|אבג|מנםן|יכלך|זחט|רשת|צקץ|סעפף"),
    Arabic("Arabic", "arab", "ar", "", ".-*?|ثةتب|ءئؤىآإأا|ضصشس|زرذد|خحج|ىوهن|ملكقف|غعظط"),
    Chinese("Chinese", "chin", "zh", "", null),
    Latvian("Latvian", "latv", "lv", "", ".-*?|abcāč|defē|ghiģī|jklķļ|mnoņ|pqrsš|tuvū|wxyzž"),
    Slovak("Slovak", "slvk", "sk", "", null),
    Uzbek("Uzbek", "uzbe", "uz", "", null),
    Finnish("Finnish", "finn", "fi", "", null),
    Basque("Basque", "basq", "eu", "", null);
    
    private Language(String englishName, String abbrev, String isoCode, String nativeName, String keyboardMap) {
        // the four abbreviation characters packed into one int, first character highest
        char[] abbrevChars = new char[4];
        // Exactly four characters are copied, so each abbreviation must be at least four long or
        // getChars throws. The abbreviations here are four ASCII letters, which keeps each
        // character within its own byte of the packed int.
        abbrev.getChars(0, 4, abbrevChars, 0);
        // For "engl" the bytes are 0x65, 0x6E, 0x67 and 0x6C, which gives 0x656E676C. fromCode
        // compares incoming ints against this stored value.
        langCode = abbrevChars[3] +
                   (abbrevChars[2] << 8) +
                   (abbrevChars[1] << 16) +
                   (abbrevChars[0] << 24);
        this.englishName = englishName;
        this.abbrev= abbrev;
        this.isoCode = isoCode;
        this.nativeName = nativeName;
        this.keyboardMap = keyboardMap;
    }
    
    public final String getKeyboardType() {
        // Languages not named in the switch below, English and Latin among them, keep this value.
        String keyboardType = "default";

        switch (this) {
            case Croatian:
            case Czech:
            case Estonian:
            case Hungarian:
            case Lithuanian:
            case Polish:
            case Romanian:
            case Slovenian:
            case Turkish:
            case Slovak:
                keyboardType = "qwerty";
                break;
            case Russian:
            case Ukrainian:
            case Bulgarian:
                keyboardType = "cyrillic";
                break;
            case Greek:
                keyboardType = "greek";
                break;
        }

        return keyboardType;
    }

    /**
     * An unknown code returns English rather than null, so callers cannot tell an unmatched code
     * from English itself. The same fallback holds for the other three lookups.
     */
    public static Language fromCode(int code) {
        for (Language language : values())
            if (language.langCode == code)
                return language;

        return English;
    }

    /**
     * Matching is exact and case-sensitive, so "EN" matches nothing and returns English through
     * the fallback. A null code throws NullPointerException because equals is called on it, and
     * the same holds for the name and abbreviation lookups.
     */
    public static Language fromIsoCode(String code) {
        for (Language language : values())
            if (code.equals(language.isoCode))
                return language;

        return English;
    }

    public static Language fromEnglishName(String name) {
        for (Language language : values())
            if (name.equals(language.englishName))
                return language;

        return English;
    }

    public static Language fromAbbrev(String code) {
        for (Language language : values())
            if (code.equals(language.abbrev))
                return language;

        return English;
    }

    public final String getShortLabel() {
        // The leading empty string makes this a String concatenation; adding the two chars
        // directly would sum them to an int. The ISO code must have at least two characters, and
        // "en" yields "En".
        return "" + Character.toUpperCase(isoCode.charAt(0)) + isoCode.charAt(1);

    }

    public final String getIsoCode() {
        return isoCode;
    }

    public final String getAbbrev() {
        return abbrev;
    }

    public final String getEnglishName() {
        return englishName;
    }

    /**
     * Returns the packed abbreviation value built in the constructor, which is the value fromCode
     * accepts.
     */
    public final int getCode() {
        return langCode;
    }

    /**
     * All six fields are set only in the constructor.
     */
    private int langCode;
    private String englishName;
    private String abbrev;
    private String isoCode;
    private String nativeName;
    private String keyboardMap;
}
