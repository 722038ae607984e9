/*
 * Turns a "COMP" resource into collation tables and compares strings by the weights ("masses")
 * they give. init fills a table of single characters, each with a mass, and a table of chains of
 * up to four characters that expand to up to four masses; a single-character mass with bit 0x8000
 * set holds an index into the chain table. strWCMP and startsWith skip zero-mass characters,
 * expand chains into the shared scratch arrays mass1 and mass2 and compare mass by mass, so init
 * must run first and one instance serves one comparison at a time. An optional listener supplies
 * masses the table leaves at zero.
 */
package com.evrivo.engine;

public class sldCompare {
	/**
	 * Read from offset 4 of a Unicode table, or set to CMP_VERSION_1 for an old-format table.
	 */
	private int Version;
	private static final char CMP_VERSION_1 = 0x01;
	/**
	 * The high bit of a mass marks it as a complex-table index; CMP_MASK_OF_INDEX strips it and
	 * leaves 15 bits, so index values run from 0 to 32767.
	 */
	private static final char CMP_MASK_OF_INDEX_FLAG = 0x8000;
	private static final char CMP_MASK_OF_INDEX = 0x7fff;
	private static final char CMP_IGNORE_SYMBOL = (char)0x0;
	private int SimpleCount = 0;
	private int ComplexCount = 0;
	/**
	 * Kept sorted by ch so getMassImpl can binary-search it.
	 */
	private cmpSimple []simple;
	/**
	 * Entries whose chains share a first character must sit next to each other, since getComplex
	 * scans forward from the first one while chain[0] matches.
	 */
	private cmpComplex []complex;
	/**
	 * Scratch masses for the current character or chain of each string in a comparison; one slot
	 * longer than a chain, so index CMP_CHAIN_LEN stays 0 and ends every expansion after four
	 * masses.
	 */
	private char []mass1;
	private char []mass2;
	private static final int CMP_CHAIN_LEN = 4;
	
	public sldCompare () {
		Version = 0;
		mass1 = new char[CMP_CHAIN_LEN+1];
		mass2 = new char[CMP_CHAIN_LEN+1];
		SimpleCount = 0;
		ComplexCount = 0;
	}

	/**
	 * Reads four bytes high byte first: bytes 00 00 01 02 give 258.
	 */
	private int getInt (sldResource res, int shift) {
		int data = 0;
		for (int i=0; i<4; i++)
			data |= (res.data[shift+i] & 255) << ((3-i)<<3);
		return data;
	}

	/**
	 * Reads four bytes low byte first: bytes 02 01 00 00 give 258.
	 */
	private int getIntWORevert (sldResource res, int shift) {
		int data = 0;
		for (int i=0; i<4; i++)
			data |= (res.data[shift+i] & 255) << ((i)<<3);
		return data;
	}

	/**
	 * Reads two bytes low byte first into an unsigned char, so bytes FF FF give 65535 rather than
	 * -1.
	 */
	private char getShortWORevert (sldResource res, int shift) {
		int data = 0;
		for (int i=0; i<2; i++)
			data |= (res.data[shift+i] & 255) << ((i)<<3);
		return (char) data;
	}

