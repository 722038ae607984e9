/*
 * Parses the "HEAD" resource of a PRC container into fields taken from fixed byte offsets. It then
 * reads the optional "VERS" resource into a "major.minor" version string. Ints are read
 * big-endian, single bytes raw, and strings as NUL-terminated ASCII through HexUtils. open must
 * run before any getter. getTextDefault maps sldConst Text codes to these fields, and the
 * search-index flag together with the filter state decides which word count getNumberOfWords
 * reports.
 */
package com.evrivo.engine;

public
class sldHeader
{

/**
 * These defaults stay in place until open succeeds, so a getter called earlier returns 0 or null.
 */
private int Version=0;
private int NumberOfWords=0;
private int Language=0;
private int PairLanguage=0;
private int PairDictionary=0;
private int License=0;
private int CRC1=0;
private int Dictionary=0;
private int PiLocLanguage=0;
private int PiLocPairLanguage=0;
private int LinkSize=0;
private int SpeedSize=0;
private int LanguageCompatibility=0;
private int NumberOfTrees=0;
private String Author=null;
private String WebAuthor=null;
private String DictionaryNameFull=null;
private String DictionaryName=null;
private int MaxWordTypeSize=0;
private int MaxWordTypeLinkSize=0;
private String Thematic=null;
private int ThisR2L=0;
private int PairR2L=0;
private int UTF8=0;
private int SearchIndexCountSize=0;
private int SearchIndexNumber=0;
private int SearchIndexFlag=0;
private int HeadWordLinksFlag=0;
private int HeadWordLinkSize=0;
private String ProductName=null;
private String LanguagesPairName=null;
private String LanguagesPairShortName=null;
private String ThisLanguageName=null;
private String PairLanguageName=null;
/**
 * A nonzero filterState makes getNumberOfWords return the search-index count, but only when a
 * search index exists.
 */
private int filterState;
/**
 * Stays null when the container has no VERS resource.
 */
private String fileVersion; 
private boolean useSearchIndex;

public sldHeader()
{
filterState=0;
}

/**
 * A failure fetching HEAD propagates before any field is set. The same sldResource is then reused
 * for VERS, after all HEAD values have been copied out of it.
 */
public void open(sldPRC prc) throws sldExceptionResource
{
sldResource res = new sldResource();
prc.getResource(res, "HEAD", 0);


Version = getInt(res, 0);
NumberOfWords = getInt(res, 4);
Language = getInt(res, 8);
PairLanguage = getInt(res, 12);
PairDictionary = getInt(res, 16);

License = getInt(res, 20);
CRC1 = getInt(res, 24);
Dictionary = getInt(res, 28);

PiLocLanguage = getInt(res, 32);
PiLocPairLanguage = getInt(res, 36);

// getByte sign-extends, so a stored byte 0xFF becomes -1 in these int fields.
LinkSize = getByte(res, 40);
SpeedSize = getByte(res, 41);

LanguageCompatibility = getByte(res, 42);

NumberOfTrees = getByte(res, 43);

Author = HexUtils.readAsciizString(res.data, 44);
WebAuthor = HexUtils.readAsciizString(res.data, 108);
DictionaryNameFull = HexUtils.readAsciizString(res.data, 172);
DictionaryName = HexUtils.readAsciizString(res.data, 236);

MaxWordTypeSize = getInt(res, 268);
MaxWordTypeLinkSize = getInt(res, 272);

Thematic = HexUtils.readAsciizString(res.data, 276);

ThisR2L = getByte(res, 308);

PairR2L = getByte(res, 309);

UTF8 = getByte(res, 310);

SearchIndexCountSize = getByte(res, 311);
SearchIndexNumber = HexUtils.readInt(res.data, 312);
SearchIndexFlag = getByte(res, 316);
HeadWordLinksFlag = getByte(res, 317);
HeadWordLinkSize = getByte(res, 318);
// Headers of at least 608 bytes carry an extended text block, and ProductName joins the strings at
// offsets 320 and 544 with no separator.
if (res.size >= 608)
  {
  ProductName = HexUtils.readAsciizString(res.data, 320);
  ProductName += HexUtils.readAsciizString(res.data, 544);
  LanguagesPairName = HexUtils.readAsciizString(res.data, 384);
  LanguagesPairShortName = HexUtils.readAsciizString(res.data, 512);
  ThisLanguageName = HexUtils.readAsciizString(res.data, 448);
  PairLanguageName = HexUtils.readAsciizString(res.data, 480);
  }
else
  {
  // Without that block the names are derived. For Language 'fren' and PairLanguage 'engl',
  // ThisLanguageName is "French", PairLanguageName is "English", and both pair names become
  // "FrenchEnglish". An unknown code adds an empty string.
  ProductName = getDictionaryNameFull();
  ThisLanguageName = sldConst.getLanguageNameByDefault(getLanguageCode());
  PairLanguageName = sldConst.getLanguageNameByDefault(getPairLanguageCode());
  LanguagesPairShortName = ThisLanguageName + PairLanguageName;
  LanguagesPairName = LanguagesPairShortName;
  }

// For versions below 612, the value read at offset 268 is discarded.
if (Version < 612)
  {
  MaxWordTypeSize = Integer.MAX_VALUE;
  }

// This is computed once here, so hasSearchIndex reflects the byte at offset 316 as read by open.
useSearchIndex = (getSearchIndexFlag() != 0);

try
  {
  prc.getResource(res, "VERS", 0);
  // Joins two unsigned 16-bit values from bytes 0 and 2 with a dot; for example, 3 and 14 give
  // "3.14".
  fileVersion = String.valueOf(HexUtils.readUnsignedShort(res.data, 0)) +
                "." +
                String.valueOf(HexUtils.readUnsignedShort(res.data, 2));
  }
catch (sldExceptionResource e)
  {
  // a missing version resource is allowed
  if (e.getErrorCode() != sldConst.PRC_ERROR_RESOURCE_NOT_FOUND)
  {
    throw e;
  }
  }

}

/**
 * Reads four bytes big-endian, so bytes 12 34 56 78 give 0x12345678. Masking each byte with 0xff
 * stops sign extension from setting the upper bits.
 */
private int getInt(sldResource res, int shift)
{
int data = 0;
for (int i=0; i<4; i++)
  {
  data |= (res.data[shift+i]&0xff)<<((3-i)*8);
  }
return data;
}

private byte getByte(sldResource res, int shift)
{
return res.data[shift];
}

public int getNumberOfTrees()
{ 
return NumberOfTrees;
}

/**
 * Returns the full word count unless both a search index and a nonzero filter state are present.
 */
public int getNumberOfWords()
{ if(hasSearchIndex() && getFilterState()!=0) return getSearchIndexNumber();
  else return NumberOfWords;
}

public int getVersion()
{
return Version;
}

public int getLanguageCode()
{
return Language;
}

public int getPairLanguageCode()
{ 
return PairLanguage;
}

public int getPairDictionary()
{ 
return PairDictionary;
}

public int getLicense()
{
return License;
}

public int getCRC1()
{
return CRC1;
}

public int getDictID()
{
return Dictionary;
}

public int getPiLocLanguage()
{
return PiLocLanguage;
}

public int getPiLocPairLanguage()
{
return PiLocPairLanguage;
}

public int getLinkSize()
{
return LinkSize;
}

public int getSpeedSize()
{ 
return SpeedSize;
}
public int getLanguageCompatibility()
{
return LanguageCompatibility;
}

public String getAuthor()
{
return Author;
}

public String getWebAuthor()
{
return WebAuthor;
}

public String getDictionaryNameFull()
{
return DictionaryNameFull;
}

public String getDictionaryName()
{ 
return DictionaryName;
}

public int getMaxWordTypeSize()
{
return MaxWordTypeSize;
}

public int getMaxWordTypeLinkSize()
{
return MaxWordTypeLinkSize;
}

public String getThematic()
{ 
return Thematic;
}

public int getThisR2L()
{
return ThisR2L;
}

public int getPairR2L()
{
return PairR2L;
}

public int getUTF8()
{
return UTF8;
}

public int getSearchIndexCountSize()
{
return SearchIndexCountSize;
}

public int getSearchIndexNumber()
{
return SearchIndexNumber;
}

public int getSearchIndexFlag()
{
return SearchIndexFlag;
}

public int getHeadWordLinksFlag()
{
return HeadWordLinksFlag;
}

public int getHeadWordLinkSize()
{
return HeadWordLinkSize;
}

public String getProductName()
{
return ProductName;
}

public String getLanguagesPairName()
{
return LanguagesPairName;
}

public String getLanguagesPairShortName()
{
return LanguagesPairShortName;
}


public String getThisLanguageName()
{ 
return ThisLanguageName;
}

public String getPairLanguageName()
{ 
return PairLanguageName;
}

public String getFileVersion()
{
return fileVersion;
}

/**
 * Unpacks PairDictionary high byte first, reversing sldConst.getLanguageCode, so 0x656E676C gives
 * "engl". Zero bytes become NUL chars, so the result always has length 4.
 */
public String getPairDictionaryString()
{
String result = "";
result += (char) ((PairDictionary>>24) & 0x000000FF);
result += (char) ((PairDictionary>>16) & 0x000000FF);
result += (char) ((PairDictionary>>8) & 0x000000FF);
result += (char) ((PairDictionary>>0) & 0x000000FF);

return result;
}

/**
 * Codes with no case, such as 1, give an empty string, while a field that open never set is
 * returned as null.
 */
public String getTextDefault(int TextCode)
{
String result;

switch(TextCode)
  {
  case sldConst.TextAuthorName:
    result = getAuthor();
    break;
    
  case sldConst.TextDictionaryName:
    result = getDictionaryNameFull();
    break;
    
  case sldConst.TextLanguagesPairName:
    result = getLanguagesPairName();
    break;
    
  case sldConst.TextLanguagesPairShortName:
    result = getLanguagesPairShortName();
    break;
    
  case sldConst.TextPairLanguageName:
    result = getPairLanguageName();
    break;
    
  case sldConst.TextProductName:
    result = getProductName();
    break;
    
  case sldConst.TextShortDictionaryName:
    result = getDictionaryName();
    break;
    
  case sldConst.TextSubbrend:
    result = getThematic();
    break;
    
  case sldConst.TextThisLanguageName:
    result = getThisLanguageName();
    break;
    
  case sldConst.TextWebAuthor:
    result = getWebAuthor();
    break;
  default:
    result = "";
  }

return result;
}

public boolean hasSearchIndex()
{
return useSearchIndex;
}

public int getFilterState()
{
return filterState;
}

public void setFilterState(int filterState)
{
this.filterState=filterState;
}
}
