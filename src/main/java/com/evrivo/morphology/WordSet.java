/*
 * Looks up a word in a compressed word list and yields the inflection rule references stored for
 * it. open loads a Huffman code table, an index of block entries with their bit positions, and an
 * array of 32-bit rule references. Words are decoded through three layered streams: bits read
 * least significant first from a cached data block, Huffman-decoded symbols, and a prefix-aware
 * layer that rebuilds each word from a shared-prefix count and its own characters while collecting
 * its rule id. findWord picks a block by binary search and scans it for an exact match, and
 * searchWord turns the match's rule id into an enumeration over consecutive references.
 */
package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * This class represents word list that is associated with morphology tables.
 * 
 */
public class WordSet {

	/**
	 * The low bit of each entry marks the last reference of a word's rule set; the remaining bits
	 * are the value handed to MorphoInflectionRule.
	 */
	int[] ruleSetReferences;
	private sldPRC prc;
	IndexElement[] index;
	HuffmanTable huffmanTable;
	private byte[] data;
	private int dataIndex;
	/**
	 * Count of decimal rule-id digits stored after each prefix digit in the word stream.
	 */
	int ruleDigits;

	WordReader wr;

	public void open(sldPRC prc) throws sldExceptionResource {
		try {
			sldResource res = new sldResource();
			
			prc.getResource(res, IMorphology.MORPHODATA_RES_TREE, 0);
			huffmanTable = new HuffmanTable(res.data, res.size);

			prc.getResource(res, IMorphology.MORPHODATA_RES_QAINDEX, 0);
			index = IndexElement.parseIndexArray(res);

			prc.getResource(res, IMorphology.MORPHODATA_RES_RUL2, 0);
			int len = res.size / 4;
			ruleSetReferences = new int[len];

			for (int i = 0; i < len; i++) {
				ruleSetReferences[i] = HexUtils.readInt(res.data, i * 4);
			}
			this.prc = prc;
			
			ruleDigits = 0;
			// Example: with 250 references i goes 1, 10, 100, 1000, counting 3 digits; a single
			// reference gives 0.
			int i = 1;
			while (i < ruleSetReferences.length) {
				ruleDigits++;
				i *= 10;
			}

			wr = new WordReader();
			
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new sldExceptionResource(sldConst.PRC_ERROR_CAN_READ_FILE);
		}
	}

	/**
	 * Keeps one word-set block in memory and reloads only when another block index is asked for;
	 * data is cleared before loading, so a failed load is retried on the next call.
	 */
	protected byte[] getData(int dataIndex) throws IOException {
		if (data == null || this.dataIndex != dataIndex) {
			try {
				this.dataIndex = dataIndex;
				data = null;
				
				sldResource res = new sldResource();
				prc.getResource(res, IMorphology.MORPHODATA_RES_WORDSET, dataIndex);
				data = new byte[res.size];
				// The copy is sized to res.size, so data.length is the block length that
				// BitInputStream.read uses to detect the end of data.
				System.arraycopy(res.data, 0, data, 0, res.size);
			} catch (sldExceptionResource ex) {
				ex.printStackTrace();
				throw new IOException(ex.getMessage());
			}
		}
		return data;
	}

    public Enumeration searchWord(String word) throws IOException {
    	int idx = wr.findWord(word);
    	// A miss yields an enumeration with ptr -1, which has no elements.
    	return idx > -1 ? new RuleSetEnumeration(idx): new RuleSetEnumeration();
    }
    
    final int indexOf(String word) {
		int i = binarySearch(index, word);
		return i >= -1 ? i : -i - 2;
	}

    /**
     * On an ascending index, low only moves to entries not greater than key and high only shrinks
     * past greater ones, so the result is the last entry not greater than key, or 0 when key
     * precedes every entry.
     */
    final int binarySearch(IndexElement[] a, String key) {
        int low = 0;
        int high = a.length;

        while (high - low > 1) {
            int mid = (low + high) >> 1;

            IndexElement midVal = a[mid];
            int cmp = midVal.toString().compareTo(key);
            if (cmp > 0)
                high = (low + high + 1) >> 1;
            else
                low = mid;
        }

        return low;

    }

    
    class RuleSetEnumeration implements Enumeration {

    	int ptr = -1;
    	boolean first;
    	
		public RuleSetEnumeration() {			
		}
		
		public RuleSetEnumeration(int ptr) {
			this.ptr = ptr;
			first = true;
		}
		
		public boolean hasMoreElements() {
			// The first call always yields the starting entry; later calls continue while the
			// entry just returned has its low bit clear.
			return ptr != -1 && (first || (ruleSetReferences[ptr] & 1) == 0);
		}

