/*
 * Parses 8-byte index records, each a 4-character code followed by an int. parseIndexArray decodes
 * that int with a sound key into a bit offset and a data index, and chains relative word offsets
 * into absolute offsets and lengths.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// 8 байт
public class IndexElement implements Comparable
{
	char[] code = new char[4];
	int bit;

	int bitOffset;
	int length;
	int wordOffset;
	int dataIndex;
	int version;
	int decodedBit;

	public static IndexElement parseIndexElement(byte[] data  ) throws IOException
	{
		return parseIndexElement(new DataInputStream(new ByteArrayInputStream(data)));
	}

	public static IndexElement parseIndexElement(DataInputStream dis) throws IOException
	{
		IndexElement result = new IndexElement();

		for (int i = 0; i < 4; i++)
			result.code[i] = (char)dis.readUnsignedByte();

		result.bit = HexUtils.readInt(dis);
		return result;
	}

	public static IndexElement[] parseIndexArray(sldResource indexRes, SoundHeader header, int codsound) throws IOException
	{
		// Trailing bytes past a multiple of 8 are ignored; with fewer than 8 bytes count is 0, and
		// the final length assignment throws ArrayIndexOutOfBoundsException.
		int count = indexRes.size / 8;
		IndexElement[] result = new IndexElement[count];
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(indexRes.data));

		int wordOffset = 0;

		for (int i = 0; i < count; i++)
		{
			result[i] = parseIndexElement(dis);
			result[i].decodedBit = decode(result[i].bit, codsound);
			// From version 6 on, the low 22 bits give the bit offset: decoded 0x00C00010 yields
			// bitOffset 0x10 and relative word offset 3.
			result[i].bitOffset = (header.Version >= 6)
								  ? result[i].decodedBit & ((1 << 22) - 1)
								  : getBitOffset(result[i].decodedBit, header.Version);
			result[i].dataIndex = (header.Version >= 6)
								  ? getDataIndex(result[i].decodedBit)
								  : 0;

			if (i > 0)
			{
				int relWordOffs = getRelativeWordOffset(result[i].decodedBit, header.Version);
				// Each record's relative offset sets the previous record's length: values 3 then 5
				// give offsets 0, 3, 8 and lengths 3, 5.
				result[i - 1].length = relWordOffs;
				wordOffset += relWordOffs;
			}
			result[i].wordOffset = wordOffset;
		}

		// The last record runs up to the header's word count.
		result[count - 1].length = header.getWordCount() - result[count - 1].wordOffset;

		return result;
	}

	public String toString()
	{
		int first0 = 0;
		for (; first0 < code.length; first0++)
		{
			if (code[first0] == 0)
				break;
		}
		return new String(code, 0, first0);
	}

	public int compareTo(Object o)
	{
		IndexElement element = ((IndexElement)o);
		for (int i = 0; i < code.length; i++)
		{
			// Chars are compared numerically, so a NUL-padded code sorts before a longer code that
			// shares its prefix.
			int c1 = code[i], c2 = element.code[i];
			if (c1 != c2)
				return c1 - c2;
		}
		return 0;
	}

	public static int decode(int encodedBit, int codeSound)
	{
		int aCodeSound = HexUtils.swapBytes(codeSound);
		// With a swapped key of 1 and encodedBit 0x10005, the result is (0x10000 ^ 0x10005) - 1 =
		// 4.
		return ((aCodeSound << 16) ^ encodedBit) - aCodeSound;
	}

	public static int getDataIndex(int v)
	{
		v &= 0x3FFFFF;
		return v >>> ssCoreConst.SS_BLOCK_SHIFT;
	}

	public static int getBitOffset(int v, int version)
	{
		v &= (version >= 6)
			 ? ssCoreConst.SS_BLOCK_BIT_MASK
			 : ssCoreConst.SS_OLD_BLOCK_BIT_MASK;
		return v;
	}

	private static int getRelativeWordOffset(int v, int version)
	{
		return (version >= 6)
			   ? (v >> 22) & 0x3FF
			   : v >>> ssCoreConst.SS_OLD_BLOCK_SHIFT;
	}
}
