/*
 * Binary-searches the "QIDX" resource, a 4-byte count followed by fixed-size records whose layout
 * depends on the dictionary version. Each record holds a stored index, a shift, from version 615
 * on a shiftHW, and an 8-char key. getQAByIndex and getQAByText fill and return one shared QAData,
 * so each lookup overwrites the previous result. open must run first.
 */
package com.evrivo.engine;

public class sldQA
implements
IQuickAccess
{
/**
 * Record sizes in bytes: below version 615 a record has no shiftHW; from 618 on, its text takes 16
 * bytes.
 */
private static final int
  Size_610 = 16,
  Size_615 = 20,
  Size_618 = 28;

private int NumberOfQA;
private int Version;
private sldResource res;
private sldStr str;
private QAData GoTo;
private boolean split;
private char[] tmpText;
    
public sldQA()
{

}

public void open(sldPRC prc, int version, sldStr aStr)
 throws sldExceptionResource
{
res = new sldResource();
prc.getResource(res, "QIDX", 0);
NumberOfQA = getInt(0);
Version = version;
str = aStr;
GoTo = new QAData();
tmpText = new char[QAData.QA_TEXT_SIZE];
}

private int getInt(int shift)
{
int data = 0;
for (int i=0; i<4; i++)
  {
  data |= (res.data[shift+i]&0xff)<<((3-i)*8);
  }
return data;
}

private char getChar(int shift)
{
return (char)((res.data[shift]&0xff)
              | ((res.data[shift + 1]&0xff)<<8));
}


/**
 * Finds the last record whose stored index does not exceed index. Example with stored indices 0,
 * 100, 200 and index 150: probing record 1 (100) moves min to 1, and probing record 2 (200)
 * shrinks the range to one item. The result is record 1, with Index 99. An index below the first
 * stored index gives -1.
 */
public QAData getQAByIndex(int index)
{
int min, numitems, probe, tmpIndex;
min = 0;
numitems = NumberOfQA;
while (numitems > 1)
  {
  probe = numitems / 2;
  tmpIndex = getIndex(probe + min);
  if (index > tmpIndex)
    {
    min += probe;
    numitems -= probe;
    }
  else
    if (index < tmpIndex)
      numitems = probe;
    else
      {
      min += probe;
      break;
      }
  }
if ((0 == min) && (index < getIndex(0)))
  {
  GoTo.Index = -1;
  GoTo.Shift = 0;
  GoTo.ShiftHW = 0;
  GoTo.Text[0] = 0;
  }
else
  {
  GoTo.Index = getIndex(min) - 1;
  GoTo.Shift = getShift(min);
  GoTo.ShiftHW = getShiftHW(min);
  getText(min, GoTo.Text);
  }
return GoTo;
}


public QAData getQAByText(char[] text)
{
int min, numitems, probe, Compare;

min = 0;
probe = 0;
numitems = NumberOfQA;

while (numitems > 1)
  {
  probe = numitems / 2;
  getText(probe + min, tmpText);
  if (split)
    {
    str.chop(tmpText);
    }
  Compare = str.strWCMP(text, tmpText);
  if (Compare > 0)
    {
    min += probe;
    numitems -= probe;
    }
  else
    if (Compare < 0)
      numitems = probe;
    else
      {
      min += probe;
      break;
      }
  }
if (0 == min)
  { // we might have not scanned the 0th element
  getText(min, tmpText);
  if (split)
    {
    str.chop(tmpText);
    }
  Compare = str.strWCMP(text, tmpText);
  if (Compare < 0)
    {
    GoTo.Index = -1;
    GoTo.Shift = 0;
    GoTo.ShiftHW = 0;
    GoTo.Text[0] = 0;
    return GoTo;
    }
  }
else
  {
  // The loop compared against the chopped key. The full key is compared again, and if the query
  // sorts before it, the previous record is used.
  if (split)
    {
    getText(min, tmpText);
    if (str.strWCMP(text, tmpText) < 0)
    min--;
    }
  }

GoTo.Index = getIndex(min) - 1;
GoTo.Shift = getShift(min);
GoTo.ShiftHW = getShiftHW(min);
getText(min, GoTo.Text);
return GoTo;
}

/**
 * Record i starts at 4 + i*size, after the count.
 */
private int getIndex(int index)
{
int pos = 4;
if (Version < 615 )
  {
  pos += index*Size_610;
  }
else if (Version < 618)
  {
  pos += index*Size_615;
  }
else
  {
  pos += index*Size_618;
  }
return getInt(pos);
}

private int getShift(int index)
{
int pos = 8;
if (Version < 615 )
  {
  pos += index*Size_610;
  }
else if ( Version < 618 )
  {
  pos += index*Size_615;
  }
else
  {
  pos += index*Size_618;
  }
return getInt(pos);
}

private int getShiftHW(int index)
{
int pos = 12, x;
if (Version < 615 )
  {
  x = 0;
  }
else
  {
  if (Version < 618 )
    {
    pos += index*Size_615;
    }
  else
    {
    pos += index*Size_618;
    }
  x = getInt(pos);
  }
return x;
}

/**
 * Text must hold at least 8 chars. Versions from 618 on read little-endian chars, so bytes 41 00
 * give 'A'. Text[7] is then forced to 0, leaving at most 7 significant chars.
 */
private void getText(int index, char[] Text)
{
int pos = 4;
if ( Version < 618 )
  {
  if ( Version < 615 )
    {
    pos += index*Size_610 + 8;
    }
  else
    {
    pos += index*Size_615 + 12;
    }
  str.multibyteToWideChar(
    Text, 
    0, 
    res.data, 
    pos, 
    8);
  }
else
  {
  pos += index*Size_618 + 12;
  for (int i = 0 ; i < 8; i++)
    {
    Text[i] = getChar( i*2+pos );
    }
  }
Text[7] = 0;
}

/**
 * The three-argument open never sets split, so it stays false on a new object.
 */
public void open(sldPRC prc, sldHeader header, sldStr aStr) throws sldExceptionResource
{
open
  (
  prc, 
  header.getVersion(),
  aStr
  );

  
split = header.hasSearchIndex();
}
}
