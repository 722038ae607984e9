/*
 * Declares extra dictionary services: saving and restoring filter state, a search-index check,
 * string distance and comparison, text filtering, and a language test.
 */
package com.evrivo.engine;

public interface IDictionary2
{
  public int getFilterState();

  public void setFilterState(int state);

  public boolean hasSearchIndex();

  public int getDistance(char[] s1, char[] s2);

  public int strWCMP(char[] s1, char[] s2);

  public boolean doFilter(char[] text);

  public void saveFilterState();

  public void restoreFilterState();

  public int testStringForLanguage(char[] text, int language);
}
