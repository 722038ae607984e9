/*
 * Filters a dictionary to words whose distance from a copied pattern, as computed by the string
 * manager, is at most the given distance. When the dictionary has a search index, each word is
 * split in two and either half may match. Every match is accepted, so the scan only stops on size
 * or tolerance limits.
 */
package com.evrivo.engine;

public class FuzzyFilter extends FilteredDictionary
{
  protected char[] pattern;
  protected int distance;

  private sldStr str;
  private boolean eastern;

  public FuzzyFilter(IDictionary dict, char[] pattern, int distance)
      throws sldExceptionResource, sldExceptionInternal
  {
    super(dict);

    this.pattern = new char[pattern.length];
    System.arraycopy(pattern, 0, this.pattern, 0, pattern.length);
    this.distance = distance;
    str = getStringManager();
    eastern = dict instanceof IDictionary2 && ((IDictionary2) dict).hasSearchIndex();
    init();
  }

  public boolean match(char[] word)
  {
    boolean result;
    if (eastern)
    {
      char[] f = new char[word.length + 1];
      char[] s = new char[word.length + 1];
      str.split(word, f, s);
      result = str.getDistance(f, pattern) <= distance ||
          str.getDistance(s, pattern) <= distance;
    }
    else
    {
      result = str.getDistance(word, pattern) <= distance;
    }
    return result;
  }

  public boolean wordFound(char[] word, int i)
  {
    return true;
  }
}
