/*
 * Checked exception carrying an int error code; sldHeader.open compares it with
 * PRC_ERROR_RESOURCE_NOT_FOUND.
 */
package com.evrivo.engine;

public
class sldExceptionResource extends sldException
{
private int errorCode;

public sldExceptionResource(int errorCode)
  {
  this.errorCode = errorCode;
  }

public int getErrorCode()
{
return errorCode;
}
}
