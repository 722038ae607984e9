/*
 * Resource container contract: open a file, fill a caller-supplied sldResource by type and id,
 * then close.
 */
package com.evrivo.engine;

public interface sldPRC
{
void open(String path, String FileName) throws sldExceptionResource;
void getResource(sldResource res, String ResType, int ResID) 
  throws sldExceptionResource;
void close() throws sldExceptionResource;
}
