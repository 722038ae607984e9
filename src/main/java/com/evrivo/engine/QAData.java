/*
 * Holds one quick-access entry: a count, an index, two shift values and an eight-char text;
 * toString shows zero chars as spaces.
 */
package com.evrivo.engine;

public class QAData
{
  public static final int QA_TEXT_SIZE = 8;
  int Count;
  int Index;
  int Shift;
  int ShiftHW;
  char[] Text = new char[QA_TEXT_SIZE];

  QAData()
  {
  }

  public String toString()
  {
    return "QAData [" +
        "Count=" + Count +
        ", Index=" + Index +
        ", Shift=" + Shift +
        ", ShiftHW=" + ShiftHW +
        ", Text=" + (Text != null ? new String(Text).replace('\0', ' ') : null) +
        ']';
  }
}
