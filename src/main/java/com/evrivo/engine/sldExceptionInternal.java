/*
 * Checked exception carrying an int error code, set at construction and read through getErrorCode.
 */
package com.evrivo.engine;

public class sldExceptionInternal extends sldException
{
private int errorCode;

public sldExceptionInternal(int errorCode)
  {
  this.errorCode = errorCode;
  }

public int getErrorCode()
{
return errorCode;
}
}
