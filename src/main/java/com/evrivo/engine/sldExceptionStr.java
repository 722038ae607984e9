/*
 * Checked exception whose code sits in a package-private field with no getter.
 */
package com.evrivo.engine;

public class
sldExceptionStr
  extends sldException
{
int errorCode;
public sldExceptionStr(int aErrorCode)
{
errorCode = aErrorCode;
}

}
