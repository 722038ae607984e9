/*
 * Widens each byte of a resource into an int array of unsigned values from 0 to 255, and records
 * how many there are.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldResource;

public class HuffmanTable
{
	int[] HaffmanTable;
	int HaffmanTableIndex;

	public HuffmanTable(sldResource pHuff)
	{
		this(pHuff.data, pHuff.size);
	}

	public HuffmanTable(byte[] huff, int length)
	{
		HaffmanTable = new int[length];
		HaffmanTableIndex = length;

		for (int i = 0; i < length; i++)
		{
			HaffmanTable[i] = HexUtils.readUnsignedByte(huff, i);
		}
	}
}
