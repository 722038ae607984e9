/*
 * Extends the header with localized text. open parses the header and then a sldUnicodeResource
 * from the same container, and getText falls back to the header default when that resource has no
 * text.
 */
package com.evrivo.engine;

public
class sldInfo extends sldHeader
implements
IDictionaryInfo
{
sldUnicodeResource res;

public void open(sldPRC prc) throws sldExceptionResource
{
super.open(prc);
res = new sldUnicodeResource();
res.open(prc);
}

public String getText(int LanguageCode, int TextCode)
{
String text=res.getText(LanguageCode, TextCode);
if(text==null) text=getTextDefault(TextCode);
return text;
}

}
