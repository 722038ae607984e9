package com.evrivo.engine;

public abstract interface IDictionary2
{
  public abstract int getFilterState();

  public abstract void setFilterState(int i);

  public abstract boolean hasSearchIndex();

  public abstract int getDistance(char[] s1, char[] s2);

  public abstract int strWCMP(char[] s1, char[] s2);

  public abstract boolean doFilter(char[] text);

  public abstract void saveFilterState();

  public abstract void restoreFilterState();

  public abstract int testStringForLanguage(char[] text, int charset);
}
