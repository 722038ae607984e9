/*
 * Maps each Language ordinal to a fixed number, English 1 up to Russian 5, leaving any other
 * constant at 0.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class LanguageSwitchMap {

    static final int languageCases[];

    static 
    {
        languageCases = new int[Language.values().length];
        // Each assignment has its own try, so a constant missing at run time skips only its own
        // entry through NoSuchFieldError.
        try
        {
            languageCases[Language.English.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            languageCases[Language.German.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            languageCases[Language.French.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            languageCases[Language.Spanish.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            languageCases[Language.Russian.ordinal()] = 5;
        }
        catch(NoSuchFieldError e) { }
    }
}
