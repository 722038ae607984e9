package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Decodes the morphology data header from a stream in one fixed sequence. Nothing here locates
 * fields other than the order and sizes of the reads, so reordering or resizing any read shifts
 * every field after it. The language code is read with HexUtils.readIntPrc, while the other int
 * fields use HexUtils.readInt. The final two values are read as unsigned shorts.
 */
public class MorphoDataHeader {
	int                                        HeaderSize;
	int                                        language;
	int                                        DictID;
	int                                        format;
	int                                        version;
	String                                     FullLanguageName ;
	String                                     Author;
	String                                     WWWAuthor ;
	int                                        num_items_in_LCM;
	char[]                                     character_attributes_array;
	char[]                                     to_upper_array;
	char[]                                     to_lower_array;
	int                                        NumberOfWordForms;
	int                                        NumberOfBaseForms;
	int                                        MaximumPreconditionLength;
	int                                        Reserved;

	public static MorphoDataHeader parse(DataInput dataInput) throws IOException {
		MorphoDataHeader result = new MorphoDataHeader();
		result.HeaderSize = HexUtils.readInt(dataInput);
		result.language = HexUtils.readIntPrc(dataInput);
		result.DictID = HexUtils.readInt(dataInput);
		result.format = HexUtils.readInt(dataInput);
		result.version = HexUtils.readInt(dataInput);
		// Each of the three names is read by HexUtils.readAsciizString with a length argument of
		// 32.
		result.FullLanguageName = HexUtils.readAsciizString(dataInput,32);
		result.Author = HexUtils.readAsciizString(dataInput,32);
		result.WWWAuthor = HexUtils.readAsciizString(dataInput,32);
		result.num_items_in_LCM = HexUtils.readInt(dataInput);
		result.character_attributes_array = new char[256];
		// Each of the three tables takes 256 characters from the stream, copied into its own
		// 256-entry char array. If readAsciiString returned fewer than 256 characters, getChars
		// would throw.
		HexUtils.readAsciiString(dataInput,256).getChars(0, 256, result.character_attributes_array, 0);
		result.to_upper_array = new char[256];
		HexUtils.readAsciiString(dataInput,256).getChars(0, 256, result.to_upper_array, 0);
		result.to_lower_array = new char[256];
		HexUtils.readAsciiString(dataInput,256).getChars(0, 256, result.to_lower_array, 0);
		result.NumberOfWordForms = HexUtils.readInt(dataInput);
		result.NumberOfBaseForms = HexUtils.readInt(dataInput);
		result.MaximumPreconditionLength= HexUtils.readUnsignedShort(dataInput);
		result.Reserved= HexUtils.readUnsignedShort(dataInput);
		return result;
	}

	/**
	 * Parses the header from the start of the given array.
	 */
	public static MorphoDataHeader parse(byte[] data) throws IOException {
		return parse(new DataInputStream(new ByteArrayInputStream(data)));
	}
}
