/*
 * Request kinds: each accepted intent action is this package name, a dot and a constant's name.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

enum ServiceAction {
  GET_INFO,
  GET_ALL_INFO,
  GET_ARTICLE,
  GET_ARTICLE_NAME,
  FIND_ARTICLES,
}