	/**
	 * The resource is fetched before the format check, so both paths read the same "COMP" data.
	 */
	public void init (sldPRC prc, sldStr str, boolean aUTF8) throws sldExceptionResource, sldExceptionStr {
		sldResource res = new sldResource();
		prc.getResource (res, "COMP", 0);
		
		int HeaderSize;
		int Shift;
		
		// aUTF8 false selects the old 8-bit layout.
		if (aUTF8 == false) {
			createASCII2Unicode (res, str);
			return;
		}
		
		// Unicode layout: little-endian header size at 0, version at 4, and 16-bit simple and
		// complex counts at 12 and 14; entries start at HeaderSize.
		HeaderSize = getIntWORevert (res, 0);
		
		Version = getIntWORevert (res, 4);

		SimpleCount = getShortWORevert (res, 12);

		ComplexCount = getShortWORevert (res, 14);
		
		simple = new cmpSimple[SimpleCount];
		complex = new cmpComplex[ComplexCount];
		
		// Each simple entry is 4 bytes, character then mass, taken in resource order and not
		// sorted here, so the resource must already be ordered by character for getMassImpl.
		for (int i=0; i<SimpleCount; i++) {
			simple[i] = new cmpSimple ();
			simple[i].ch = getShortWORevert (res, i*4 + HeaderSize);
			simple[i].mass = getShortWORevert (res, i*4 + HeaderSize + 2);
		}
		
		// Complex entries follow the simple ones, 16 bytes each: four chain characters then four
		// masses. With HeaderSize 16 and SimpleCount 3 they start at 28.
		Shift = HeaderSize + SimpleCount*4;
		
		for (int i=0; i<ComplexCount; i++) {
			complex[i] = new cmpComplex ();

			for (int k=0; k<CMP_CHAIN_LEN; k++) {
				complex[i].chain[k] = getShortWORevert(res, Shift);
				Shift += 2;
			}
			

			for (int k=0; k<CMP_CHAIN_LEN; k++) {
				complex[i].mass[k] = getShortWORevert(res, Shift);
				Shift += 2;
			}
		}
	}

	/**
	 * Mass 0 means the character is ignored; a mass with CMP_MASK_OF_INDEX_FLAG set is the index
	 * of the first complex entry whose chain starts with ch.
	 */
	public class cmpSimple {
		char ch;
		char mass;
	}

	/**
	 * A chain shorter than four characters is padded with 0, which getComplex takes as its end;
	 * masses are read until a 0 or the fourth slot.
	 */
	public class cmpComplex {
		char []chain;
		char []mass;
		public cmpComplex () {
			chain = new char [CMP_CHAIN_LEN];
			mass = new char [CMP_CHAIN_LEN];
		}
	}

	/**
	 * Fields of one 32-byte old-format complex record, filled by getComplexFromResource.
	 */
	public class OldComplexType {
		int Begin;
		int End;
		int Mask;
		int Len;
		int []Conv = new int[4];
	}

	/**
	 * Old layout: 256 big-endian masses indexed by 8-bit code at offset 0, the complex count at
	 * 1024, and 32-byte complex records from 1028. Codes and chain bytes are turned into Unicode
	 * through str.
	 */
	public void createASCII2Unicode (sldResource res, sldStr str) throws sldExceptionStr {

		this.SimpleCount = 256;
		this.ComplexCount = getInt (res, 1024);
		int complexStart = 1028;
		
		simple = new cmpSimple[SimpleCount];
		complex = new cmpComplex[ComplexCount];

		this.Version = CMP_VERSION_1;

		
		for (int i=0; i<SimpleCount; i++) {

			simple[i] = new cmpSimple ();

			simple[i].ch = str.convertCharToUnicode ((char)i);

			int from_mass = getInt(res, i*4);

			// -1 marks an ignored code; values below 255 are kept as flagged complex indexes;
			// others are shifted right by 8 and cut to 16 bits, so 0x1200 becomes mass 0x12.
			if (from_mass == -1)
				simple[i].mass = 0;
			else if (from_mass < 255)
				simple[i].mass = (char) (CMP_MASK_OF_INDEX_FLAG | from_mass);
			else
				simple[i].mass = (char) (from_mass >> 8);
		}
		
		OldComplexType complexOld = new OldComplexType();
		char[] tmpChain = new char[CMP_CHAIN_LEN];
		for (int i=0; i<ComplexCount; i++) {
			
			getComplexFromResource (res, complexOld, i*32 + complexStart);
			
		    // A record is usable only if Begin and End agree on the masked bits, since only
		    // Begin's masked bits become the chain.
		    if((complexOld.Begin & complexOld.Mask) != (complexOld.End & complexOld.Mask))
		    	throw new sldExceptionStr (sldConst.SLD_CMP_INCOMPATIBLE_CMP_TABLE);
		    // The masked value is split high byte first into the four chain slots: Begin
		    // 0x12340000 with mask 0xFFFF0000 yields 0x12, 0x34, 0, 0.
		    int data = complexOld.Begin & complexOld.Mask;
		    tmpChain[0] = (char) ((data >>> 24)&255);
		    tmpChain[1] = (char) ((data >>> 16)&255);
		    tmpChain[2] = (char) ((data >>> 8)&255);
		    tmpChain[3] = (char) (data & 255);

			complex[i] = new cmpComplex ();

			for (int n=0; n < CMP_CHAIN_LEN; n++) {
				complex[i].chain[n] = str.convertCharToUnicode (tmpChain[n]);
				// Each conversion value maps like a simple mass: -1 becomes 0, otherwise the value
				// is shifted right by 8.
				if (complexOld.Conv[n] == -1)
					complex[i].mass[n] = 0;
				else
					complex[i].mass[n] = (char) (complexOld.Conv[n] >> 8);
			}

		}

		// Indexes are taken after sorting, so updateIndexes must follow sortComplex; sortSimple
		// comes last so the binary search sees the final order.
		sortComplex ();

		updateIndexes ();

		sortSimple ();
	}

