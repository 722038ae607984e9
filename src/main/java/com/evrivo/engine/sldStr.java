/*
 * Utilities for zero-terminated char and byte strings: lengths, copies, raw comparisons, and
 * UTF-8/UTF-16 conversion. Single-byte text converts to and from chars through code tables that
 * open loads, and open also builds the sldCompare that mass-based collation is handed to. Edit
 * distance, splitting of tab- or space-separated entries and a small pattern language ('?', '*',
 * '|') are built on top. Patterns are parsed into a State graph that RegexMatcher advances one
 * character at a time, matching literal states with the collation compare. open must run before
 * any method that reads the tables or the compare object.
 */
package com.evrivo.engine;

import java.util.Hashtable;
import java.util.Stack;

public class sldStr {

	private static final char CMP_DELIMITER = '\t';
	private static final char CMP_STRESS = '\u0301';

	/**
	 * Both rows hold 256 entries and index n is written, so getDistance works only while the first
	 * string has at most 255 characters.
	 */
	private int prevRow[] = new int[256];	// previous row of the DP matrix
	private int currRow[] = new int[256];	// current row of the DP matrix

	/**
	 * Three code tables of 512 chars, filled by open. Byte b of table lang maps to the chars at
	 * 2*b and 2*b+1, where a 0 in the second slot means no second char.
	 */
	private char Unicode[][];
	private sldCompare compare;
	/**
	 * Chooses UTF-8 decoding over table conversion in multibyteToWideChar, and is reported by
	 * isUnicodeDict.
	 */
	private boolean UTF8; //is Dictionary Unicode
	
	/**
	 * Counts bytes before the first 0, or the whole array when it holds no terminator.
	 */
	public static int strLen(byte[] str) {
		int i;
		for (i = 0; i < str.length && str[i] != 0; i++);
		return i;
	}
	
	public static int strWLen(char[] str) {
		int i;
		for (i = 0; i < str.length && str[i] != 0; i++);
		return i;
	}
	
	/**
	 * Length is measured from offset, so a terminator at offset gives 0.
	 */
	public static int strWLen(char[] str, int offset) {
		int i;
		for (i = offset; i < str.length && str[i] != 0; i++);
		return i - offset;
	}

	/**
	 * Decodes from the start of both arrays, using the destination length as the source byte
	 * limit.
	 */
	public static void strUTF8_2_UTF16(char[] strW, byte[] str) {
		strUTF8_2_UTF16(strW, 0, str, 0, strW.length);	
	}
	public static void strUTF8_2_UTF16(char[] strW, int dest_start, byte[] str, int source_start, int len ) {
		int a, w;		
		a = source_start;
		w= dest_start;
		// len bounds the source bytes consumed but is checked only before each sequence, so a
		// multi-byte sequence begun inside the limit is read to its end.
		while (a - source_start < len && str[a] != 0) {
			if ((str[a] & 0x80) == 0) {
				strW[w] = (char)str[a];
			} else if ((str[a] & 0xE0) == 0xC0 ) {
				// Two-byte form joins five payload bits of the lead with six of the continuation,
				// e.g. 0xD0 0x96 gives (0x10<<6)|0x16 = 0x416.
				strW[w] = (char) ((str[a] & 0x1F) << 6);
				a++;
				strW[w] |= (str[a] & 0x3F);
			} else if ((str[a] & 0xF0) == 0xE0) {
				// The lead byte is signed, but the cast to char keeps only the low 16 bits, so the
				// 1110 marker shifted above bit 15 drops out and only the lead's low four bits
				// remain.
				strW[w] = (char) (str[a] << 12);
				a++;
				strW[w] |= ((str[a] & 0x3F) << 6);			
				a++;
				strW[w] |= (str[a] & 0x3F);	
			} else {
				// A four-byte lead or a stray continuation byte ends decoding without writing a
				// terminator.
				return;
			}
			a++;
			w++;
		}
		// The destination needs room for this terminator after the last decoded char.
		strW[w] = 0;
	}

