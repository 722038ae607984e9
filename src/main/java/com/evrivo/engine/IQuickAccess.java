/*
 * Quick-access entries looked up by index or by text, once open has been given sldPRC, sldHeader
 * and sldStr.
 */
package com.evrivo.engine;

public interface IQuickAccess
{
  QAData getQAByIndex(int index);

  QAData getQAByText(char[] text);

  void open(sldPRC prc, sldHeader header, sldStr str)
      throws sldExceptionResource;
}