	/**
	 * Bubble sort by ascending ch; it is quadratic but runs only over the 256 old-format entries.
	 */
	private void sortSimple () {
		for (int i = SimpleCount-1; i > 0; i--)
			for (int n = 0; n < i; n++)
				if (simple[n].ch > simple[n+1].ch) {
					cmpSimple tmp = simple[n];
					simple[n] = simple[n + 1];
					simple[n + 1] = tmp;
				}
	}
	
	/**
	 * Bubble sort that swaps neighbours whenever sldStr.strWNCmp over four characters returns a
	 * negative result for the pair.
	 */
	private void sortComplex () {
		for (int i = ComplexCount-1; i > 0; i--)
			for (int n = 0; n < i; n++)
				if (sldStr.strWNCmp(complex[n].chain, complex[n+1].chain, CMP_CHAIN_LEN) < 0) {
					cmpComplex tmp = complex[n];
					complex[n] = complex[n + 1];
					complex[n + 1] = tmp;
				}
	}

	/**
	 * Points each character that starts a chain at the first complex entry of its run: with
	 * chain[0] values X, X, Y at positions 0 to 2, X gets 0x8000 and Y gets 0x8002. Every simple
	 * entry is scanned, so the order of simple does not matter here.
	 */
	private void updateIndexes () {
		for (int i = 0; i < ComplexCount; i++)
		    if (i == 0 || complex[i].chain[0] != complex[i-1].chain[0])
		      for (int n = 0; n < SimpleCount; n++)
		        if (simple[n].ch == complex[i].chain[0])
		          simple[n].mass = (char) (CMP_MASK_OF_INDEX_FLAG | i);	
	}
	
	/**
	 * Checks that a full 32-byte record fits inside the resource before reading its eight
	 * big-endian ints.
	 */
	private void getComplexFromResource (sldResource res, OldComplexType old, int start) throws sldExceptionStr {
		if (res.size < start + 32)
			throw new sldExceptionStr (sldConst.SLD_CMP_WRONG_COMPLEX_POSITION);
		old.Begin = getInt(res, start);
		old.End = getInt(res, start + 4);
		old.Mask = getInt(res, start + 8);
		old.Len = getInt(res, start + 12);
		old.Conv[0] = getInt(res, start + 16);
		old.Conv[1] = getInt(res, start + 20);
		old.Conv[2] = getInt(res, start + 24);
		old.Conv[3] = getInt(res, start + 28);
	}
	
	/**
	 * Result 0 means the character is skipped in comparisons. That covers ignored characters,
	 * characters absent from the table (getMassImpl gives -1) and a listener answer of -1. The
	 * listener is asked only when the table mass is exactly 0.
	 */
	public char getMass (char ch) {
		int res = getMassImpl(ch);
		if (res == 0 && compareListener != null) {
			res = compareListener.zeroMass(ch);
		}
		return res == -1 ? 0 : (char) res;
	}
	
