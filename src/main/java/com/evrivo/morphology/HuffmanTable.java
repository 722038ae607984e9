package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

/**
 * Copies the first size bytes of a resource into an int array as unsigned values from 0 to 255,
 * and records size as the table length.
 */
public class HuffmanTable {

	int[] HaffmanTable;
	int HaffmanTableIndex;

	public HuffmanTable(sldResource huffmanTable) {
		this(huffmanTable.data, huffmanTable.size);
	}

	public HuffmanTable(byte[] huffmanTable, int size) {
		HaffmanTable = new int[size];
		HaffmanTableIndex = size;
		for (int c = 0; c < size; c++)
			HaffmanTable[c] = HexUtils.readUnsignedByte(huffmanTable, c);
	}

}