	/**
	 * Encodes up to the first 0 char with no bounds checks, so the caller must size utf8 for up to
	 * three bytes per char plus the terminator.
	 */
	public static void strUTF16_2UTF8(byte[] utf8, char[] strW) {
        int u, w;
        u = 0;
        w = 0;
		while (strW[w] != 0) {
			// Chars above 0x7FF take three bytes; a surrogate is encoded on its own like any other
			// char.
			if (strW[w] > 0x7FF){				
				utf8[u] = (byte) ((strW[w] >>> 12) |0xE0);	 	// (strW[w] >>> 12) - >>> its unsigned  operator in Java 
				u++;
				utf8[u] = (byte) ((strW[w] >>> 6 & 0x3F) | 0x80);
				u++;
			    utf8[u] = (byte) ((strW[w] & 0x3F) | 0x80);
				u++;    
			}else {if (strW[w] > 0x7F) {
					// e.g. 0x416 gives 0xC0|0x10 = 0xD0, then 0x80|0x16 = 0x96.
					utf8[u] = (byte)((strW[w] >> 6 & 0x1F) | 0xC0);
					u++;
					utf8[u] = (byte)((strW[w] & 0x3F) | 0x80);
					u++;
				} else {
					utf8[u] = (byte) strW[w];
					u++;
				}
			}
			w++;
		}
		utf8[u] = 0;
	}

	/**
	 * Expands each byte through table lang. One byte can yield two chars, so strW may need twice
	 * the byte count plus one.
	 */
	public void strASCII2Unicode (char[] strW, byte[] str, int lang) {
		int a, w;
		char ch;
		w = 0;
		for (a = 0; str[a] != 0; a++) {
			// Masking makes bytes 0x80-0xFF index slots 256-511 instead of going negative.
			ch = (char)((str[a] & 0xFF) * 2);
			strW[w] = Unicode[lang][ch];
			w++;
			if (Unicode[lang][ch + 1] != 0) {
				strW[w] = Unicode[lang][ch + 1];
				w++;
			}
		}
		strW[w] = 0;
	}

	/**
	 * Same expansion, limited to len source bytes read from str_start and written from strW_start.
	 */
	public void strASCII2Unicode(char[] strW, int strW_start, byte[] str, int str_start, int len, int lang) {
		int a, w, i;
		char ch;
		a = str_start;
		w = strW_start;
		i = 0;
		while( i < len && str[a] != 0){
			ch = (char)((str[a] & 0xFF) * 2);
			strW[w] = Unicode[lang][ch];
			w++;
			if (Unicode[lang][ch + 1] != 0) {
				strW[w] = Unicode[lang][ch + 1];
				w++;
			}
			a++;
			i++;
		}
		strW[w] = 0;
	}

	/**
	 * A char whose own table slot holds itself is written as its low byte. Otherwise the first of
	 * the 256 slots whose first char equals it supplies the byte, and a char found in no slot is
	 * dropped.
	 */
	public void strUTF162ASCII(byte[] str, char[] strW, int lang) {
		int a, w, i;
		a = 0;
		w = 0;
		while (strW[w] != 0) {
			// The bounds test limits the direct check to chars below 256 in a 512-entry table.
			if (strW[w] * 2 < Unicode[lang].length && Unicode[lang][strW[w] * 2] == strW[w]) {
				//Ansi Character
				str[a] = (byte)strW[w];
				a++;
			} else {
				for (i = 0; i < 256; i++) {
					if (Unicode[lang][i * 2] == strW[w]) {
						str[a] = (byte)i;
						a++;
						break;
					}
				}
			}
			w++;
		}
		str[a] = 0;
	}

	/**
	 * Tables 0 and 1 must exist, so their failure is rethrown; a missing table 2 only stops
	 * loading and leaves that table zero-filled.
	 */
	public void open(sldPRC prc, boolean aUTF8) throws sldExceptionResource, sldExceptionStr {		
		sldResource res;
		Unicode = new char[3][512];
		res = new sldResource();
		int i, n;
		for (i = 0; i < 3; i++) {
			try {
				prc.getResource(res, "UNIC", i);
			} catch(sldExceptionResource e) {
				if (i < 2) {
					throw e;
				} else {
					break;
				}
			}
			for (n = 0; n < res.size / 2; n++) {
				// Each char is stored little-endian, low byte first.
				Unicode[i][n] = (char)(((res.data[n * 2] & 0xFF) | ((res.data[n * 2 + 1] & 0xFF) << 8)));
			}
		}		
			
	    compare = new sldCompare();
	    // The tables are filled before compare.init receives this instance; UTF8 is assigned only
	    // after init returns.
	    compare.init(prc, this, aUTF8);
	    UTF8 = aUTF8;
	}
		
