/*
 * Two kinds of external link: a web address and an e-mail address.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

enum LinkType {
    WWW, E_MAIL
}
