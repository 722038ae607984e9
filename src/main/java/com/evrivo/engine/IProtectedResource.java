/*
 * Declares opening from a directory and data sources, protection setup, serial-number registration
 * and saving, and closing.
 */
package com.evrivo.engine;

public interface IProtectedResource
{
  void open(String id, String dictDir, sldTranslatorListener[] dataSource,
            sldPRC prc) throws sldExceptionResource, sldExceptionStr;

  void initProtection();

  boolean registerSerialNumber(String serialNumber, String userName);

  void saveRegistration();

  void close() throws sldExceptionResource;
}
