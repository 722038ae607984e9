package com.evrivo.engine;

import java.util.HashMap;

/**
 * The localized strings of a base, read from its "LANG" resource #0: UTF-8 lines
 * "language\tcode\ttext", language being the four-letter code ("engl") of the UI language.
 * A base without the resource has no strings.
 */
public
class sldUnicodeResource
{
private HashMap<String, String> texts = new HashMap<String, String>();

public void open(sldPRC prc) throws sldExceptionResource
{
sldResource res = new sldResource();
try
  {
  prc.getResource(res, "LANG", 0);
  }
catch (sldExceptionResource e)
  {
  // Only a missing resource means the base has no strings; any other resource error reaches the
  // caller.
  if (e.getErrorCode() != sldConst.PRC_ERROR_RESOURCE_NOT_FOUND) throw e;
  return;
  }
String[] lines = new String(res.data, 0, res.size, java.nio.charset.StandardCharsets.UTF_8).split("\n");
for (String line : lines)
  {
  String[] part = line.split("\t", 3);
  // The limit of 3 keeps any tabs inside the text. A line with fewer than two tabs, such as an
  // empty last line, is skipped.
  if (part.length < 3) continue;
  // The key is the language letters followed by the code in decimal: "engl" and "07" give "engl7",
  // the same form getText builds. A code that is not a decimal int throws NumberFormatException
  // out of open.
  texts.put(part[0] + Integer.parseInt(part[1]), part[2]);
  }
}

/** The text for a language given as its four letters packed into an int, or null. */
public String getText(int languageCode, int textCode)
{
// The top byte comes first, so 'e'<<24 | 'n'<<16 | 'g'<<8 | 'l' gives back "engl".
char[] abbrev = {(char)((languageCode >>> 24) & 0xff), (char)((languageCode >>> 16) & 0xff),
                 (char)((languageCode >>> 8) & 0xff), (char)(languageCode & 0xff)};
return texts.get(new String(abbrev) + textCode);
}
}
