/*
 * A dictionary that can also open a stream for a resource of a given type and index.
 */
package com.evrivo.engine;

import java.io.InputStream;

public interface IMultimediaDictionary extends IDictionary
{
  public InputStream getResourceInputStream(String resourceType, int resourceIndex) throws sldExceptionResource;
}
