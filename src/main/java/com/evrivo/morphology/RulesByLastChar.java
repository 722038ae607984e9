/*
 * Enumerates fixed-size rule records grouped by the last character of a word. init reads a table
 * of unsigned 16-bit record positions, one per character, where entries c and c+1 bound the
 * records for c. Record positions split into a block number and a byte offset within that block.
 * The enumeration walks the character's range and then normally the range held at entries 0 and 1,
 * which alone is used when the character has none.
 */
package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.util.Enumeration;

/**
 * Rules indexed by the last character of a word (LCHR map over CMAP blocks).
 *
 */
public class RulesByLastChar extends FragmentedResourceAccessor {

	private int[] lastCharMap;
	
	public static final int RULES_IN_BLOCK = 2048;

	private int size;
	
	public RulesByLastChar() {
		super(OneCallParameters.class);
		size = new OneCallParameters().sizeOf();
	}

	protected void init(sldPRC prc) throws sldExceptionResource {
		super.init(prc);
		
		sldResource res = new sldResource();
		prc.getResource(res, IMorphology.MORPHODATA_RES_LASTCHAR, 0);
		int len = res.size/2;
		lastCharMap = new int[len];		
		for (int i = 0; i < len; i++) {
			lastCharMap[i] = HexUtils.readUnsignedShort(res.data, i*2);
		}
	}	

	protected String getResourceType() {
		return IMorphology.MORPHODATA_RES_CHARMAP;
	}

	protected int getResource(int pos) {
		return pos/RULES_IN_BLOCK;
	}

	protected int getResourceIndex(int pos) {
		// Example with a 16-byte record: position 4100 is block 2, at byte offset (4100 % 2048) *
		// 16 = 64.
		return (pos%RULES_IN_BLOCK)*size;
	}
	
	public Enumeration rules(char lastChar) {
		return new RuleSetEnumeration(lastChar);
	}
	
	private class RuleSetEnumeration implements Enumeration {

		int lastIndex, curIndex;
		boolean empty;
		
		public RuleSetEnumeration(char lastChar) {
			// lastChar + 1 must be a valid index, so the map needs an entry past the largest
			// character looked up.
			curIndex = lastCharMap[lastChar];
			lastIndex = lastCharMap[lastChar+1];
			if (curIndex == lastIndex) {
				curIndex = lastCharMap[0];
				lastIndex = lastCharMap[1];
			}
			if (curIndex == lastIndex) {
				empty = true;
			}
		}
		
		public boolean hasMoreElements() {
			if (empty) {
				return false;
			}
			if (curIndex == lastIndex) {
				if (lastIndex == lastCharMap[1]) {
					return false;
				}
				curIndex = lastCharMap[0];
				lastIndex = lastCharMap[1];
				if (curIndex == lastIndex) {
					return false;
				}
			}
			return true;
		}
		
		public Object nextElement() {
			try {
				return get(curIndex++);
			} catch (sldExceptionResource ex) {
				ex.printStackTrace();
				// Enumeration cannot throw checked exceptions, so resource failures become
				// unchecked ones.
				throw new IllegalStateException(ex.getMessage());
			}
		}
		
	}
    

}
