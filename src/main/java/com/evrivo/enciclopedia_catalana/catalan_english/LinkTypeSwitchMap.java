/*
 * Maps each LinkType ordinal to a case number: WWW to 1 and E_MAIL to 2. A constant missing at run
 * time is skipped by catching NoSuchFieldError, which leaves its slot at 0.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class LinkTypeSwitchMap {
    static final int[] $SwitchMap$com$evrivo$enciclopedia_catalana$catalan_english$LinkType = new int[LinkType.values().length];
    static {
        try {
            $SwitchMap$com$evrivo$enciclopedia_catalana$catalan_english$LinkType[LinkType.WWW.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
        try {
            $SwitchMap$com$evrivo$enciclopedia_catalana$catalan_english$LinkType[LinkType.E_MAIL.ordinal()] = 2;
        } catch (NoSuchFieldError err) {
        }
    }
}
