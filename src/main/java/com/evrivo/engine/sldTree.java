package com.evrivo.engine;

/**
 * The style of one text run of an article: the language it is in and how it is shown.
 */
public
class sldTree
{
private int language;
private boolean bold, italic, underline;
private int fontSize, color, level, linkType;

public sldTree(int language, boolean bold, boolean italic, boolean underline,
               int fontSize, int color, int level, int linkType)
{
this.language = language;
this.bold = bold;
this.italic = italic;
this.underline = underline;
this.fontSize = fontSize;
this.color = color;
this.level = level;
this.linkType = linkType;
}

public int getLanguage()
{
return language;
}

public boolean isBold()
{
return bold;
}

public boolean isItalic()
{
return italic;
}

public boolean isUnderline()
{
return underline;
}

public int getFontSize()
{
return fontSize;
}

public int getColor()
{
return color;
}

public int getLevel()
{
return level;
}

public int getLinkType()
{
return linkType;
}
}