		public Object nextElement() {
			if (!hasMoreElements()) {
				return null;
			}
			if (first) {
				first = false;
			} else {
				ptr++;
			}			
			MorphoInflectionRule r = new MorphoInflectionRule();
			// Clears the end-of-set flag bit before passing the value on.
			r.setReferenceValue(ruleSetReferences[ptr] & 0xfffffffe);
			
			return r;
		}
    	
    }
    

    final class WordReader {
    	PrefixAwareInputStream in = new PrefixAwareInputStream();
    	
    	public WordReader() {
    	}
    	
    	public int getWordOffset() {
    		return in.getWordOffset();
    	}
    	
    	public int getLastRuleId() {
    		return in.getLastRuleId();
    	}
    	
    	public void seek(int pos) throws IOException {
    		in.seek(pos);
    	}
    	
    	public int tell() {
    		return in.tell();
    	}
    	
    	/**
    	 * Reads symbols until the word offset changes, which means the digit ending the current
    	 * word was consumed, then returns the word that digit finalized; null only when no symbol
    	 * is left at the start.
    	 */
    	public String readWord() throws IOException {	        
    		int bit = getWordOffset();
    		int r = in.read();
	        if (r == -1) {
	        	return null;
	        }
	        while (bit == getWordOffset() && r != -1) {
	        	r = in.read();
	        }
	        return in.getLastWord();
    	}

        public String getLastWord() {
        	return in.getLastWord();
        }
    	
		/**
		 * Returns the rule id stored for an exact match of word, or -1, scanning from the chosen
		 * block's start bit up to the next block's start, or to the end of the stream for the last
		 * block.
		 */
		public int findWord(String word) throws IOException {
	    	
			int lastBit = getWordOffset();
	        String last = getLastWord();

	        int block = indexOf(word);
	        if (block == -1) {
	        	return -1;
	        }
	        
	        int endPos, blockPos = index[block].bit;
		    
	        if (block < index.length-1) {
	        	endPos = index[block+1].bit;
	        } else {
	        	endPos = -1;
	        }
	        	
	        // Continuing from the current position skips re-decoding, but only holds when the last
	        // word read is non-empty, sorts before word and lies inside this block; otherwise
	        // decoding restarts at the block start.
	        if (last==null || last.length() == 0 || last.compareTo(word) >= 0 
        			|| IndexElement.compareBits(lastBit, blockPos) < 0
        			|| IndexElement.compareBits(endPos, lastBit) < 0) {
	        	seek(blockPos);
	        }
	
	        int res = getWordOffset();
	        String test = readWord();
	        // res is the boundary offset before the word just read, so the scan stops once a word
	        // begins at or past the next block.
	        while (test != null && (endPos == -1 || IndexElement.compareBits(res, endPos) < 0)) { 
	        	if (word.compareTo(test) == 0) {
	        		// After readWord the stream holds the rule id collected for the word it just
	        		// finished.
	        		return getLastRuleId();
	        	}
	        	res = getWordOffset();
	        	test = readWord();
	        }
			return -1;
		}

	}

    
    
    final class PrefixAwareInputStream extends InputStream {

        /** state of the last word read */
        String lastWord;

        /** word buffer */
        StringBuffer word;

        int digitCount, ruleId, wordIndex, wordOffset, lastRuleId, wordId;

        /** underlying Haffman input stream */
        HuffmanInputStream in;

        public PrefixAwareInputStream() {
            word = new StringBuffer();
            in = new HuffmanInputStream();
        }

        public PrefixAwareInputStream(HuffmanInputStream is) {
            word = new StringBuffer();
            in = is;
        }

        /**
         * bit must not precede the first index entry, or block becomes -1. Decoding runs forward
         * from the enclosing block's start so the prefix buffer reflects the preceding words, then
         * the bit stream is rewound to the word boundary recorded by those reads, or to bit if
         * none was passed.
         */
        public void seek(int bit) throws IOException {
        	lastWord = null;
        	word = new StringBuffer();
        	wordOffset = 0;
        	int block=0;
        	wordIndex = bit;
        	while (block<index.length && index[block].compareBit(bit) <= 0) {
        		block++;
			}
        	block--;
        	int pos = index[block].bit;
        	wordId = index[block].bit;
        	in.seek(pos);
        	while (IndexElement.compareBits(pos, bit) < 0) {
        		read();
        		pos = tell();
        	}
        	in.seek(getWordOffset());
        }
        
        public int tell() {
        	return in.tell();
        }
        
        public int getWordOffset() {
            return wordIndex;
        }

        public int getWordId() {
            return wordId;
        }

        public int getLastRuleId() {
        	return lastRuleId;
        }
        
