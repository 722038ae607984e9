/*
 * Empty interface with no members, so it adds only a type.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

interface Marker {}