		/**
		 * Appends add at str's terminator; str must have room for both strings and one 0.
		 */
		public static void strCat(byte[] str, byte[] add) {
			int i, count;
			i = strLen(str);
			for (count = 0; add[count] != 0; count++) {
				str[i + count] = add[count]; 
			}
			str[i + count] = 0;
		}

		public static void strPreCat(byte[] str, byte[] add) {
			int str_len, add_len;
			str_len = strLen(str);
			add_len = strLen(add);
			// System.arraycopy handles overlapping ranges, so str and its terminator shift right
			// by add_len before add fills the gap.
			System.arraycopy(str, 0, str, add_len, str_len + 1);
			System.arraycopy(add, 0, str, 0, add_len);
		}

	/**
	 * Stops at the source terminator or at the end of either array; the terminator is written only
	 * when a destination slot is left.
	 */
	public static void strCopy(byte[] destination, byte[] source) {
		int i;
		for (i = 0; i < source.length && i < destination.length && source[i] != 0; i++) {
			destination[i] = source[i];
		}
		if (i < destination.length) {
			destination[i] = 0;
		}
	}

	public static void strWCopy(char[] destination, char[] source) {
		int i;
		for (i = 0; i < source.length && i < destination.length && source[i] != 0; i++) {
			destination[i] = source[i];
		}
		if (i < destination.length) {
			destination[i] = 0;
		}
	}

	/**
	 * Copies at most len chars. When exactly len chars are copied, or the source ends without a 0,
	 * no terminator is written.
	 */
	public static void strWNCopy(char[] destination, char[] source, int len) {
		int i;
		for (i = 0; i < source.length && i < destination.length && i < len && source[i] != 0; i++) {
			destination[i] = source[i];
		}
		if (i < source.length && i < destination.length && i < len) {
			destination[i] = 0;
		}
	}
	
	/**
	 * Offset form of the bounded copy, with the same terminator rule.
	 */
	public static void strWNCopy(char[] destination, int dest_start, char[] source, int source_start, int len) {
		int i;
		for (i = 0; ((i + source_start) < source.length) && ((i + dest_start) < destination.length) && i < len && source[i + source_start] != 0; i++) {
			destination[i + dest_start] = source[i + source_start];
		}
		if ((i + source_start) < source.length && (i + dest_start) < destination.length && i < len) {
			destination[i + dest_start] = 0;
		}
	}

	/**
	 * Non-UTF-8 dictionaries always use table 0.
	 */
	public void multibyteToWideChar(char[] destination, int dest_start, byte[] source, int source_start, int len) {
		if (UTF8) {
			sldStr.strUTF8_2_UTF16(destination, dest_start, source, source_start, len);
		} 
	    else {
	    	strASCII2Unicode(destination, dest_start, source, source_start, len, 0);	   
	    	}
	 }

	/**
	 * Returns the first char of table 0's slot for ch, so ch must be below 256.
	 */
	public char convertCharToUnicode(char ch){
		return Unicode[0][ch*2];
	}

	/**
	 * Compares raw char values, not collation, and returns -1, 0 or 1. Both strings must be
	 * terminated or differ before either array ends.
	 */
	public static int strWCmp(char[] str1, char[] str2) {
		int i;
		for (i = 0; str1[i] == str2[i] && str1[i] != 0; i++);
		return str1[i] == str2[i] ? 0 : (str1[i] > str2[i] ? 1 : -1);
	}

	/**
	 * Equal first max chars count as a match, e.g. "abcx" and "abcy" with max 3 give 0.
	 */
	public static int strWNCmp(char[] str1, char[] str2, int max) {
		int i;
		for (i = 0; i < max && str1[i] == str2[i] && str1[i] != 0; i++);
		return i == max || str1[i] == str2[i] ? 0 : (str1[i] > str2[i] ? 1 : -1); 
	}

	public static int strWNCmp(char[] str1, int src_start, char[] str2, int dst_start, int max) {
		int i;
		for (i = 0; str1[i + src_start] == str2[i + dst_start] && str1[i + src_start] != 0 && i < max; i++);
		return str1[i + src_start] == str2[i + dst_start] ? 0 : (str1[i + src_start] > str2[i + dst_start] ? 1 : -1); 
	}

	/**
	 * Collation weight of c as sldCompare defines it. The indexOf and stringEquals methods treat
	 * chars of equal mass as equal.
	 */
	public char getMass(char c) {
		return compare.getMass(c);
	}

