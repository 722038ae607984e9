/*
 * Runs queued requests on the service's background looper and answers each one with a broadcast
 * whose action comes from EvrivoService.toBroadcastAction. GET_INFO describes the default
 * dictionary and its pair, GET_ARTICLE renders an article or suggests words, WORD_NAME returns a
 * headword, and FIND_ARTICLES returns matching indices. Error codes are 1 for a bad request, 2 for
 * a failed lookup, 3 for failed loading (sent by EvrivoService) and 4 for no article, with
 * suggestions. Before each lookup the chosen dictionary is stored in service.dictionary, which
 * findWord and ServiceTranslation read, and dictionaryFallback, reset for each message, records
 * whether the default dictionary had to be used.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.enciclopedia_catalana.catalan_english.ClientState;
import com.evrivo.enciclopedia_catalana.catalan_english.Dictionary;
import com.evrivo.enciclopedia_catalana.catalan_english.Direction;
import com.evrivo.enciclopedia_catalana.catalan_english.Language;
import com.evrivo.enciclopedia_catalana.catalan_english.WordItem;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class ServiceHandler extends Handler {
  final EvrivoService service;
  public ServiceHandler(EvrivoService service, Looper looper) {
    super(looper);
    this.service = service;
  }
  /**
   * Picks the dictionary by id if one is given, otherwise by a direction such as "A-B", whose two
   * parts go through Language.fromEnglishName. A direction with one part or three parts is
   * ignored. Any miss falls back to the default dictionary and sets dictionaryFallback.
   */
  private Dictionary findDictionary(int dictId, String dir) {
    Dictionary dict = null;
    if (dictId != -1) {
      dict = service.dictionaries.getDictionary(dictId);
    } else 
      if (dir != null) {
        String[] dirs = dir.split("-");
        if (dirs.length == 2) {
          dict = service.dictionaries.getDictionaryByDirection(
            new Direction(
              Language.fromEnglishName(dirs[0]).getCode(),
              Language.fromEnglishName(dirs[1]).getCode()));
        }
      }
    if (dict == null) {
      dict = service.dictionaries.getDefaultDictionary();
      dictionaryFallback = true;
    }
    return dict;
  }
  /**
   * Set by the catch blocks and reset before the lookups in GET_ARTICLE and WORD_NAME.
   */
  boolean errorFlag;
  boolean dictionaryFallback;
  /**
   * Uses lookup after a fallback and lookupItem otherwise, both on service.dictionary, so the
   * caller must select that dictionary first.
   */
  private WordItem findWord(String word, int id) {
    return dictionaryFallback
     ? service.dictionary.lookup(word, id)
     : service.dictionary.lookupItem(word, id, true);
  }

  /**
   * Fills a DictionaryInfo from the engine's info. The text fields are read for the requested
   * language id, while the id, word count, direction and file version do not depend on the
   * language.
   */
  private static DictionaryInfo buildDictionaryInfo(Dictionary dictionary, int languageId) {
    DictionaryInfo dictionaryInfo = new DictionaryInfo();
    IDictionaryInfo info = dictionary.getInfo();
    dictionaryInfo.action = "com.evrivo.enciclopedia_catalana.catalan_english";
    dictionaryInfo.author = info.getText(languageId, 9);
    dictionaryInfo.dictId = info.getDictID();
    dictionaryInfo.dictName = info.getText(languageId, 2);
    dictionaryInfo.dir = dictionary.getDirection().getFullCode();
    dictionaryInfo.countArticles = info.getNumberOfWords();
    dictionaryInfo.shortName = info.getText(languageId, 3);
    dictionaryInfo.version = dictionary.getFileVersion();
    dictionaryInfo.webUrl = info.getText(languageId, 10);
    return dictionaryInfo;
  }
  /**
   * Posts an ERROR message to this handler instead of broadcasting at once, so the error reply is
   * sent after the current message finishes.
   */
  private void sendError(String action, int code) {
    sendMessage(Message.obtain(this, ERROR, code, 0, action));
  }
  /**
   * Values of message.what. EvrivoService also posts ERROR directly with its own code.
   */
  public static final int GET_INFO = 1;
  public static final int GET_ARTICLE = 2;
  public static final int ERROR = 3;
  public static final int WORD_NAME = 4;
  public static final int FIND_ARTICLES = 5;

  public final @Override void handleMessage(Message message) {
    boolean result;
    super.handleMessage(message);
    {
      // These reads run for every message, and a missing int key reads as 0. ERROR messages carry
      // no data, so their action here is null and goes unused.
      int dictId = message.getData().getInt("dictId");
      String dir = message.getData().getString("dir");
      int wordId = message.getData().getInt("wordId");
      String word = message.getData().getString("word");
      String action = EvrivoService.toBroadcastAction(message.getData().getString("action"));
      // Reset per message, so a fallback in one request cannot affect how the next one looks up
      // words.
      dictionaryFallback = false;
      switch (message.what) {
          case GET_INFO:
          {
            String language = (String) message.obj;
            // A missing language defaults to "en".
            int languageId = Language.fromIsoCode((language == null) ? "en" : language).getCode();
            // GET_INFO always describes the default dictionary and ignores dictId and dir.
            service.dictionary = service.dictionaries.getDefaultDictionary();
            HashMap infoMap = new HashMap( 2);
            {
              DictionaryInfo info = buildDictionaryInfo(service.dictionary, languageId);
              // The key is the package name plus ".1", or ".2" for the pair. Because the map is a
              // HashMap, the order of the names array is unspecified.
              infoMap.put("com.evrivo.enciclopedia_catalana.catalan_english.1" , info);
              if (service.dictionary.hasPairDictionary()) {
                info = buildDictionaryInfo(service.dictionary.toPairDictionary(), languageId);
                infoMap.put("com.evrivo.enciclopedia_catalana.catalan_english.2", info);
              }
            }
            Intent intent = new Intent (action);
            {
              // The reply matches the format AllInfoReceiver reads: a "names" array plus one
              // Bundle extra per name.
              intent.putExtra("names", (String[]) infoMap.keySet().toArray(
                new String[ infoMap.keySet().size()]));
              for ( Object infoObject : infoMap.keySet()) {
                DictionaryInfo info = (DictionaryInfo)infoMap.get(infoObject);
                String infoLabel = (String) infoObject;
                Bundle infoData = new Bundle();
                infoData.putString("action", info.action);
                infoData.putInt("dictId", info.dictId);
                infoData.putString("dictName", info.dictName);
                infoData.putString("shortName", info.shortName);
                infoData.putString("author", info.author);
                infoData.putString("webUrl", info.webUrl);
                infoData.putString("version", info.version);
                infoData.putInt("countArticles", info.countArticles);
                infoData.putString("dir", info.dir);
                intent.putExtra(infoLabel, infoData);
               }
            }
            service.sendBroadcast (intent);
            break;
          }
          case GET_ARTICLE:
          {
            String type = message.getData().getString("type");
            // A request is valid only with type text/plain or text/html and with either a word or
            // an id, so type "text/xml" gives error 1.
            result = type != null && (type.equals("text/plain")
              || type.equals("text/html")) &&(word != null || wordId != -1);
            if (!result) {
              sendError (action, 1);
            } else {
              service.dictionary = findDictionary (dictId, dir);
              // -1 means "look up by word"; any other id must lie in [0, wordCount). With 500
              // words, id 500 gives error 1.
              if ((wordId >= service.dictionary.getWordCount() || wordId < 0)&& wordId!=-1) {
                sendError (action, 1);
              } else {
                // The word is trimmed before lookup. A null word is passed through unchanged so
                // the lookup can use the id.
                WordItem info = findWord(word != null?word.trim():word,wordId);
                {
                  if (info == null) 
                    sendError(action, 2);
                  else {
                    // After a fallback, the handler switches to the dictionary that owns the found
                    // item, so later calls use it.
                    if (dictionaryFallback) 
                      service.dictionary = service.dictionaries.getDictionary(info.getDictId());
                    errorFlag = false;
                    // no article for the word: reply with similar words and error 4
                    if (info.getIndex() == -1 && info.getMorphoState() == null) {
                      // fuzzyMatch returns up to 10 similar entries, whose texts are sent under
                      // "data". An engine exception turns the reply into error 2 instead.
                      try {
                        Dictionary suggestions = service.dictionary.fuzzyMatch(info.getText(), 10);
                        int s = suggestions.getWordCount();
                        ArrayList entries = new ArrayList(s);
                        for (int i = 0; i < s; ++i) entries.add(suggestions.getWordText (i));
                        Intent intent = new Intent(action);
                        intent.putExtra("error", Integer.toString(4));
                        intent.putStringArrayListExtra("data", (ArrayList<String>) entries);
                        service.sendBroadcast(intent);
                      } catch (sldExceptionResource e) {
                        errorFlag = true;
                      } catch (sldExceptionInternal e) {
                        errorFlag = true;
                      }
                      if (errorFlag) {
                        sendError(action, 2);
                      }
                    } else {
                      // The item is prepared and made the current client item before its
                      // translations are read below.
                      info.prepare();
                      ClientState.setAutoSpeak(true);
                      ClientState.setCurrentItem(info);
                      ArrayList< Integer > indices = (ArrayList< Integer >) service.dictionary.getMatchingIndices(info);
                      ArrayList entries = new ArrayList< String >(indices.size());
                      {
                        // A non-standalone item yields one entry per matching index, while a
                        // standalone item yields a single entry from translation.renderWord.
                        if (!info.isStandalone()) 
                          {
                            Iterator iterator = indices.iterator();
                            while ( iterator.hasNext() ) 
                            {
                               Integer integer = (Integer) iterator.next();
                               {
                                 try {
                                   // Each entry is read from ClientState.primaryTranslation right
                                   // after getAltText runs for that index.
                                   service.dictionary.getAltText(integer.intValue());
                                 } catch (sldExceptionResource e) {
                                   errorFlag = true;
                                 } catch (sldExceptionInternal e) {
                                   errorFlag = true;
                                 }
                                 // The first failure sends error 2 and returns, so the entries
                                 // already collected are not sent.
                                 if (errorFlag) {
                                   sendError(action, 2);
                                   return;
                                 } else 
                                   entries.add((type.equals("text/plain")?
                                    ClientState.primaryTranslation.getText()
                                    :ClientState.primaryTranslation.getHtml()).toString());
                               }
                            }
                          } else 
                          entries.add(service.translation.renderWord(info));
                      }
                      Intent intent = new Intent(action);
                      intent.putStringArrayListExtra("data", (ArrayList< String >) entries);
                      service.sendBroadcast(intent);
                    }
                  }
                }
              }
            }
            break;
          }
          case ERROR:
          {
            // obj holds the broadcast action and arg1 the code, which is sent as a string.
            String broadcastAction = (String) message.obj ;
            int code = message.arg1;
            Intent intent = new Intent (broadcastAction);
            intent.putExtra("error", Integer.toString(code));
            service.sendBroadcast(intent);
            break;
          }
          case WORD_NAME:
          {
            String name = null;
            errorFlag = false;
            service.dictionary = findDictionary(dictId, dir);
            // A missing id arrives as -1 and fails this range check, giving error 1 before
            // getWordText is called.
            result = wordId < service.dictionary.getWordCount() && wordId >= 0;
            if (!result) {
              sendError(action, 1);
            } else {
              try {
                name = service.dictionary.getWordText (wordId);
              } catch (sldExceptionResource e) {
                errorFlag = true;
              } catch (sldExceptionInternal e) {
                errorFlag = true;
              }
              if (errorFlag) {
                sendError(action,2);
              } else {
                Intent intent = new Intent(action);
                intent.putExtra("data", name);
                service.sendBroadcast(intent);
              }
            }
            break;
          }
          case FIND_ARTICLES:
          {
            // The word is required here. It is looked up with id -1, so only the text is used.
            service.dictionary = findDictionary(dictId, dir);
            result = word != null;
            if (!result) {
              sendError(action, 1);
            } else {
              WordItem interest = findWord(word.trim(),-1);
              if (interest == null) {
                sendError(action, 2);
              } else {
                if (dictionaryFallback) 
                  service.dictionary = service.dictionaries.getDictionary(interest.getDictId());
                // The reply's "data" is the list of matching indices, sent as an integer array
                // list.
                ArrayList data = service.dictionary.getMatchingIndices(interest);
                Intent intent = new Intent(action);
                intent.putIntegerArrayListExtra("data", data);
                service.sendBroadcast(intent);
              }
            }
            break;
          }
      }
    }
  }
}
