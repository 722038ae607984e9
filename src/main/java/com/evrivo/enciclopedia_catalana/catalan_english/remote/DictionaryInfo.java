package com.evrivo.enciclopedia_catalana.catalan_english.remote;

/** What GET_INFO tells of one dictionary direction. */
final class DictionaryInfo {
  String action;
  String author;
  int dictId;
  String dictName;
  String dir;
  int countArticles;
  String shortName;
  String version;
  String webUrl;
}