	/**
	 * Binary search over simple that narrows while more than two candidates remain, then checks
	 * both ends; returns the stored mass, from 0 to 65535, or -1 if ch is absent.
	 */
	private int getMassImpl (char ch) {
		int low = 0;
		int hi = SimpleCount-1;
		int med = (hi + low) / 2;

		while (hi - low > 1) {
			if (simple[med].ch > ch)
		        hi = med;
			else if (simple[med].ch < ch)
		        low = med;
		    else
		    	return simple[med].mass;
		    med = (hi + low) / 2;
		}
		if (simple[low].ch == ch)
			return simple[low].mass;
		if (simple[hi].ch == ch)
			return simple[hi].mass;
		return -1;
	}
	
	/**
	 * Finds the longest chain that starts at position i, scanning entries from index while their
	 * first character equals str.charAt(i).
	 */
	private char getComplex (String str, char i, char index, char []mass) {
		char count = 0;
		char best_len = 0;
		char best_index = 0;


		while (index < ComplexCount && complex[index].chain[0] == str.charAt (i)) {

			// count stops at the first mismatch, at the string end, or at CMP_CHAIN_LEN.
			for (count = 1; count < CMP_CHAIN_LEN; count++)
				if (i+count >= str.length())
					break;
				else if (str.charAt (i + count) != complex[index].chain[count])
					break;

			// A chain qualifies only when fully matched: all four characters, or a 0 pad right
			// after the matched part. For text "abc" with chains "ab" and "abc", the first gives 2
			// and the second 3, so 3 wins; on equal lengths the earlier entry stays.
			if (best_len < count
					&& (count >= CMP_CHAIN_LEN || complex[index].chain[count] == 0)) {
				best_len = count;
				best_index = index;
			}

			index++;

		}

		if (best_len != 0) {
			mass[0] = complex[best_index].mass[0];
			mass[1] = complex[best_index].mass[1];
			mass[2] = complex[best_index].mass[2];
			mass[3] = complex[best_index].mass[3];
		} else {
			// With no qualifying chain the caller still moves one character ahead, with a first
			// mass of 0.
			mass[0] = 0;
			best_len = 1;
		}

		return best_len;// must return a number of chars for conversion
	}

	/**
	 * Same search over a 0-terminated array; a match stops at the terminator once chain and text
	 * both hold 0 there.
	 */
	private char getComplex (char []str, char i, char index, char []mass) {
		char count = 0;
		char best_len = 0;
		char best_index = 0;

		while (index < ComplexCount && complex[index].chain[0] == str[i]) {

			for (count = 1; count < CMP_CHAIN_LEN; count++) {
				if (complex[index].chain[count] != str[i + count])
					break;
				if (str[i + count] == 0)
					break;
			}

			if (best_len < count
					&& (count >= CMP_CHAIN_LEN || complex[index].chain[count] == 0)) {
				best_len = count;
				best_index = index;
			}

			index++;

		}

		if (best_len != 0) {
			mass[0] = complex[best_index].mass[0];
			mass[1] = complex[best_index].mass[1];
			mass[2] = complex[best_index].mass[2];
			mass[3] = complex[best_index].mass[3];
		} else {
			mass[0] = 0;
			best_len = 1;
		}

		return best_len; // must return a number of chars for conversion
	}

