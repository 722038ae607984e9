/*
 * Builds, once at construction, a filtered view of another dictionary that keeps at most maxCount
 * word ids whose distance to a pattern is within a limit, ordered nearest first. The constructor
 * copies the pattern and calls init, which scans every source word, buckets ids by distance and
 * trims the farthest. After that the id list is fixed, and the lookup methods map filter indexes
 * to source ids through it.
 */
package com.evrivo.engine;

import java.util.Vector;

public class TopFuzzyFilter implements IDictionary, IFilteredDictionary {

	private IDictionary dict;
	private char[] pattern;
	private int distance;
	private int maxCount;
	private sldStr stringManager;
	/**
	 * Source word ids, nearest first; position i in this list is word index i of the filter.
	 */
	private Vector words;
	private boolean eastern;

	public TopFuzzyFilter(IDictionary dict, char[] pattern, int distance, int maxCount) throws sldExceptionResource, sldExceptionInternal {
		this.dict = dict;
		this.eastern = (dict instanceof IDictionary2) && ((IDictionary2) dict).hasSearchIndex();
		this.distance = distance;
		this.maxCount = maxCount;
		this.pattern = new char[pattern.length];
		// Must come after dict is set, since getStringManager reads it, and before init, which
		// uses it for every distance.
		this.stringManager = getStringManager();
		// Copied so that later changes to the caller's array do not affect matching.
		System.arraycopy(pattern, 0, this.pattern, 0, pattern.length);
		words = new Vector();
		init();
	}

	private int distance(char[] word) {
		if (this.eastern) {
			// words with a search index are split in two parts; the closer part counts
			char[] tmp = new char[word.length + 1];
			char[] tmp2 = new char[word.length + 1];
			this.stringManager.split(word, tmp, tmp2);
			// The word scores as its nearer part, so it passes if either part is within the limit.
			return Math.min(this.stringManager.getDistance(tmp, this.pattern), this.stringManager.getDistance(tmp2, this.pattern));
		} else {
			return this.stringManager.getDistance(word, this.pattern);
		}
	}

	private void init() throws sldExceptionResource, sldExceptionInternal {
		IDictionaryInfo info = dict.getInfo();
		int count = info.getNumberOfWords();
		char[] str, strNoStress;
		int d;
		// One bucket per distance from 0 to the limit; inside a bucket ids stay ascending because
		// the scan goes by id.
		Vector[] candidates = new Vector[distance + 1];
		int size = 0;
		for (int id = 0; id < count; id++) {
			str = dict.getWordCharsByIndex(id, 0);
			strNoStress = new char[str.length];
			if (stringManager.isUnicodeDict()) {
				stringManager.removeStressSymbols(str, strNoStress);
			} else {
				sldStr.strWCopy(strNoStress, str);
			}
			d = distance(strNoStress);
			if (d <= distance) {
				if (candidates[d] == null) {
					candidates[d] = new Vector();
				}
				candidates[d].addElement(new Integer(id));
				size++;
				// Only one id was just added, so only one is removed: the last id of the farthest
				// non-empty bucket. For example, with maxCount 2 and buckets 0:{5} and 2:{7}, a
				// new id 9 at distance 1 drops 7.
				if (size > maxCount) {
					// drop the farthest candidates until the limit is kept
					for (int i = candidates.length - 1; i >= 0 ; i--) {
						while (candidates[i] != null && candidates[i].size() > 0 && size > maxCount) {
							candidates[i].removeElementAt(candidates[i].size() - 1);
							size--;
						}
					}
				}
			}
		}
		words.setSize(size);
		int p = 0;
		// Joining the buckets in distance order gives the nearest-first list.
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i] != null) {
				int j = 0;
				int s = candidates[i].size();
				while (j < s) {
					words.setElementAt(candidates[i].elementAt(j), p++);
					j++;
				}
			}
		}
	}

	@Override
	public IDictionaryInfo getInfo() {
		return new IDictionaryInfo() {
			private IDictionaryInfo info = dict.getInfo();

			@Override
			public int getDictID() {
				return info.getDictID();
			}

			@Override
			public int getLanguageCode() {
				return info.getLanguageCode();
			}

			@Override
			public int getNumberOfWords() {
				return words.size();
			}

			@Override
			public int getPairLanguageCode() {
				return info.getPairLanguageCode();
			}

			@Override
			public String getText(int LanguageCode, int TextCode) {
				return info.getText(LanguageCode, TextCode);
			}};
	}

	@Override
	public sldStr getStringManager() {
		return dict.getStringManager();
	}

	@Override
	public int getWordByText(char[] pattern) throws sldExceptionResource,
			sldExceptionInternal {
		int size = words.size();
		for (int i = 0; i < size; i++) {
			int id = ((Integer) words.elementAt(i)).intValue();
			// Compares against the source word as stored, with stress symbols kept, unlike the
			// matching in init.
			if (stringManager.strWCMP(pattern, dict.getWordCharsByIndex(id, 0)) == 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public char[] getWordCharsByIndex(int id, int rules)
			throws sldExceptionResource, sldExceptionInternal {
		return dict.getWordCharsByIndex(((Integer) words.elementAt(id)).intValue(), 0);
	}

	@Override
	public int getOriginalWordId(int id) {
		// Maps a filter index back to the source dictionary id.
		return ((Integer) words.elementAt(id)).intValue();
	}

}