	public int strWCMP(char[] str1, char[] str2) {
		return compare.strWCMP(str1, str2);
	}
	
	public int strWCMP(String str1, String str2) {
		return compare.strWCMP(str1, str2);
	}
	
	public int filterIgnoredSymbols(char[] in, char[] out) {
		return compare.filterIgnoredSymbols(in, out);
	}
	public int removeStressSymbols(char[] in, char[] out) {
		return compare.removeStressSymbols(in, out);
	}
	
	public boolean hasIgnoreSymbol(char[] in) {
		return compare.hasIgnoreSymbol(in);
	}
	
	public int removeZeroMassSymbols(char[] in, char[] out) {
		return compare.removeZeroMassSymbols(in, out);
	}
	
	/*
	 * string distance alg based on dynamic programming (Levenshtein distance)
	 */
	public final synchronized int getDistance(char s[], char t[]) {    
		// The rows are shared instance fields, hence synchronized. The result counts inserts,
		// deletes and substitutions of raw chars, e.g. "kitten" and "sitting" give 3.
		int n = strWLen(s);
	    int m = strWLen(t);
	    // An empty string is as many edits away as the other string's length.
	    if (n == 0) {
	        return m;
	    }
	    if (m == 0) {
	        return n;
	    }

	    int i,j;
	    // initialize the top row
	    for (i = 0; i <= n; i++) {
	        // Row 0: turning the first i chars of s into an empty string costs i deletions.
	        prevRow[i] = i;
	    }
	    
	    for (j = 1; j <= m; j++) {
	        char t_j = t[j - 1];
	        currRow[0] = j;
	        // fill in the current row
	        for (i = 1; i <= n; i++) {
	            int cost = s[i - 1] == t_j ? 0 : 1;
	            // Takes the cheapest of the left neighbour plus one, the cell above plus one, and
	            // the diagonal plus the substitution cost.
	            currRow[i] =
	                Math.min(
	                	Math.min(currRow[i - 1] + 1, prevRow[i] + 1),
	                	prevRow[i - 1] + cost);
	        }
	        // copy the current row to the previous row
	        int[] swapRow = prevRow;
	        // Swapping instead of copying leaves the finished row in prevRow, which is why the
	        // result is read from prevRow.
	        prevRow = currRow;
	        currRow = swapRow;
	    }
	    return prevRow[n];
	}
	
	/**
	 * Cuts str at the first tab in place and returns the length left, or the full length when
	 * there is no tab.
	 */
	public int chop(char[] str) {
		int i;
		for (i = 0; i < str.length && str[i] != 0; i++) {			
			if (str[i] == CMP_DELIMITER) {
				str[i] = 0;
				break;
			}
		}
		return i;
	}
	
