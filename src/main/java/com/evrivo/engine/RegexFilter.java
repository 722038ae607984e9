/*
 * Filters a dictionary by a space-separated wildcard pattern. Each non-blank term becomes a
 * compiled matcher, and a word passes only if every matcher accepts it. A term without *, ? or |
 * is wrapped in * so it matches anywhere in a word. When there is a single matcher whose term
 * starts with a literal run and has no | after it, that run becomes the prefix init starts from.
 * Matches go to an optional IRegex callback that can stop the scan.
 */
package com.evrivo.engine;

import java.util.Vector;

public class RegexFilter extends FilteredDictionary
{
  protected sldStr.RegexMatcher matcher;
  protected Vector matchers = new Vector();
  private IRegex callback;
  private char[] prefix;
  private boolean eastern;

  public RegexFilter(IDictionary dict, char[] aPattern, IRegex aCallback)
      throws sldExceptionResource, sldExceptionInternal
  {
    super(dict);

    callback = aCallback;
    char[] pattern = aPattern;
    // Adds a zero terminator when the pattern lacks one.
    if (pattern[pattern.length - 1] != (char) 0)
    {
      char[] newPattern = new char[pattern.length + 1];
      System.arraycopy(pattern, 0, newPattern, 0, pattern.length);
      newPattern[newPattern.length - 1] = (char) 0;
      pattern = newPattern;
    }

    char[] out;
    char[] f = new char[pattern.length + 2];
    char[] s = new char[pattern.length + 2];
    // Each pass compiles the term now in f and goes on with the remainder in s; the final f is
    // compiled once more after the loop.
    while (str.splitSpace(pattern, f, s))
    {
      out = prepareMatches(f);
      if (out != null)
      {
        matcher = dict.getStringManager().compileRegex(out);
        matchers.addElement(matcher);
      }
      pattern = s;
    }
    out = prepareMatches(f);
    if (out != null)
    {
      matcher = dict.getStringManager().compileRegex(out);
      matchers.addElement(matcher);
    }

    int prefixLen = 0;
    // The prefix comes from the last prepared term and is used only when there is exactly one
    // matcher.
    pattern = out;
    if (matchers.size() == 1)
    {
      while ((prefixLen < pattern.length) && isWordChar(pattern[prefixLen])) prefixLen++;
      // A | after the literal run cancels the prefix, since alternatives could match words that
      // lack it.
      for (int i = prefixLen; i < pattern.length; i++)
      {
        if (pattern[i] == '|')
        {
          prefixLen = 0;
          break;
        }
      }
      if (prefixLen > 0)
      {
        // The extra slot leaves a zero after the prefix; for example, "cat*" gives the prefix cat,
        // while a plain "cat" has become "*cat*" and gets no prefix.
        prefix = new char[prefixLen + 1];
        System.arraycopy(pattern, 0, prefix, 0, prefixLen);
      }
    }
    this.eastern = (dict instanceof IDictionary2) && ((IDictionary2) dict).hasSearchIndex();

    init();
  }

  private char[] prepareMatches(char[] m)
  {
    char[] aMatch;
    // A blank term yields null, and callers skip it.
    if (isSpace(m))
      aMatch = null;
    else if (m.length > 0 && (str.indexOf(m, '*', 0) == -1) &&
        (str.indexOf(m, '?', 0) == -1) &&
        (str.indexOf(m, '|', 0) == -1))
    {
      aMatch = new char[m.length + 2];
      aMatch[0] = '*';
      // Copies only up to the terminator, so "ab" followed by a zero becomes "*ab*" followed by a
      // zero.
      int len = sldStr.strWLen(m);
      System.arraycopy(m, 0, aMatch, 1, len);
      aMatch[len + 1] = '*';
      aMatch[len + 2] = (char) 0;
    } else
      aMatch = m;
    return aMatch;
  }

  private boolean isSpace(char[] m)
  {
    int i = 0;
    while (i < m.length && m[i] == ' ' && m[i] != (char) 0) i++;
    return i == m.length || m[i] == (char) 0;
  }

  private boolean isWordChar(char c)
  {
    return c != '|' && c != '?' && c != '*';
  }

  public boolean match(char[] word)
  {
    boolean result = true;
    // Words with a delimiter, or every word when the dictionary has a search index, are split in
    // two, and each matcher must accept one of the halves.
    if (eastern || str.hasDelimiter(word))
    {
      char[] f = new char[word.length + 1];
      char[] s = new char[word.length + 1];
      str.split(word, f, s);
      for (int i = 0; i < matchers.size(); i++)
      {
        sldStr.RegexMatcher aMatcher = (sldStr.RegexMatcher) matchers.elementAt(i);
        result &= aMatcher.matches(f) || aMatcher.matches(s);
        if (!result)
          break;
      }
    } else
    {
      for (int i = 0; i < matchers.size(); i++)
      {
        sldStr.RegexMatcher aMatcher = (sldStr.RegexMatcher) matchers.elementAt(i);
        result &= aMatcher.matches(word);
        if (!result)
          break;
      }
    }
    return result;
  }

  protected char[] getPrefix()
  {
    return prefix;
  }

  public boolean wordFound(char[] word, int i)
  {
    // Without a callback, every match is accepted, so the scan runs until the cache fills or the
    // tolerance runs out.
    return callback != null ? callback.wordFound(word, i) : true;
  }
}
