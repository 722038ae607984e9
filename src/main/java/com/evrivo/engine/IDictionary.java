/*
 * Basic dictionary contract: info, word text by index, a string manager, and an index lookup by
 * text.
 */
package com.evrivo.engine;

public interface IDictionary
{
  IDictionaryInfo getInfo();

  char[] getWordCharsByIndex(int index, int flags)
      throws sldExceptionResource, sldExceptionInternal;

  sldStr getStringManager();

  int getWordByText(char[] text)
      throws sldExceptionResource, sldExceptionInternal;
}
