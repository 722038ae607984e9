/*
 * Holds the engine's shared constants: bundle flags, error codes, text and decoder selectors,
 * decode modes and sizes. It also has two helpers: one packs four letters into an int language
 * code, and the other maps such a code to an English language name. Error codes are grouped by
 * high byte: 0x01xx, 0x02xx for the PRC errors and 0x03xx for the CMP errors. sldHeader uses the
 * Text codes and getLanguageNameByDefault when its header lacks the extended text block.
 */
package com.evrivo.engine;

public class sldConst
{
/* Bundles */
public static final String BUNDLE_SIGN                 = "BUND";
/**
 * These are distinct single bits, so bundle state flags can be ORed together and tested with &.
 * For example, 0x01 | 0x04 = 0x05 keeps the first and third flags.
 */
public static final int BUNDLE_STATE_BUNDLE_ONLY_MASK  = 0x01;
public static final int BUNDLE_STATE_SOUND_MASK        = 0x02;
public static final int BUNDLE_STATE_UNIDIRECTION_MASK = 0x04;
public static final int BUNDLE_CURRENT_VERSION  = 100;
public static final int BUNDLE_MINIMAL_VERSION  = 100;

/* Sound*/
public static final int MAX_CLICK       = 32;
public static final int UNSHOWED_CLICKS = 2;

/* chinese*/
public static final int SLD_CHIN_HIEROGLIPH = 0;
public static final int SLD_CHIN_PINYIN     = 1;
/**
 * SLD_STANDARD has the value 0, the same as SLD_CHIN_HIEROGLIPH and SLD_JAPA_KANA, so the three
 * cannot be told apart by value alone.
 */
public static final int SLD_STANDARD = 0;


/* errors*/
final static public int SLD_CMP_INCOMPATIBLE_CMP_TABLE = 0x0301;
final static public int SLD_CMP_WRONG_COMPLEX_POSITION = 0x0302;
final static public int SLD_ERROR_WRONG_ARTICLE_INDEX  = 0x0101;


/* JAPA*/
public static final int   SLD_JAPA_KANA    = 0;
public static final int   SLD_JAPA_KANJI   = 1;

/* translation*/
public static final int DECODE_TRANSLATE           = 1;
public static final int DECODE_NO_TRANSLATE        = 0;
public static final int DECODE_LINK_ONLY           = 2;
public static final int DECODE_PREPARE_2_TRANSLATE = 3;

/* PRC*/
public static final int PRC_ERROR_CAN_READ_FILE    = 0x0202;
public static final int PRC_ERROR_FILE_NOT_OPEN    = 0x0203;
/**
 * sldHeader.open swallows only this code when reading its VERS resource and rethrows every other
 * PRC error.
 */
public static final int PRC_ERROR_RESOURCE_NOT_FOUND = 0x0204;

public static final int PRC_ERROR_RESOURCE_CLOSE = 0x0205;
public static final int PRC_ERROR_WRONG_FILE_SIZE  = 0x0201;

/* Texts */
public static final int TextProductName				  = 0;
public static final int TextDictionaryName			  = 2;
public static final int TextShortDictionaryName		  = 3;
public static final int TextSubbrend				  = 4;
public static final int TextLanguagesPairName		  = 5;
public static final int TextLanguagesPairShortName    = 6;
public static final int TextThisLanguageName		  = 7;
public static final int TextPairLanguageName		  = 8;
public static final int TextAuthorName				  = 9;
public static final int TextWebAuthor				  = 10;

public static final int DECODE_MAX_WORD_SIZE     = 256;
/**
 * Evaluates to 10240.
 */
public static final int DECODE_MAX_WORDTYPE_SIZE = 256*40;
public static final int DECODE_INFO_START        = 3;
/**
 * These phase values reuse the numbers 0 to 2 that the DECODE_* mode values also use, so a bare
 * int does not say which set it belongs to.
 */
public static final int DECODE_TRANSLATION_START = 0;
public static final int DECODE_TRANSLATION_CONTINUE = 1;
public static final int DECODE_TRANSLATION_FINISH = 2;

/* Decoders languages*/
public static final int DECODER_LANGUAGE_THIS     = 0;
public static final int DECODER_LANGUAGE_PAIR     = 1;
public static final int DECODER_LANGUAGE_PHONETIC = 2;
public static final int DECODER_LANGUAGE_METADATA = 3;
public static final int DECODER_LANGUAGE_OTHER    = 4;
public static final int DECODER_LANGUAGE_PINYIN   = 5;



/**
 * Finds the name by comparing the code with each known four-letter code in turn. Code 0 (four NUL
 * chars) and the code for 'engl' both give "English". Any other unmatched code gives an empty
 * string, not null. For example, getLanguageCode('g','e','r','m') gives "German".
 */
public static String getLanguageNameByDefault(int LanguageCode)
{
String lang="";
if(LanguageCode != getLanguageCode('\0','\0','\0','\0') 
  && LanguageCode != getLanguageCode('e','n','g','l'))
  {
  // The codes 'ctnn' and 'ctln' near the end are distinct and give "Catalonian" and "Catalan", and
  // 'cast' gives "Casteliano".
  if(LanguageCode==getLanguageCode('f','r','e','n')) lang = "French";
  else if(LanguageCode==getLanguageCode('g','e','r','m')) lang ="German";
  else if(LanguageCode==getLanguageCode('i','t','a','l')) lang ="Italian";
  else if(LanguageCode==getLanguageCode('s','p','a','n')) lang ="Spanish";
  else if(LanguageCode==getLanguageCode('p','o','r','t')) lang ="Portuguese";
  else if(LanguageCode==getLanguageCode('r','u','s','s')) lang ="Russian";
  else if(LanguageCode==getLanguageCode('u','k','r','a')) lang ="Ukrainian";
  else if(LanguageCode==getLanguageCode('s','e','r','b')) lang ="Serbian";
  else if(LanguageCode==getLanguageCode('h','u','n','g')) lang ="Hungarian";
  else if(LanguageCode==getLanguageCode('l','i','t','h')) lang ="Lithuanian";
  else if(LanguageCode==getLanguageCode('l','a','t','v')) lang ="Latvian";
  else if(LanguageCode==getLanguageCode('e','s','t','o')) lang ="Estonian";
  else if(LanguageCode==getLanguageCode('s','w','e','d')) lang ="Swedish";
  else if(LanguageCode==getLanguageCode('p','o','l','i')) lang ="Polish";
  else if(LanguageCode==getLanguageCode('s','l','v','n')) lang ="Slovenian";
  else if(LanguageCode==getLanguageCode('c','r','o','a')) lang ="Croatian";
  else if(LanguageCode==getLanguageCode('c','z','e','c')) lang ="Czech";
  else if(LanguageCode==getLanguageCode('d','u','t','c')) lang ="Dutch";
  else if(LanguageCode==getLanguageCode('h','e','b','r')) lang ="Hebrew";
  else if(LanguageCode==getLanguageCode('r','o','m','a')) lang ="Romanian";
  else if(LanguageCode==getLanguageCode('b','u','l','g')) lang ="Bulgarian";
  else if(LanguageCode==getLanguageCode('f','i','n','n')) lang ="Finnish";
  else if(LanguageCode==getLanguageCode('n','o','r','w')) lang ="Norwegian";
  else if(LanguageCode==getLanguageCode('i','c','e','l')) lang ="Icelandic";
  else if(LanguageCode==getLanguageCode('d','a','n','i')) lang ="Danish";
  else if(LanguageCode==getLanguageCode('l','a','t','i')) lang ="Latin";
  else if(LanguageCode==getLanguageCode('g','r','e','e')) lang ="Greek";
  else if(LanguageCode==getLanguageCode('j','a','p','a')) lang ="Japanese";
  else if(LanguageCode==getLanguageCode('t','u','r','k')) lang ="Turkish";
  else if(LanguageCode==getLanguageCode('a','r','a','b')) lang ="Arabic";
  else if(LanguageCode==getLanguageCode('a','r','m','e')) lang ="Armenian";
  else if(LanguageCode==getLanguageCode('s','l','v','k')) lang ="Slovak";
  else if(LanguageCode==getLanguageCode('v','e','n','e')) lang ="Venetian";
  else if(LanguageCode==getLanguageCode('i','n','t','e')) lang ="Interlingua";
  else if(LanguageCode==getLanguageCode('g','e','n','o')) lang ="Genoese";
  else if(LanguageCode==getLanguageCode('c','t','n','n')) lang ="Catalonian";
  else if(LanguageCode==getLanguageCode('c','t','l','n')) lang ="Catalan";
    else if(LanguageCode==getLanguageCode('c','a','s','t')) lang ="Casteliano";
  }
else lang = "English";
return lang;
}


/**
 * Packs the chars high byte first, with a in bits 24-31 down to d in bits 0-7; for example,
 * ('e','n','g','l') gives 0x656E676C. The shifted chars are ORed, so a char above 0xFF would
 * overlap its neighbour's bits. sldHeader.getPairDictionaryString reverses this packing.
 */
public static int getLanguageCode(char a, char b, char c, char d)
{
return (((a)<<24) | ((b)<<16) | ((c)<<8) | (d));
}

}