        public int read() throws IOException {
            // Characters already buffered, such as a copied prefix, are returned before any new
            // symbol is decoded.
            if (wordOffset < word.length()) {
                return word.charAt(wordOffset++);
            }
            int ch, prefix;
            // Kept so that a terminator digit can record the offset where its word boundary
            // begins.
            int offset = tell();
            int r = in.read();
            if (r == -1) {
                return -1;
            }
            ch = (char)r;
            /* if we've got char >= 10 then
             *   it is a char of the current word:
             *   append it and return it
             * else it is a digit 0-9:
             *   the first digit finalizes the previous word
             *   and gives the prefix length shared with the next word,
             *   following digits add (x10 multiplier) to the rule id
             *   and reading continues with a recursive call
             */
            if (ch >= '\n')
            {
                digitCount = 0;
                word.append((char)ch);

                wordOffset++;
            } else if (digitCount > 0) {
                // Example with ruleDigits 3: digits 2, 5, 0 after the prefix digit arrive with
                // digitCount 1, 2, 3 and add 200, 50 and 0, giving rule id 250.
                int multiplier = ch;
                for (int j = ruleDigits; j > digitCount; j--)
                    multiplier = multiplier*10;
                ruleId += multiplier;
                digitCount++;
                ch = read();
            } else {
                // The rule id gathered since the previous terminator belongs to the word being
                // finished, so it is saved before the reset.
                lastRuleId = ruleId;
                digitCount++;
                ruleId = 0;
                
                wordIndex = offset;

                if (word != null && word.length() > 0) {
                    wordId++;
                } 
                lastWord = word.toString();
                wordOffset = 0;
                word = new StringBuffer();
                
                prefix = ch;
                if (prefix > 0) {
                    // Copies the shared prefix from the finished word; returning its first
                    // character with wordOffset 1 lets the following reads drain the rest of the
                    // copy.
                    word.append(lastWord.substring(0, prefix));
                    wordOffset = 1;
                    ch = word.charAt(0);
                } else {
                    // Prefix 0 shares nothing, so decoding moves straight on to the rule digits
                    // and the word's first character.
                    ch = read();                    
                }
            }
            return ch;
        }

        public String getLastWord() {
            return lastWord;
        }
    }

    final class HuffmanInputStream extends InputStream {

    	BitInputStream in;

    	public HuffmanInputStream() {
            in = new BitInputStream();
        }

    	public HuffmanInputStream(BitInputStream bis) {
            in = bis;
        }

    	public void seek(int pos) throws IOException {
    		in.seek(pos);
    	}
    	
    	public int tell() {
    		return in.tell();
    	}

    	/**
    	 * Walks the code tree stored flat in HaffmanTable: a 1 bit jumps leftborder to the index
    	 * held at leftborder, a 0 bit keeps the subtree that starts just after it and ends before
    	 * that index. When the range shrinks to one slot, that slot holds the symbol; -1 is
    	 * returned if the bits run out mid-code.
    	 */
    	public int read() throws IOException {
            int current, leftborder = 0, rightborder = huffmanTable.HaffmanTableIndex-1;

            while (leftborder < rightborder) {
            	current = in.read();
            	if (current == -1) return -1;

                if (current == 1) {//Right
                    leftborder = huffmanTable.HaffmanTable[leftborder];
                } else {//Left
                    rightborder = (huffmanTable.HaffmanTable[leftborder] - 1);
                    leftborder++;
                }
            }

            return huffmanTable.HaffmanTable[leftborder];

        }
    }

    final class BitInputStream extends InputStream {

    	/**
    	 * Absolute bit position across all word-set blocks; IndexElement.getDataIndex maps it to a
    	 * block number.
    	 */
    	int bit;

    	public void seek(int bit) throws IOException {
    		this.bit = bit;
    		ensureDataAvailable(IndexElement.getDataIndex(bit));
    	}
    	
    	public int tell() {
    		return bit;
    	}

		byte[] data;
		int dataIndex;

		void ensureDataAvailable(int idx) throws IOException {
			if (data == null || dataIndex != idx) {
				data = getData(idx);
				dataIndex = idx;
			}
		}

		public int read() throws IOException {
			int current;
        		
			// Checked on every read, since bit may have advanced into a position that belongs to
			// another block.
			ensureDataAvailable(IndexElement.getDataIndex(bit));
			// bit position inside the current data block, converted to a byte index
			int di = (bit%262144)>>>3;
			
			// Past the end of the block's data, -1 is returned and bit is not advanced.
			if (di >= data.length) {
				current = -1;
			} else {
				current = data[di];
				// Bits are taken least significant first within each byte; masking with 1 drops
				// sign bits from shifting the signed byte.
				current = (current >> (bit & 7)) & 1;
				bit++;
			}
			
			return current;
		}

    }


    
}
