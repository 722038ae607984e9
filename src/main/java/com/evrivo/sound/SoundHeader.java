/*
 * Decodes the fixed-layout header of a sound data resource into a SoundHeader and exposes its
 * values through getters. parseHeader reads every field in one fixed order from a DataInputStream,
 * so that order is the layout itself: moving or resizing one read shifts every later field. Text
 * fields stay as raw 64-byte arrays and become strings only when a getter calls
 * HexUtils.readAsciizString. getTextDefault routes text codes from ssCoreConst and sldConst to
 * those getters.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SoundHeader {
  /**
   * Must lie in SS_VERSION_MIN..SS_VERSION_MAX (4..6) or parseHeader throws; getWordCount also
   * uses it to pick which word count field is valid.
   */
  int Version; //4,5,6 - different formats
  int DictIDxorHASH;
  int WordCount; //v<6
  int freq;
  int precision;
  int channels;
  int SpeexCodecKoef;
  int LangIDShort;
  int quality;
  short EntriesPerBlock;
  int temp1;
  int temp2;
  /**
   * Read as one 512-byte block and never interpreted; it must stay 512 bytes so LanguageCode and
   * every later field start at the right offset.
   */
  byte[] buf = new byte[8 * 64];
  private int LanguageCode;
  byte[] Author = new byte[64];
  byte[] WebAuthor = new byte[64];
  byte[] QualityText = new byte[64];
  byte[] SoundMarketingName = new byte[64];
  int DictID;
  byte[] SizeName = new byte[64];
  byte[] QualityName = new byte[64];
  byte[] LanguageName = new byte[64];
  int WordCountLong;
  /**
   * Consumes the trailing 96 bytes so the stream ends past the header.
   */
  byte[] reserved = new byte[24 * 4];


  /**
   * If the array is shorter than the header, a read reaches its end and DataInputStream raises
   * EOFException.
   */
  public static SoundHeader parseHeader(byte[] data) throws IOException, sldExceptionResource {
    return parseHeader(new DataInputStream(new ByteArrayInputStream(data)));
  }

  public static SoundHeader parseHeader(DataInputStream input) throws IOException, sldExceptionResource {
    SoundHeader header = new SoundHeader();
    header.Version = HexUtils.readInt(input);
    // Checked before any other read, so a wrong version fails with SLD_SS_WRONG_CORE_VERSION:
    // Version 3 or 7 throws, while 4, 5 and 6 go on.
    if (header.Version > ssCoreConst.SS_VERSION_MAX || header.Version < ssCoreConst.SS_VERSION_MIN) {
      throw new sldExceptionResource(ssCoreConst.SLD_SS_WRONG_CORE_VERSION);
    }

    header.DictIDxorHASH = HexUtils.readIntPrc(input);
    header.WordCount = HexUtils.readUnsignedShort(input);

    header.freq = HexUtils.readUnsignedShort(input);
    header.precision = input.readUnsignedByte();
    header.channels = input.readUnsignedByte();
    header.SpeexCodecKoef = input.readUnsignedByte();
    header.LangIDShort = input.readUnsignedByte();
    header.quality = input.readUnsignedByte();
    // An unsigned byte is 0..255, which fits in a short without going negative.
    header.EntriesPerBlock = (short) input.readUnsignedByte();
    header.temp1 = input.readUnsignedByte();
    header.temp2 = input.readUnsignedByte();
    input.readFully(header.buf);
    header.LanguageCode = HexUtils.readInt(input);
    input.readFully(header.Author);
    input.readFully(header.WebAuthor);
    input.readFully(header.QualityText);
    input.readFully(header.SoundMarketingName);
    header.DictID = HexUtils.readIntPrc(input);
    input.readFully(header.SizeName);
    input.readFully(header.QualityName);
    input.readFully(header.LanguageName);
    header.WordCountLong = HexUtils.readInt(input);
    input.readFully(header.reserved);
    return header;
  }

  public String getAuthor() {
    return HexUtils.readAsciizString(Author);
  }

  //Web Author
  public String getWebAuthor() {
    return HexUtils.readAsciizString(WebAuthor);
  }

  public String getQualityText() {
    return HexUtils.readAsciizString(QualityText);
  }

  //Sound Marketing Name
  public String getSoundMarketingName() {
    return HexUtils.readAsciizString(SoundMarketingName);
  }

  public String getSizeName() {
    return HexUtils.readAsciizString(SizeName);
  }

  public String getQualityName() {
    return HexUtils.readAsciizString(QualityName);
  }

  //Language Name
  public String getLanguageName() {
    return HexUtils.readAsciizString(LanguageName);
  }

  public int getDictID() {
    return DictID;
  }

  public int getCRC1() {
    return DictIDxorHASH;
  }

  /**
   * Always 1, whatever the header holds.
   */
  public int getLicense() {
    return 1;
  }

  public int getWordCount() {
    // Versions 4 and 5 return the WordCount read early in the header. Version 6 returns
    // WordCountLong, read near the end, so a version 6 header with WordCount 0 still reports its
    // real count.
    return (Version < 6 ? WordCount : WordCountLong);
  }

  /**
   * Both the sound language-name code and the general language-name code return the same string.
   * Any unknown code returns an empty string, not null.
   */
  public String getTextDefault(int TextCode)  {
    switch (TextCode) {
      case ssCoreConst.SoundMarketingName:
        return getSoundMarketingName();
      case ssCoreConst.SoundLanguageName:
        return getLanguageName();
      case sldConst.TextThisLanguageName:
        return getLanguageName();
      case ssCoreConst.SoundSizeName:
        return getSizeName();
      case ssCoreConst.SoundQualityName:
        return getQualityName();
      case sldConst.TextAuthorName:
        return getAuthor();
      case sldConst.TextWebAuthor:
        return getWebAuthor();
      default:
        return "";
    }
  }

  public int getLanguageCode() {return LanguageCode;}
}
