/*
 * Declares a count of info items, a name lookup by ID, and a text call that returns nothing.
 */
package com.evrivo.engine;

public interface IBrandDictionary
{
  public int getNumberOfInfo();

  public String getInfoName(int infoID) throws sldExceptionResource;

  public void getInfoText(int infoID) throws sldExceptionResource;
}
