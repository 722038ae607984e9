/*
 * Static helpers that turn bytes into hex text and read integers and strings from DataInput
 * streams or byte arrays. Plain names read little-endian, low byte first, and names ending in Prc
 * read big-endian. The Asciiz readers stop at a zero byte and the Ascii readers at a given size.
 * Unicode readers take two little-endian bytes per char.
 */
package com.evrivo.engine;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class HexUtils
{
  private static void putHex(byte b, StringBuffer dest)
  {
    byte lo = (byte) (b & 0xF);
    // The high nibble is written first, so byte 0x3C becomes "3c".
    byte hi = (byte) (b >>> 4 & 0xF);
    dest.append("0123456789abcdef".charAt(hi));
    dest.append("0123456789abcdef".charAt(lo));
  }

  public static String hexEncode(byte[] bytes)
  {
    String s = null;
    // A null array gives null rather than an empty string.
    if (bytes != null)
    {
      StringBuffer buf = new StringBuffer(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++)
        putHex(bytes[i], buf);
      s = buf.toString();
    }
    return s;
  }

  public static String urlEncode(String s)
  {
    if (s != null)
    {
      // Each char becomes two %XX escapes, low byte before high byte, so 'A' (0x0041) yields
      // %41%00.
      StringBuffer buf = new StringBuffer(s.length() * 3);
      for (int i = 0; i < s.length(); i++)
      {
        int curChar = s.charAt(i);
        // A zero char ends the output early.
        if (curChar == 0) break;

        byte loPart = (byte) (curChar & 0xff);
        byte hiPart = (byte) (curChar >> 8 & 0xff);
        buf.append('%');
        putHex(loPart, buf);
        buf.append('%');
        putHex(hiPart, buf);
      }
      return buf.toString();
    }
    return null;
  }

  public static int readInt(DataInput is) throws IOException
  {
    // Little-endian: the bytes 01 02 03 04 give 0x04030201.
    return is.readUnsignedByte() |
        is.readUnsignedByte() << 8 |
        is.readUnsignedByte() << 16 |
        is.readUnsignedByte() << 24;
  }

  public static int readIntPrc(DataInput is) throws IOException
  {
    // Big-endian: the bytes 01 02 03 04 give 0x01020304.
    return is.readUnsignedByte() << 24 |
        is.readUnsignedByte() << 16 |
        is.readUnsignedByte() << 8 |
        is.readUnsignedByte();
  }

  public static int readInt(byte[] buffer, int offset)
  {
    return (buffer[offset] & 0xff) |
        (buffer[offset + 1] & 0xff) << 8 |
        (buffer[offset + 2] & 0xff) << 16 |
        (buffer[offset + 3] & 0xff) << 24;
  }

  public static int readShort(DataInput is) throws IOException
  {
    // The short cast sign-extends, so the bytes FF FF give -1 here, while readUnsignedShort gives
    // 65535.
    return (short) (is.readUnsignedByte() | is.readUnsignedByte() << 8);
  }

  public static int readUnsignedShort(DataInput is) throws IOException
  {
    return is.readUnsignedByte() | is.readUnsignedByte() << 8;
  }

  public static int readShortPrc(DataInput is) throws IOException
  {
    return (short) (is.readUnsignedByte() << 8 | is.readUnsignedByte());
  }

  public static int readUnsignedByte(DataInput is) throws IOException
  {
    return is.readByte() & 0xff;
  }

  public static int readUnsignedByte(byte[] buffer, int offset)
  {
    return buffer[offset] & 0xff;
  }

  public static int readUnsignedShort(byte[] buffer, int offset)
  {
    return (buffer[offset] & 0xff) |
        ((buffer[offset + 1] & 0xff) << 8);
  }

  public static int readFirstHalfByte(byte[] buffer, int offset)
  {
    // Gives the high nibble, 0 to 15, so byte 0xA7 gives 10.
    return (buffer[offset] & 0xf0) >> 4;
  }

  public static int readLastHalfByte(byte[] buffer, int offset)
  {
    return buffer[offset] & 0xf;
  }

  public static int readShort(byte[] buffer, int offset)
  {
    return (short) ((buffer[offset] & 0xff) | ((buffer[offset + 1] & 0xff) << 8));
  }

  public static String readAsciiString(DataInput is, int size) throws IOException
  {
    StringBuffer buf = new StringBuffer(size);
    // Reads exactly size bytes, and each one becomes a char from 0 to 255.
    while (--size >= 0)
      buf.append((char) is.readUnsignedByte());
    return buf.toString();
  }

  public static String readAsciiString(byte[] buffer, int offset, int size) throws IOException
  {
    // The stream covers only the size bytes that start at offset.
    return readAsciiString(new DataInputStream(new ByteArrayInputStream(buffer, offset, size)), size);
  }

  public static String readAsciizString(DataInput is, int size) throws IOException
  {
    byte[] tmp = new byte[size];
    is.readFully(tmp);
    return readAsciizString(tmp, 0, size);
  }

  public static String readUnicodeString(byte[] buffer, int offset, int size)
  {
    StringBuffer buf = new StringBuffer(size);
    int end = offset + size;
    // size counts bytes, two per char, so 6 bytes give 3 chars.
    for (int i = offset; i < end; i += 2)
      buf.append((char) ((buffer[i] & 0xff) | ((buffer[i + 1] & 0xff) << 8)));
    return buf.toString();
  }

  public static String readAsciizString(byte[] buffer)
  {
    return readAsciizString(buffer, 0, buffer.length);
  }

  public static String readAsciizString(byte[] buffer, int offset)
  {
    // The length comes from scanning forward from offset to the first zero byte.
    int len = strLen(buffer, offset);
    StringBuffer buf = new StringBuffer(len);
    for (int i = 0; i < buffer.length && i < len; i++)
    {
      buf.append((char) readUnsignedByte(buffer, offset + i));
    }
    return buf.toString();
  }

  public static String readAsciizString(byte[] buffer, int offset, int size)
  {
    StringBuffer buf = new StringBuffer(size);
    // Stops after size bytes or at the first zero byte, whichever comes first.
    for (int i = 0; i < buffer.length && i < size && buffer[offset + i] != 0; i++)
    {
      buf.append((char) readUnsignedByte(buffer, offset + i));
    }
    return buf.toString();
  }

  public static String readAsciizString(DataInput is) throws IOException
  {
    StringBuffer buf = new StringBuffer();
    int b;
    // Reads up to the zero byte and consumes it; a stream that ends first makes readUnsignedByte
    // throw EOFException.
    while ((b = is.readUnsignedByte()) > 0)
      buf.append((char) b);
    return buf.toString();
  }

  public static String readUnicodeString(DataInput is, int size) throws IOException
  {
    // size counts bytes; each iteration reads two of them.
    StringBuffer buf = new StringBuffer(size / 2);
    for (int i = 0; i < size; i += 2)
      buf.append((char) readShort(is));
    return buf.toString();
  }

  public static int[] addElementToArray(int elem, int[] ar)
  {
    // Returns a new array one element longer, and the argument is left unchanged.
    int[] tmp = new int[ar.length + 1];
    System.arraycopy(ar, 0, tmp, 0, ar.length);
    tmp[ar.length] = elem;
    return tmp;
  }

  public static Object[] addElementToArray(Object elem, Object[] ar)
  {
    Object[] tmp = new Object[ar.length + 1];
    System.arraycopy(ar, 0, tmp, 0, ar.length);
    tmp[ar.length] = elem;
    return tmp;
  }

  public static int readIntPrc(byte[] buffer, int offset)
  {
    return readUnsignedByte(buffer, offset) << 24 |
        readUnsignedByte(buffer, offset + 1) << 16 |
        readUnsignedByte(buffer, offset + 2) << 8 |
        readUnsignedByte(buffer, offset + 3);
  }

  public static int swapBytes(int x)
  {
    // Splits x low byte first and reads it back big-endian, so 0x01020304 becomes 0x04030201.
    byte[] buf = new byte[]{(byte) (x & 0xFF), (byte) (x >>> 8 & 0xFF),
        (byte) (x >>> 16 & 0xFF), (byte) (x >>> 24 & 0xFF)};
    return HexUtils.readIntPrc(buf, 0);
  }

  private static int strLen(byte str[], int start)
  {
    int count = 0;
    // Counts bytes until the first zero; the zero is not counted.
    while (str[start++] != 0)
      count++;
    return count;
  }
}
