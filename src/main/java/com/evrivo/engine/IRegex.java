/*
 * Callback for each filtered match and each periodic null checkpoint; returning false stops the
 * scan.
 */
package com.evrivo.engine;

public interface IRegex
{
  boolean wordFound(char[] word, int i);
}