	/**
	 * Returns -1, 0 or 1. i1 and i2 index the strings, and j1 and j2 the current slot of mass1 and
	 * mass2; a nonzero slot after j means a chain expansion still has masses to hand out.
	 */
	public int strWCMP (String str1, String str2) {
		char i1 = 0;
		char i2 = 0;
		char j1 = 0;
		char j2 = 0;
		char last_char_mass1=0;
		char last_char_mass2=0;
		char count1=0;
		char count2=0;
		
		for (int i=0; i<mass1.length; i++) {
			mass1[i] = mass2[i] = 0;
		}
		
		// Runs while each side still has characters or pending masses.
		while ((i1<str1.length() || mass1[j1+1] != 0) && (i2<str2.length() || mass2[j2+1] != 0)) {

			while (i1<str1.length() && (last_char_mass1 = getMass(str1.charAt(i1))) == 0)
				i1++;

			while (i2<str2.length() && (last_char_mass2 = getMass(str2.charAt(i2))) == 0)
				i2++;

			// Stops once either side has neither a weighted character nor pending masses left.
			if ((i1 >= str1.length() && mass1[j1+1] == 0) ||
					(i2 >= str2.length() && mass2[j2+1] == 0)) break;

			// With nothing pending, a flagged mass expands a chain from slot 0 and skips the
			// characters it covers; a plain mass goes into the current slot, whose successor stays
			// 0.
			if (mass1[j1+1] == 0) {
				if ((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG)!=0) {
					count1 = getComplex (str1, i1, (char) (last_char_mass1 & CMP_MASK_OF_INDEX),
							mass1);
					i1+=count1;
					j1=0;
					last_char_mass1 = 0;
				} else {
					mass1[j1] = last_char_mass1;
					i1++;
				}
			} else {
				// Moves to the next mass of the expansion without consuming characters.
				j1++;             /* use internal array */
			}

	        if (mass2[j2+1]==0) {
	          if ((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0) {
	            count2 = getComplex (str2, i2, (char) (last_char_mass2 & CMP_MASK_OF_INDEX),
	                    mass2);
	            i2+=count2;
	            j2=0;
				last_char_mass2 = 0;
	          } else {
	            mass2[j2] = last_char_mass2;
	            i2++;
	          }
	        } else j2++;

	        if (mass1[j1]<mass2[j2]) return -1;
	        if (mass1[j1]>mass2[j2]) return 1;

	      }

	      // A side with expansion masses left compares greater.
	      if (mass1[j1+1]>mass2[j2+1]) return 1;
	      if (mass1[j1+1]<mass2[j2+1]) return -1;

	      // Trailing zero-mass characters do not count, so "ab" against "ab" plus a zero-mass
	      // character gives 0; otherwise the side that ran out first is less.
	      while (i1<str1.length() && getMass (str1.charAt(i1)) == 0)
	        i1++;
	      while (i2<str2.length() && getMass (str2.charAt(i2)) == 0)
	        i2++;
	      if (i1 == str1.length() && i2 == str2.length())
	        return 0;
	      if (i1 == str1.length())
	        return -1; 
	      return 1;
	}

	/**
	 * Same algorithm as the String version, over 0-terminated arrays; each array must hold a 0,
	 * because reading stops only there.
	 */
	public int strWCMP (char []str1, char []str2) {
		char i1 = 0;
		char i2 = 0;
		char j1 = 0;
		char j2 = 0;
		char last_char_mass1=0;
		char last_char_mass2=0;
		char count1=0;
		char count2=0;
		
		for (int i=0; i<mass1.length; i++) {
			mass1[i] = mass2[i] = 0;
		}
		
		while ((str1[i1]!=0 || mass1[j1+1]!=0) && (str2[i2]!=0 || mass2[j2+1]!=0)) {

			while (str1[i1] != 0 && (last_char_mass1 = getMass(str1[i1])) == 0)
				i1++;

			while (str2[i2] != 0 && (last_char_mass2 = getMass(str2[i2])) == 0)
				i2++;

			if ((str1[i1]==0 && mass1[j1+1]==0)
					|| (str2[i2]==0 && mass2[j2+1]==0)) break;

			if (mass1[j1+1] == 0) {
				if ((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG)!=0) {
					count1 = getComplex (str1, i1, (char) (last_char_mass1 & CMP_MASK_OF_INDEX),
							mass1);
					i1+=count1;
					j1=0;
					last_char_mass1 = 0;
				} else {
					mass1[j1] = last_char_mass1;
					i1++;
				}
			} else {
				j1++;             /* use internal array */
			}

	        if (mass2[j2+1]==0) {
	          if ((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0) {
	            count2 = getComplex (str2, i2, (char) (last_char_mass2 & CMP_MASK_OF_INDEX),
	                    mass2);
	            i2+=count2;
	            j2=0;
				last_char_mass2 = 0;
	          } else {
	            mass2[j2] = last_char_mass2;
	            i2++;
	          }
	        } else j2++;

	        if (mass1[j1]<mass2[j2]) return -1;
	        if (mass1[j1]>mass2[j2]) return 1;

	      }

	      if (mass1[j1+1]>mass2[j2+1]) return 1;
	      if (mass1[j1+1]<mass2[j2+1]) return -1;

	      while (str1[i1]!=0 && getMass (str1[i1]) == 0)
	        i1++;
	      while (str2[i2]!=0 && getMass (str2[i2]) == 0)
	        i2++;
	      if (str1[i1]==0 && str2[i2]==0)
	        return 0;
	      if (str1[i1]==0)
	        return -1; 
	      return 1;
	}

	/**
	 * True when str1 begins, by masses, with the whole of str2: every compared mass must match, no
	 * expansion may be half used, and str2 must end at its terminator.
	 */
	public boolean startsWith (char []str1, char []str2) {
		char i1 = 0;
		char i2 = 0;
		char j1 = 0;
		char j2 = 0;
		char last_char_mass1=0;
		char last_char_mass2=0;
		char count1=0;
		char count2=0;
		
		for (int i=0; i<mass1.length; i++) {
			mass1[i] = mass2[i] = 0;
		}
		
		while ((str1[i1]!=0 || mass1[j1+1]!=0) && (str2[i2]!=0 || mass2[j2+1]!=0)) {
			
			while (str1[i1] != 0 && (last_char_mass1 = getMass(str1[i1])) == 0)
				i1++;

			while (str2[i2] != 0 && (last_char_mass2 = getMass(str2[i2])) == 0)
				i2++;

			if ((str1[i1]==0 && mass1[j1+1]==0)
					|| (str2[i2]==0 && mass2[j2+1]==0)) break;

			if (mass1[j1+1] == 0) {
				if ((last_char_mass1 & CMP_MASK_OF_INDEX_FLAG)!=0) {
					count1 = getComplex (str1, i1, (char) (last_char_mass1 & CMP_MASK_OF_INDEX),
							mass1);
					i1+=count1;
					j1=0;
					last_char_mass1 = 0;
				} else {
					mass1[j1] = last_char_mass1;
					i1++;
				}
			} else {
				j1++;             /* use internal array */
			}

	        if (mass2[j2+1]==0) {
	          if ((last_char_mass2 & CMP_MASK_OF_INDEX_FLAG) != 0) {
	            count2 = getComplex (str2, i2, (char) (last_char_mass2 & CMP_MASK_OF_INDEX),
	                    mass2);
	            i2+=count2;
	            j2=0;
				last_char_mass2 = 0;
	          } else {
	            mass2[j2] = last_char_mass2;
	            i2++;
	          }
	        } else j2++;

	        // Unlike in strWCMP, any differing mass ends the check at once.
	        if (mass1[j1]!=mass2[j2]) return false;

	      }

	      if (mass1[j1+1]!=mass2[j2+1]) return false;

	      // str1 may have more left, but str2 may not.
	      if (str2[i2]!=0) return false;

	      return true;
	}

	/**
	 * Filters all ignored symbols from the <b>in</b> source array
	 * and writes an output to the <b>out</b> array. The function assumes
	 * the last symbol in the <b>in</b> array is "0" and
	 * copies it.<br>
     * if <b>out</b> array == <b>in</b> array the function works
     * correctly.
	 * @param in - source array of char, ending with "0".
	 * @param out - result array of char, must be as long as <b>in</b>.
	 * @return the length of the filtered string.
	 */
	public int filterIgnoredSymbols (char [] in, char [] out) {
		// diff counts removed characters as a negative offset, so each kept character moves to
		// i+diff and never past i, which is why in and out may be the same array.
		int diff = 0;
		int i = 0;
		for (i = 0; i < in.length; i++) {
			// At the terminator, i becomes the number of kept characters: for a, x, b, 0 with x
			// ignored, the 0 lands at 2 and 2 is returned. Without a 0 the loop ends with i equal
			// to in.length.
			if (in[i] == 0) {
				out[i+diff] = 0;
				i+=diff;
				break;
			}
			if (isIgnored(in[i])) {
				diff--;
			} else {
				out[i+diff]=in[i];
			}
		}
		return i;
	}
	
	/**
	 * Filters all symbols with zero mass from the <b>in</b> source array
	 * and writes an output to the <b>out</b> array. The function assumes
	 * the last symbol in the <b>in</b> array is "0" and
	 * copies it.<br>
     * if <b>out</b> array == <b>in</b> array the function works
     * correctly.
	 * @param in - source array of char, ending with "0".
	 * @param out - result array of char, must be as long as <b>in</b>.
	 * @return the length of the filtered string.
	 */
	public int removeZeroMassSymbols (char [] in, char [] out) {
		// Uses the same isIgnored test as filterIgnoredSymbols, so both give the same output.
		int diff = 0;
		int i = 0;
		for (i = 0; i < in.length; i++) {
			if (in[i] == 0) {
				out[i+diff] = 0;
				i+=diff;
				break;
			}
			if (isIgnored(in[i])) {
				diff--;
			} else {
				out[i+diff]=in[i];
			}
		}
		return i;
	}

	public boolean hasIgnoreSymbol (char [] in) {
		// Tests all in.length entries without stopping at a 0, so the terminator and anything
		// after it are checked too.
		for (int i = 0; i < in.length; i++) {
			if (isIgnored(in[i])) {
				return true;
			}
		}
		return false;
	}

	public boolean isStress (char ch) {
		// combining acute accent
		return ch == 0x0301;
	}
	
	/**
	 * Filters all stress symbols from the <b>in</b> source array
	 * and writes an output to the <b>out</b> array. The function assumes
	 * the last symbol in the <b>in</b> array is "0" and
	 * copies it.<br>
     * if <b>out</b> array == <b>in</b> array the function works
     * correctly.
	 * @param in - source array of char, ending with "0".
	 * @param out - result array of char, must be as long as <b>in</b>.
	 * @return the length of the filtered string.
	 */
	public int removeStressSymbols (char []in, char []out) {
		// Same in-place compaction as filterIgnoredSymbols, dropping only combining acute accents.
		int diff = 0;
		int i = 0;
		for (i = 0; i < in.length; i++) {
			if (in[i] == 0) {
				out[i+diff] = 0;
				i+=diff;
				break;
			}
			if (isStress(in[i])) {
				diff--;
			} else {
				out[i+diff]=in[i];
			}
		}
		return i;
	}
	
	/**
	 * Differs from getMass on characters absent from the table: getMassImpl returns -1, which is
	 * not treated as ignored here, while getMass maps it to 0.
	 */
	public boolean isIgnored (char ch) {
		int res = getMassImpl(ch);
		if (res == 0 && compareListener != null) {
			res = compareListener.zeroMass(ch);			
		}
		return res == 0;
	}
	
	/**
	 * Sets a listener for events that<br>
	 * can not be handled by the normal<br>
	 * compare resource alone.<br>
	 * Sets to null <b>removes</b> the listener.
	 * @param compareListener - a <i>sldCompareListener</i> instance.
	 */
	public void setCompareListener(sldCompareListener compareListener) {
		this.compareListener = compareListener;
	}

	
	/**
	 * Null when unset; consulted only for characters whose table mass is 0.
	 */
	sldCompareListener compareListener;
}
