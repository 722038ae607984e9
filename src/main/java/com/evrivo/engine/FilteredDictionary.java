/*
 * Presents a filtered view of another dictionary. init scans the wrapped word list, from the
 * prefix position when getPrefix returns one, and records in a cache the original indices of up to
 * CACHE_SIZE words that the subclass's match accepts. Index lookups, the word count from getInfo
 * and text searches then all work in that filtered index space and map back through the cache.
 * Subclasses supply match and wordFound, may override getPrefix, and must call init only after
 * their own fields are set, because init calls those hooks.
 */
package com.evrivo.engine;

public abstract class FilteredDictionary implements IDictionary, IFilteredDictionary
{
  public static final int CACHE_SIZE = 256;

  private static final int MAX_SEARCH_INTERVAL = 100;
  /**
   * Once a prefix is set, words that lack it use up this allowance; the 65th such word ends the
   * scan, because tolerance then drops to -1.
   */
  private static final int TOLERANCE = 64;

  protected IDictionary dict;
  protected sldStr str;

  private int[] cache = new int[CACHE_SIZE];
  private int count;

  private boolean hasPrefix;

  private boolean hasMore;

  public FilteredDictionary(IDictionary dict)
  {
    this.dict = dict;
    this.str = dict.getStringManager();
  }

  protected void init() throws sldExceptionResource, sldExceptionInternal
  {
    int cachePos = 0;
    int numberOfWords = dict.getInfo().getNumberOfWords();
    int i = 0;
    char[] word;
    char[] prefix = getPrefix();
    hasPrefix = prefix != null && prefix.length > 0;
    // Scanning starts at the wrapped dictionary's position for the prefix instead of at index 0.
    if (hasPrefix) i = dict.getWordByText(prefix);
    int tolerance = TOLERANCE;

    for (; cachePos < CACHE_SIZE && i < numberOfWords; ++i)
    {

      word = dict.getWordCharsByIndex(i, 0);
      if (skip(prefix, word))
      {
        --tolerance;
        if (tolerance < 0) break;
      }
      else
      {
        char[] filterWord = new char[word.length];
        // Stress marks are stripped into a copy so that match sees plain letters; other words are
        // matched as they are.
        if (str.isUnicodeDict() && str.hasStress(word))
          str.removeStressSymbols(word, filterWord);
        else
          filterWord = word;
        if (match(filterWord))
        {
          if (cachePos < cache.length)
            cache[cachePos] = i;
          ++cachePos;
          // A false return from wordFound ends the whole scan early.
          if (!wordFound(filterWord, i))
            break;
          try
          {
            Thread.sleep(0);
          }
          catch (InterruptedException e)
          {
            throw new sldExceptionInternal(517);
          }
        }
        // At i = 0, 100, 200 and so on, wordFound gets a null word, so a callback can stop a long
        // scan that finds few matches; skipped words do not reach this check.
        if (i % MAX_SEARCH_INTERVAL == 0)
          if (!wordFound(null, i)) break;
      }
    }
    this.count = cachePos;
    // hasMore is true only when the cache filled up before the end of the word list.
    this.hasMore = i < numberOfWords && cachePos >= CACHE_SIZE;
  }

  private boolean skip(char[] prefix, char[] word)
  {
    return hasPrefix && !str.startsWith(word, prefix);
  }

  protected int search(int index) throws sldExceptionResource, sldExceptionInternal
  {
    index = findIndex(index);

    if (index >= 0)
      return index;
    return -1;
  }

  public char[] getWordCharsByIndex(int index, int flags)
      throws sldExceptionResource, sldExceptionInternal
  {
    // index is a position in the filtered view; the cache turns it into the wrapped dictionary's
    // index.
    if (index >= count) throw new ArrayIndexOutOfBoundsException(index);
    return dict.getWordCharsByIndex(cache[index], flags);
  }

  public IDictionaryInfo getInfo()
  {
    return new IDictionaryInfo()
    {
      private IDictionaryInfo info = dict.getInfo();

      public int getDictID()
      {
        return info.getDictID();
      }

      public int getLanguageCode()
      {
        return info.getLanguageCode();
      }

      public int getNumberOfWords()
      {
        // Reports the filtered count, not the wrapped dictionary's total.
        return count;
      }

      public int getPairLanguageCode()
      {
        return info.getPairLanguageCode();
      }

      public String getText(int LanguageCode, int TextCode)
      {
        return info.getText(LanguageCode, TextCode);
      }
    };
  }

  public abstract boolean match(char[] word);

  public abstract boolean wordFound(char[] word, int i);

  public sldStr getStringManager()
  {
    return dict.getStringManager();
  }

  public int getWordByText(char[] text)
      throws sldExceptionResource, sldExceptionInternal
  {
    // Turns the wrapped dictionary's index for the text into a filtered index, or -1 when that
    // exact word was not cached.
    return search(dict.getWordByText(text));
  }

  // Binary search of an original word index in the cache; negative if absent.
  private int findIndex(int originalIndex)
  {
    int low = 0;
    int hi = count - 1;
    int mid = 0;
    while (low <= hi)
    {
      mid = (low + hi) >>> 1;
      final int d = cache[mid];
      if (d == originalIndex) return mid;
      else if (d > originalIndex)
        hi = mid - 1;
      else
        low = ++mid;
    }
    return -mid - 1;
  }

  protected char[] getPrefix()
  {
    return null;
  }

  public boolean hasMore()
  {
    return this.hasMore;
  }

  public int getOriginalWordId(int baseIndex)
  {
    // Maps a filtered position back to the wrapped dictionary's word index without a bounds check
    // against count.
    return cache[baseIndex];
  }
}
