package com.evrivo.engine;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * The dictionary of one direction, read from a base of: HEAD, VERS, LANG (sldInfo); UNIC, COMP (sldStr);
 * QIDX (sldQA) and META (MetaResource, the images); and these:
 * WORD, a bit stream (sldStream) of the words in sort order, each in 16-bit chars up to a 0 char,
 *   then in HEAD.LinkSize bits the position of its article in ARTI;
 * ARTI, a bit stream of articles: the title's style (8 bits) and text (16-bit chars up to a 0 char),
 *   the number of runs (16 bits), then each run's style and text;
 * STYL, the styles, 9 bytes each: language, flags (1 bold, 2 italic, 4 underline), font size, level,
 *   link type, colour (BE ARGB);
 * INFO, the positions in ARTI (BE) of the info articles.
 * Its pair is the base of the same folder whose HEAD.Dictionary is this HEAD.PairDictionary.
 */
public
class sldDecoder
implements
IPairDictionary, IDictionary2, IBrandDictionary, IMultimediaDictionary, IProtectedResource
{
private String dir;
private String name;
private sldPRC prc;
private sldInfo info;
private sldStr str;
private sldQA qa;
private sldStream words;
private sldStream articles;
private sldTree[] styles;
private int[] infoArticles;
private MetaResource meta;
private sldDecoder pair;
private boolean pairSearched;
private int savedFilterState;

private sldTranslatorListener[] translateLiseners;
private int[] registrationData = new int[3];
private int SecureXOR;
private Random random = new Random(System.currentTimeMillis());

public void open(String dir, String name, sldTranslatorListener[] listeners, sldPRC prc)
 throws sldExceptionResource, sldExceptionStr
{
this.dir = dir;
this.name = name;
this.prc = prc;
translateLiseners = listeners;
prc.open(dir, name);
info = new sldInfo();
info.open(prc);
str = new sldStr();
str.open(prc, info.getUTF8() != 0);
qa = new sldQA();
qa.open(prc, info, str);
words = new sldStream();
words.open(prc, "WORD");
articles = new sldStream();
articles.open(prc, "ARTI");

sldResource res = new sldResource();
prc.getResource(res, "STYL", 0);
styles = new sldTree[res.size / 9];
for (int i = 0; i < styles.length; i++)
  {
  int p = i * 9;
  styles[i] = new sldTree(res.data[p], (res.data[p + 1] & 1) != 0, (res.data[p + 1] & 2) != 0,
                          (res.data[p + 1] & 4) != 0, res.data[p + 2], HexUtils.readIntPrc(res.data, p + 5),
                          res.data[p + 3], res.data[p + 4]);
  }
prc.getResource(res, "INFO", 0);
infoArticles = new int[res.size / 4];
for (int i = 0; i < infoArticles.length; i++)
  {
  infoArticles[i] = HexUtils.readIntPrc(res.data, i * 4);
  }
meta = new MetaResource();
meta.open(prc);

// SoundCore's key for the trial data, with its seed 0
SecureXOR = info.getLicense() << 8;
initProtection();
}

public void close() throws sldExceptionResource
{
sldDecoder other = pair;
pair = null;
if (other != null && other.pair == this)
  {
  other.close();
  }
prc.close();
}

/** As SoundCore: registration data through listeners 0 and 1, output routed through listener 2. */
public void initProtection()
{
if (translateLiseners == null)
  {
  return;
  }
int dictId = info.getDictID();
boolean registered = translateLiseners[0].getRegistrationData(dictId, registrationData);
if (!registered)
  {
  registrationData[0] = 0xAABBCCDD;
  registrationData[1] = (info.getCRC1() ^ SecureXOR) & 0x0000FFFF;
  translateLiseners[1].saveRegistrationData(dictId, registrationData);
  registrationData[0] = dictId;
  registrationData[1] ^= registrationData[0];
  registrationData[2] ^= registrationData[1];
  registered = translateLiseners[0].getRegistrationData(dictId, registrationData);
  }
if (registered)
  {
  int clicks = registrationData[2];
  if (registrationData[0] >>> 24 == 0)
    {
    translateLiseners[1] = translateLiseners[0];
    }
  int rnd = random.nextInt();
  int t = (rnd < 0 ? -rnd : rnd) % 128;
  if ((clicks >> 3 <= 0) || (t > clicks))
    {
    translateLiseners[2] = translateLiseners[0];
    }
  else
    {
    translateLiseners[2] = translateLiseners[1];
    }
  }
}

public boolean registerSerialNumber(String serialNumber, String platform)
{
sldRegistration reg = new sldRegistration();
if (!reg.registerSerialNumber(serialNumber, platform) || reg.isBundle()
    || reg.getBaseDictID() != info.getDictID())
  {
  return false;
  }
registrationData = reg.getRegistrationData();
if (translateLiseners != null)
  {
  translateLiseners[0].saveRegistrationData(reg.getBaseDictID(), registrationData);
  }
initProtection();
return true;
}

/** As SoundCore: the registration data is saved when a serial registers (registerSerialNumber). */
public void saveRegistration()
{
}

public IDictionaryInfo getInfo()
{
return info;
}

public sldStr getStringManager()
{
return str;
}

/** Word index as a 0-ended char array; with DECODE_TRANSLATE its article goes to the listeners first. */
public synchronized char[] getWordCharsByIndex(int index, int flags)
 throws sldExceptionResource, sldExceptionInternal
{
if (index < 0 || index >= info.getNumberOfWords())
  {
  throw new sldExceptionInternal(sldConst.SLD_ERROR_WRONG_ARTICLE_INDEX);
  }
QAData goTo = qa.getQAByIndex(index);
words.goTo(goTo.Shift);
char[] word;
int article;
int current = goTo.Index;
do
  {
  word = readText(words);
  article = words.getData(info.getLinkSize());
  current++;
  }
while (current < index);
if (flags == sldConst.DECODE_TRANSLATE)
  {
  translate(article, sldConst.DECODE_TRANSLATION_START);
  }
return word;
}

/** The index of the first word not below text, or of the last word. */
public synchronized int getWordByText(char[] text) throws sldExceptionResource
{
QAData goTo = qa.getQAByText(text);
if (goTo.Index >= 0)
  {
  // QIDX holds 7-char prefixes: the first word not below text may end the block before
  goTo = qa.getQAByIndex(goTo.Index);
  }
words.goTo(goTo.Shift);
int index = goTo.Index + 1;
int last = info.getNumberOfWords() - 1;
while (index < last && str.strWCMP(readText(words), text) < 0)
  {
  words.getData(info.getLinkSize());
  index++;
  }
return index;
}

private void translate(int position, int startState) throws sldExceptionResource
{
articles.goTo(position);
sldTree head = styles[articles.getData(8)];
char[] title = readText(articles);
int count = articles.getData(16);
sldTree[] trees = new sldTree[count];
char[][] texts = new char[count][];
for (int i = 0; i < count; i++)
  {
  trees[i] = styles[articles.getData(8)];
  texts[i] = readText(articles);
  }
sldTranslatorListener out = translateLiseners[2];
out.translate(info, head, title, startState, count);
for (int i = 0; i < count; i++)
  {
  out.translate(info, trees[i], texts[i], sldConst.DECODE_TRANSLATION_CONTINUE, i);
  }
out.translate(info, head, new char[] {0}, sldConst.DECODE_TRANSLATION_FINISH, count);
}

private static char[] readText(sldStream stream) throws sldExceptionResource
{
StringBuilder text = new StringBuilder();
for (char c = (char) stream.getData(16); c != 0; c = (char) stream.getData(16))
  {
  text.append(c);
  }
char[] chars = new char[text.length() + 1];
text.getChars(0, text.length(), chars, 0);
return chars;
}

public int getNumberOfInfo()
{
return infoArticles.length;
}

public synchronized String getInfoName(int infoID) throws sldExceptionResource
{
articles.goTo(infoArticles[infoID]);
articles.getData(8);
char[] title = readText(articles);
return new String(title, 0, title.length - 1);
}

public synchronized void getInfoText(int infoID) throws sldExceptionResource
{
translate(infoArticles[infoID], sldConst.DECODE_INFO_START);
}

public InputStream getResourceInputStream(String resourceType, int resourceIndex) throws sldExceptionResource
{
return meta.getResourceInputStream(resourceType, resourceIndex);
}

public synchronized IPairDictionary getPair()
{
if (pair == null && !pairSearched)
  {
  pairSearched = true;
  pair = openPair();
  }
return pair;
}

private sldDecoder openPair()
{
String[] files = new File(dir).list();
if (files == null)
  {
  return null;
  }
Arrays.sort(files);
for (String file : files)
  {
  if (!file.endsWith(".prc") || file.equals(name + ".prc"))
    {
    continue;
    }
  String base = file.substring(0, file.length() - 4);
  try
    {
    sldPRC pairPrc = prc.getClass().getDeclaredConstructor().newInstance();
    pairPrc.open(dir, base);
    sldHeader head = new sldHeader();
    try
      {
      head.open(pairPrc);
      }
    finally
      {
      pairPrc.close();
      }
    if (head.getDictID() == info.getPairDictionary())
      {
      sldDecoder decoder = new sldDecoder();
      decoder.pair = this;
      decoder.open(dir, base, translateLiseners, pairPrc);
      return decoder;
      }
    }
  catch (sldException e)
    {
    // not a dictionary base
    }
  catch (ReflectiveOperationException e)
    {
    return null;
    }
  }
return null;
}

public boolean hasSearchIndex()
{
return info.hasSearchIndex();
}

public int getFilterState()
{
return info.getFilterState();
}

public void setFilterState(int state)
{
info.setFilterState(state);
}

public void saveFilterState()
{
savedFilterState = info.getFilterState();
}

public void restoreFilterState()
{
info.setFilterState(savedFilterState);
}

/** A base without a search index has one word list only: there is no state to switch to. */
public boolean doFilter(char[] text)
{
return false;
}

public int getDistance(char[] s1, char[] s2)
{
return str.getDistance(s1, s2);
}

public int strWCMP(char[] s1, char[] s2)
{
return str.strWCMP(s1, s2);
}

/**
 * How well text fits the language (0 this, 1 the pair's): the number of its first chars that the nearest
 * words of that language's list share; -1 if there is no such list.
 */
public int testStringForLanguage(char[] text, int language)
{
sldDecoder decoder = language == sldConst.DECODER_LANGUAGE_PAIR ? (sldDecoder) getPair() : this;
if (decoder == null)
  {
  return -1;
  }
char[] word = Arrays.copyOf(text, sldStr.strWLen(text) + 1);
try
  {
  int index = decoder.getWordByText(word);
  int best = decoder.sharedChars(word, decoder.getWordCharsByIndex(index, 0));
  if (index > 0)
    {
    best = Math.max(best, decoder.sharedChars(word, decoder.getWordCharsByIndex(index - 1, 0)));
    }
  return best;
  }
catch (sldException e)
  {
  return -1;
  }
}

private int sharedChars(char[] text, char[] word)
{
int i = 0;
while (text[i] != 0 && word[i] != 0 && str.getMass(text[i]) == str.getMass(word[i]))
  {
  i++;
  }
return i;
}
}