	private boolean hasSymbol(char[] str, char delimiter) {
		int i;
		boolean result = false;
		for (i = 0; i < str.length && str[i] != 0; i++) {			
			if (str[i] == delimiter) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean hasDelimiter(char[] str1, char[] str2) {
		return hasSymbol(str1, CMP_DELIMITER) || hasSymbol(str2, CMP_DELIMITER);
	}
	
	public boolean hasDelimiter(char[] str) {
		return hasSymbol(str, CMP_DELIMITER);
	}
	
	public boolean hasStress(char[] str) {
		return hasSymbol(str, CMP_STRESS);
	}

	/**
	 * first receives the text before the first tab and needs room for a terminator; second gets
	 * everything after that tab. Returns true only when second is non-null and non-empty, e.g.
	 * "key\tval" gives "key", "val" and true.
	 */
	public boolean split(char[] str, char[] first, char[] second) {
		int i, j;
		for (i = 0; i < str.length && str[i] != 0 && str[i] != CMP_DELIMITER; i++) {
			first[i] = str[i];
		}
		first[i] = 0;
		boolean result = false;
		if (second != null) {
			j = 0;
			if (str[i] == CMP_DELIMITER) {
				i++;
				for (; i < str.length && str[i] != 0; i++) {
					second[j] = str[i];
					j++;
				}
			}
			second[j] = 0;
			result = j > 0;
		}
		return result;
	}

	/**
	 * Splits at the first space and turns both halves into prefix patterns, e.g. "ab cd" gives
	 * first "ab*", second "*cd" and true, where '*' is the any-run wildcard of parseRegexPart.
	 */
	public boolean splitSpace(char[] str, char[] first, char[] second) {
		int i, j;
		for (i = 0; i < str.length && str[i] != 0 && str[i] != ' '; i++) {
			first[i] = str[i];
		}
		first[i] = '*';
		first[i + 1] = 0;
		boolean result = false;
		if (second != null) {
			j = 0;
			if (str[i] == ' ') {
				i++;
				second[j] = '*';
				j++;
				for (; i < str.length && str[i] != 0; i++) {
					second[j] = str[i];
					j++;
				}
			} else {
				// Without a space the '*' on first is overwritten, so "ab" stays "ab" and the
				// result is false.
				first[i] = 0;
			}
			second[j] = 0;
			result = j > 0;
		} else {
			// With no second buffer, first never keeps the '*'.
			first[i] = 0;
		}
		return result;
	}

	

	/**
	 * Node of a pattern automaton: NORMAL consumes one char equal to condition, WILDCARD consumes
	 * any one char, FORK consumes nothing and leads to both out1 and out2, and MATCH accepts.
	 * lastListId records the step in which the node was last added, so each step adds it once.
	 */
	public static final class State {
		static final byte NORMAL = 0;
		static final byte WILDCARD = 1;
		static final byte FORK = 2;
		static final byte MATCH = 3;
		int lastListId;
		byte type;
		char condition;
		State out1, out2;
		
		public State(byte type, char condition, State out1, State out2) {
			this.type = type;
			this.condition = condition;
			this.out1 = out1;
			this.out2 = out2;
		}
	}
	
	public State parseRegex(String regex) {
		return parseRegex(regex.toCharArray());
	}
	
	public final int indexOf(char[] value, int ch, int fromIndex) {
        return indexOf(value, ch, fromIndex, 0);
    }
	    
    /**
     * Searches text in value starting at start, comparing characters by mass.
     */
	public final int indexOf(char[] value, char[] text, int start) {
		// Position i matches when every text char has the same mass as the char at i+j, with two
		// zero-mass chars also required to be identical.
		int valLen = strWLen(value);
		int textLen = strWLen(text);
		if (textLen == 0) {
			return -1;
		}
		if (textLen > valLen) {
			return -1;
		}
		int firstCharMass = getMass(text[0]); 
		for (int i = start; i < valLen; i++) {
			// Stops once the rest of value is shorter than text.
			if (i+textLen > valLen) return -1;
			int mass1 = getMass(value[i]);
			boolean found;
			if (mass1 == 0 && firstCharMass == 0) {
				//both have zero mass; compare directly
				found = (value[i] == text[0]);
			}
			else found = (mass1 == firstCharMass);
			if (found) {
				int j;
				for (j = 1; j < textLen; j++) {
					int mass2 = getMass(text[j]);
					mass1 = getMass(value[i+j]);
					// A mismatch is either differing masses, or both masses zero with different
					// chars.
					if ((mass1 == 0 && mass2 == 0 && text[j] != value[i+j]) || mass1 != mass2) break;
				}
				if (j == textLen) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Requires the same length and the same mass at each position; unlike indexOf, any two
	 * zero-mass chars count as equal here.
	 */
	public boolean stringEquals(String str1, String str2) {
		int valLen = str1.length();
		int textLen = str2.length();
		int mass1, mass2;
		if (valLen == textLen) {
			for (int i = 0; i < textLen; i++) {				
				mass1 = getMass(str1.charAt(i));
				mass2 = getMass(str2.charAt(i));
				if (mass1 != mass2) return false;
			}
			return true;
		}
		return false;
	}
	
	public void setCompareListener(sldCompareListener sldCompareListener) {
		compare.setCompareListener(sldCompareListener);		
	}

	/**
	 * Matches by mass while skipping zero-mass chars on both sides, and returns where the match
	 * starts. e.g. if '-' has zero mass and a, b do not, "a-b" contains "ab" at 0, with idx
	 * stepping over the '-'.
	 */
	public final int indexOf(String value, String text, int start) {
		int valLen = value.length();
		int textLen = text.length();
		if (textLen == 0) {
			return -1;
		}
		int firstCharMass = getMass(text.charAt(0)); 
		for (int i = start; i < valLen; i++) {
			int mass1 = getMass(value.charAt(i));
			// A zero-mass char in value can begin a match only when text itself begins with one.
			if (mass1 == 0 && firstCharMass != 0) {
				continue;
			}
			boolean found = (mass1 == firstCharMass);
			if (found || firstCharMass == 0) {
				int j;				
				int idx = 0;
				for (j = 0; j < textLen; j++) {
					char ch = text.charAt(j);
					int mass2 = getMass(ch);
					// Zero-mass text chars need no counterpart in value.
					if (mass2 != 0) {
						if (i+idx >= valLen) break;
						char c = value.charAt(i+idx); 
						// idx advances past zero-mass chars of value; reaching the end leaves
						// mass1 at 0, which fails the test below.
						while ((mass1 = getMass(c)) == 0) {
							idx++;
							if (i+idx < valLen) {
								c = value.charAt(i+idx);
							}
							else {
								break;
							}
						}
						if (mass1 != 0 && mass1 == mass2) {
							idx++;
						}
						else{
							break;
						}
					}
					else {
						continue;
					}
				}
				if (j == textLen) return i;
			}
		}
		return -1;
	}
    
    /**
     * Returns the index of ch in value (relative to offset), starting at fromIndex, or -1.
     */
    public final int indexOf(char[] value, int ch, int fromIndex, int offset) {
		// A ch outside the char range cannot occur in value. fromIndex and the result are counted
		// from offset, so a hit at value[offset+k] returns k.
		char c = (char)ch;
		if (c != ch) return -1;
		if (fromIndex < 0) {
		    fromIndex = 0;
		}
		int count = strWLen(value, offset);			
		for (int i = fromIndex+offset; fromIndex < count; i++, fromIndex++) {
		    if (value[i] == ch) {	
				return fromIndex;
		    }
		}
		return -1;
    }

	/**
	 * Each '|'-separated alternative is parsed on its own and empty ones are skipped. The
	 * alternatives are joined into a right-nested chain of forks, e.g. a|b|c becomes FORK(a,
	 * FORK(b, c)).
	 */
	public State parseRegex(char[] regex) {
		State result = null;
		int len = strWLen(regex);
	    if (indexOf(regex, '|', 0) == -1) {
		    result = parseRegexPart(regex, 0, len);
	    }
		else {
		    Stack states = new Stack();
		    for (int i = 0; i < len;) {
		         int j = indexOf(regex, '|', i);
		         if (j < 0) j = len;
		         if (i < j) states.addElement(parseRegexPart(regex, i, j - i));
		         i = j+1;
		    }
		    while (states.size() > 1) {
		         State b = (State)states.pop();
		         State a = (State)states.pop();
		         states.push(new State(State.FORK, '|', a, b));
		     }
		     result = (State)states.pop();
	    }
		return result;
	}
	
	/**
	 * Builds a linear chain: '?' is a wildcard and other chars are literals. '*' is a fork whose
	 * out2 is a wildcard looping back to it and whose out1 is set by the next element, so it
	 * matches zero or more chars. A MATCH node closes the chain, and an empty part returns null.
	 */
	public State parseRegexPart(char[] regex, int offset, int len) {
		State current = null;
		State start = null;
		int end = offset + len;
		if(end > regex.length) end = regex.length;
		for (int i = offset; i < end; i++) {			
			if(regex[i] == 0) break;
			State prev = current;
			char ch = regex[i];
			if (ch == '?') {
				current = new State(State.WILDCARD, '?', null, null);
			}
			else if (ch == '*') {
				current = new State(State.FORK, '*', null, null);
				current.out2 = new State(State.WILDCARD, '?', current, null);
			}
			else {
				current = new State(State.NORMAL, ch, null, null);
			}
			if (start == null) {
				start = current;
			}					
			if (prev != null) {
				// Linking through the previous node's out1 is what gives a star fork its exit
				// path.
				prev.out1 = current; 
			}
		}
		if (current != null) current.out1 = new State(State.MATCH, (char)0, null, null);
		return start;
	}

	/**
	 * Advances a set of current states once per input char and accepts only after the whole text
	 * is consumed, so a pattern is anchored at both ends. It relies on the enclosing instance's
	 * compare object.
	 */
	public final class RegexMatcher {
		private State start;
		private char[] bufIn= new char[2];
		private char[] bufOut = new char[2];
		private StateList clist, nlist;
		private int listId;

		RegexMatcher(State state) {
			// A state enters a list at most once per step, so the count of reachable states is
			// enough capacity; the Hashtable keys each State by Object identity.
			int count = enumerateStates(state, null).size();
			clist = new StateList(count);
			nlist = new StateList(count);			
			start = state;
		}
		
		private void startList(StateList l) {
			// A fresh listId makes every state addable again without clearing their marks.
			listId++;
			l.reset();
			l.addState(start, listId);
		}
		
		private boolean isMatch(StateList l) {
			for (int i = 0; i < l.size; i++) {
				if (l.list[i].type == State.MATCH) {
					return true;
				}
			}
			return false;
		}
		
		private void step(char ch) {
			listId++;
			nlist.reset();
			for (int i = 0; i < clist.size; i++) {
				State s = clist.list[i];
				// The second slot of each buffer stays 0, so strWCMP sees one-char terminated
				// strings and literals match by collation rather than raw equality.
				bufIn[0] = ch;
				bufOut[0] = s.condition;
				if (s.type == State.WILDCARD || strWCMP(bufIn, bufOut) == 0) {
					// A MATCH state has no out1, so it drops out of the next list.
					nlist.addState(s.out1, listId);
				}
			}
		}		
		
		/**
		 * Sets the listener on the shared compare object, which affects every user of this sldStr.
		 */
		public void setCompareListener(sldCompareListener sldCompareListener) {
			compare.setCompareListener(sldCompareListener);
		}

		public boolean matches(char[] text) {
			// Text holding ignored symbols is matched after removeZeroMassSymbols filters it into
			// a copy of the same length.
			boolean hasIgnore = compare.hasIgnoreSymbol(text);
			if (hasIgnore) {
				char [] out = new char[text.length];
				removeZeroMassSymbols(text, out);
				text = out;
			}
			return matches(text,0,text.length);
		}
		
		public boolean matches(char[] text, int offset, int len) {
			startList(clist);
			// The loop runs while i < len, so len acts as an end index; it also stops at a 0 char.
			for (int i = offset; i < len; i++) {
				if (text[i] == 0) break;
				step(text[i]);
				StateList t = clist;
				clist = nlist;
				// Swapping reuses both lists, so clist always holds the states reached after the
				// last char.
				nlist = t;
			}
			return isMatch(clist);
		}

		private Hashtable enumerateStates(State s, Hashtable t) {
			if (t == null) t = new Hashtable();
			if (s != null && !t.containsKey(s)) {
				t.put(s, Boolean.TRUE);
				t = enumerateStates(s.out1, t);
				t = enumerateStates(s.out2, t);
			}
			return t;
		}
	}
		
	private static class StateList {
		int size;
		State[] list;
		
		public StateList(int capacity) {
			list = new State[capacity];
		}
		
		public void reset() { 
			size = 0;
		}
		
		/**
		 * Expands FORK nodes through both exits and stores only consuming or MATCH states. The
		 * listId check keeps a state from being stored twice when several paths reach it, which
		 * keeps size within capacity.
		 */
		public void addState(State state, int listId) {			
			if (state == null) return;
			if (state.lastListId != listId) {
				state.lastListId = listId;
				if (state.type == State.FORK) {
					addState(state.out1, listId);
					addState(state.out2, listId);
				}
				else {
					list[size++] = state;
				}
			}
		}
	}

	/**
	 * Copying the slice makes parsing stop at its end, since strWLen stops at the array end.
	 */
	public RegexMatcher compileRegex(char[] pattern, int offset, int len) {
		char[] p = new char[len];
		System.arraycopy(pattern, offset, p, 0, len);
		return compileRegex(p);
	}
	
	public RegexMatcher compileRegex(char[] pattern) {
		State s = parseRegex(pattern);
		// Returns null for an empty pattern.
		return s == null ? null : new RegexMatcher(s);
	}
	
	public RegexMatcher compileRegex(String pattern) {
		return compileRegex(pattern.toCharArray());
	}
	
	public boolean isIgnored(char ch) {
		// Returns false until open has created compare.
		return compare != null && compare.isIgnored(ch);
	}
	
	public boolean startsWith(char[] word, char[] prefix) {
		if (word == null || prefix == null) return false;
		return compare.startsWith(word, prefix);
	}

	public boolean isUnicodeDict() {
		return UTF8;
	}
	
	/**
	 * Returns the table array itself, so writes to it change later conversions.
	 */
	public char[] getUnicodeTable(int lang) {
		return Unicode[lang];
	}
}
