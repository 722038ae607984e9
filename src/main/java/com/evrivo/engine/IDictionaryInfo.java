/*
 * Describes a dictionary: its ID, its languages, its word count, and texts looked up by language
 * and string code.
 */
package com.evrivo.engine;

public interface IDictionaryInfo
{
  int getDictID();

  int getLanguageCode();

  int getNumberOfWords();

  String getText(int languageCode, int stringCode);

  int getPairLanguageCode();
}
