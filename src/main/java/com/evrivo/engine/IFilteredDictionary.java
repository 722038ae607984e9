/*
 * Maps a position in a filtered view back to the word's index in the underlying dictionary.
 */
package com.evrivo.engine;

public interface IFilteredDictionary
{
  int getOriginalWordId(int baseIndex);
}
