/*
 * Parses eight-byte index entries, each made of four one-byte characters followed by a value read
 * by HexUtils.readInt. The low 24 bits of that value are an offset, and dividing the offset by
 * 262144 gives a data index. For example, offset 600000 falls in index 2. Entries sort by their
 * four characters, while compareBits orders offsets first by data index, then by offset.
 */
package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class IndexElement implements Comparable {
	char[] w = new char[4];
	int bit;
	int bitOffset;
	int dataIndex;
	
	static int getDataIndex(int bit) {
		return (bit&0xffffff)/262144;
	}
	
	public static IndexElement parseIndexElement(byte[] data) throws IOException {
		
		return parseIndexElement(new DataInputStream(new ByteArrayInputStream(data)));
	}

	public static IndexElement parseIndexElement(DataInputStream dataInputStream)  throws IOException{
		IndexElement e = new IndexElement();
		for (int i = 0; i < 4; i++)
			e.w[i] = (char)dataInputStream.readUnsignedByte();
		e.bit = HexUtils.readInt(dataInputStream);
		return e;
	}

	public static IndexElement[] parseIndexArray(sldResource data) throws IOException{
		int length = data.size / 8;
		IndexElement[] res = new IndexElement[length];
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(data.data));
		for (int i = 0; i < length; i++) {
			res[i] = parseIndexElement(is);
			res[i].bitOffset=res[i].bit&0xffffff;
			res[i].dataIndex=res[i].bitOffset / 262144;
		}
		return res;
	}
	public static int compareBits(int bit1, int bit2) {
		bit1&=0xffffff;
		bit2&=0xffffff;
		int di1=bit1/262144;
		int di2=bit2/262144;
		// Both sides are incremented equally, so the difference stays di1 - di2. For example,
		// offsets 300000 and 100000 give 1 - 0 = 1.
		return di1!=di2?++di1-++di2:bit1-bit2;
	}
	public int compareBit(int bit2) {
		return compareBits(bit, bit2);
	}
	public String toString() {
		return new String(w);
	}

	public int compareTo(Object o) {
		IndexElement o1 = (IndexElement) o;
		for (int i = 0; i < w.length; i++) {
			char c = w[i];
			char c1 = o1.w[i];
			if (c != c1)
				return c - c1;
		}
		return 0;
	}
}
