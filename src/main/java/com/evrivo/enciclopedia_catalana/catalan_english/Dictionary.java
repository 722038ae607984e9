/*
 * Wraps an engine dictionary together with optional sound and morphology bases, turning text
 * queries into WordItem objects and exposing word, info, sound and filter operations. Many methods
 * test at run time whether the wrapped object also implements IDictionary2, IBrandDictionary,
 * IPairDictionary or IMultimediaDictionary, and fall back to -1, null, 0 or false when it does
 * not. Text goes through the string manager's split before engine lookups. buildItem combines the
 * index lookup, the sound id and morphology, and saves and restores the engine filter state around
 * a filtered search. fuzzyMatch, regexFilter and toPairDictionary return new wrappers over a
 * filter or pair dictionary.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.FuzzyFilter;
import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.IDictionary;
import com.evrivo.engine.IDictionary2;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IMultimediaDictionary;
import com.evrivo.engine.IPairDictionary;
import com.evrivo.engine.RegexFilter;
import com.evrivo.engine.TopFuzzyFilter;
import com.evrivo.engine.sldException;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldHeader;
import com.evrivo.engine.sldStr;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.sound.ISoundCore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class Dictionary implements IDictionaryLookup {
	IDictionary dictionary;
	Sound.SoundBase sound;
	Morphology.MorphoBase morphology;
	private IResourceProvider resourceProvider;
	int dictId;

	public Dictionary(IDictionary dict, Sound.SoundBase sb, Morphology.MorphoBase mb) {
		dictionary = dict;
		sound = sb;
		morphology = mb;
		// The id is read once here and returned by getDictId, while initItem reads it afresh from
		// the info each time.
		dictId = (dictionary).getInfo().getDictID();
	}

	/**
	 * Splits the chars only when the array is non-empty and either the dictionary has a search
	 * index or the last char is not the 0 terminator. The output buffer is one char longer to
	 * leave room for a terminator; for example "cat" without a terminator (length 3) is split into
	 * a 4-char buffer. Null, empty and already-terminated input on a dictionary without a search
	 * index comes back unchanged.
	 */
	private char[] normalizeChars(char[] chars) {
		boolean splitPhrases =
				this.dictionary instanceof IDictionary2 &&
						((IDictionary2) this.dictionary).hasSearchIndex();
		if (chars != null && chars.length > 0 &&
				(splitPhrases || chars[chars.length - 1] != 0x00)) {

			char[] bufChars = new char[chars.length + 1];
			this.dictionary.getStringManager().split(chars, bufChars, null);
			chars = bufChars;
		}
		return chars;
	}

	public final String normalizeText(String text) {
		// Strings shorter than 2 chars skip normalization, and the result is cut to the length
		// that strWLen reports for the split buffer.
		if (text != null && text.length() >= 2) {
			char[] chars = text.toCharArray();
			chars = normalizeChars(chars);
			text = new String(chars, 0, sldStr.strWLen(chars));
		}
		return text;
	}

	private char[] getNormalizedWordChars(int index)
			throws sldExceptionInternal, sldExceptionResource {
		char[] chars = this.dictionary.getWordCharsByIndex(index, 0);
		return normalizeChars(chars);
	}

	private static int compareWords(IDictionary dictionary, char[] chars1, char[] chars2) {
		return
				(dictionary instanceof IDictionary2)
						? ((IDictionary2) dictionary).strWCMP(chars1, chars2)
						: dictionary.getStringManager().strWCMP(chars1, chars2);
	}

	/**
	 * The engine returns the nearest index for the text, and a mismatch under compareWords yields
	 * -1. When compareWords reports equal but strWCmp does not, the loop walks forward through the
	 * following words while they still compare equal, looking for an identical one. If that run
	 * ends, or the word count is reached, the first index found is returned instead. Any engine
	 * exception also yields -1.
	 */
	private int lookupWordIndex(char[] chars) {
		int returnIndex = -1;
		try {
			chars = normalizeChars(chars);
			int index = this.dictionary.getWordByText(chars);

			char[] tempChars = this.getNormalizedWordChars(index);
			int tmpIndex = index, cmp = compareWords(this.dictionary, tempChars, chars);
			if (cmp == 0) {
				// look ahead among equal words for an exact match
				boolean found = true;
				while (sldStr.strWCmp(tempChars, chars) != 0) {
					tmpIndex++;
					if (tmpIndex >= this.getWordCount() ||
							(cmp = compareWords(this.dictionary,
									(tempChars = this.getNormalizedWordChars(tmpIndex)),
									chars)) != 0) {

						found = false;
						break;
					}
				}
				returnIndex = found ? tmpIndex : index;
			}

		} catch (sldException e) {
			e.printStackTrace();
		}
		return returnIndex;
	}

	private static IPairDictionary getPairDictionary(IDictionary dictionary) {
		if (dictionary instanceof IPairDictionary) {
			return ((IPairDictionary) dictionary).getPair();
		}
		return null;
	}

	/**
	 * Returns null when there is no pair dictionary; otherwise the new wrapper uses the parents of
	 * the sound and morphology bases, or null where a base is absent.
	 */
	public final Dictionary toPairDictionary() {
		IPairDictionary p = getPairDictionary(this.dictionary);
		if (p == null)
			return null;

		return new Dictionary(p,
				this.sound != null ? this.sound.getParent() : null,
				this.morphology != null ? this.morphology.getParent() : null);
	}

	private static String getWordText(
			IDictionary dictionary, int index, int type)
			throws sldExceptionInternal, sldExceptionResource {
		char[] chars = dictionary.getWordCharsByIndex(index, type);
		return new String(chars, 0, sldStr.strWLen(chars));
	}

	/**
	 * Builds an info item rather than a word item: its text is the brand info name at that index,
	 * and it stays null when the dictionary is not an IBrandDictionary or the read throws.
	 */
	final WordItem getItemByIndex(int index) {
		WordItem item = new WordItem();


		String itemText = null;
		try {
			CharSequence sequence = this.getInfoName(index);
			itemText = sequence == null ? null : sequence.toString();
		} catch (sldExceptionResource e) {
			e.printStackTrace();
		}

		item.setText(itemText);
		item.setIndex(index);
		item.markAsInfo();
		initItem(this.dictionary, item);
		return item;
	}

	private static void initItem(IDictionary dictionary, WordItem item) {
		item.setDictId(dictionary.getInfo().getDictID());
		if (dictionary instanceof IDictionary2)
			item.setFilterState(((IDictionary2) dictionary).getFilterState());
	}

	/**
	 * fullSearch is passed as buildItem's index, so only -1 makes the main dictionary search by
	 * text. When that finds neither an index nor a morphology state, the pair dictionary is
	 * searched by text, and its result is used only if it found one of the two.
	 */
	public final WordItem lookup(String text, int fullSearch) {
		WordItem item = this.buildItem(text, fullSearch, true);
		if ((item == null || ((item.getIndex() == -1) && item.getMorphoState() == null)) &&
				this.hasPairDictionary()) {

			Dictionary pairDict = this.toPairDictionary();
			WordItem pairItem = pairDict.buildItem(text, -1, true);
			if (pairItem != null && (pairItem.getIndex() != -1 || pairItem.getMorphoState() != null)) {
				item = pairItem;
			}
		}

		return item;
	}

	public final WordItem lookupItem(String text, int fullSearch, boolean withMorphology) {
		return this.buildItem(text, fullSearch, withMorphology);
	}

	/**
	 * Copies the text into an array with one spare trailing slot for a terminator; this returns
	 * false for dictionaries that are not IDictionary2, and buildItem also uses the result to
	 * decide whether to restore the filter state.
	 */
	private static boolean passesFilter(
			IDictionary dictionary, String text) {
		boolean passes = false;
		if (dictionary instanceof IDictionary2) {
			final int length = text.length();
			char chars[] = new char[length + 1];
			text.getChars(0, length, chars, 0);
			passes = ((IDictionary2) dictionary).doFilter(chars);
		}
		return passes;
	}

	public final boolean passesFilterText(String text) {
		return passesFilter(this.dictionary, text);
	}

	/**
	 * The filter state is saved before any search. With text and index -1, the text is filtered,
	 * position takes the nearest index and index takes the exact match or -1; on failure the saved
	 * state is restored and null returned. Without text, the text is read at the given index. An
	 * item that still has no text becomes null. Otherwise the sound id and morphology are added,
	 * and when there is no exact index the morphology's translationIndex is used instead. Finally
	 * the item records the filter state reached, and the engine gets the saved one back.
	 */
	private WordItem buildItem(
			String text, int index,
			boolean withMorphology) {
		boolean passesFilter = false;
		WordItem item = new WordItem();
		item.setPosition(index);
		item.setIndex(index);
		initItem(this.dictionary, item);

		int filterState = item.getFilterState();
		if (text != null) {
			item.setText(text);
			if (index == -1) {
				try {
					passesFilter = passesFilter(this.dictionary, text);
					item.setPosition(this.getWordIndex(text));
					item.setIndex(this.findWordIndex(text));
					if (item.getIndex() != -1) {
						item.setText(Dictionary.getWordText(this.dictionary, item.getIndex(), 0));
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (passesFilter)
						((IDictionary2) this.dictionary).setFilterState(filterState);
					return null;
				}
			}
		}
		if ((item.getText() == null) && item.getIndex() != -1) {
			try {
				item.setText(Dictionary.getWordText(this.dictionary, item.getIndex(), 0));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		if (item.getText() == null) {
			item = null;
		} else {
			try {
				item.setSoundId(this.getSoundId(item.getText()));
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (withMorphology) {
				try {
					item.setMorphoState(this.getMorphoState(item.getText()));
					if ((item.getIndex() == -1) && item.getMorphoState() != null) {
						item.setIndex(item.getMorphoState().translationIndex);
						if (item.getMorphoState().baseIndex == -1) {
							try {
								// A missing baseIndex is filled with the sound id of the word
								// found at the translation index.
								item.getMorphoState().baseIndex =
										this.getSoundId(this.getWordText(
												this.dictionary, item.getIndex(), 0));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (sldExceptionResource e) {
					e.printStackTrace();
				} catch (sldExceptionInternal e) {
					e.printStackTrace();
				}
			}

			if (passesFilter) {
				IDictionary2 dict2 = (IDictionary2) this.dictionary;
				item.setFilterState(dict2.getFilterState());
				dict2.setFilterState(filterState);
			}

		}

		return item;
	}

	/**
	 * The item index is wordIndex when the form has its own entry and translationIndex otherwise.
	 * baseIndex becomes the sound id of the item's own text when there is an entry, or else the
	 * sound id of the first word form flagged translate.
	 */
	final WordItem getMorphoItem(
			int index, MorphoState morphoState) {
		WordItem item = new WordItem();
		item.setPosition(index);
		item.setText(morphoState.word);
		item.setIndex(morphoState.hasEntry ? morphoState.wordIndex
				: morphoState.translationIndex);
		initItem(this.dictionary, item);
		item.setMorphoState(new MorphoState(morphoState));
		try {
			item.setSoundId(this.getSoundId(item.getText()));
			if (morphoState.hasEntry) {
				item.getMorphoState().baseIndex = item.getSoundId();
			} else {
				if (morphoState.translationIndex != -1) {
					for (int i = 0; i < morphoState.wordForms.length; i++) {
						if (morphoState.wordForms[i].translate) {
							item.getMorphoState().baseIndex =
									this.getSoundId(
											morphoState.wordForms[i].word);
							break;
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Returns -1 when sound is missing, unavailable or has no core; otherwise the text has its
	 * accents stripped and is normalized before the core searches for it.
	 */
	public final int getSoundId(String text) throws IOException {
		if (this.sound == null || !this.sound.isAvailable()) {
			return -1;
		}

		ISoundCore core = this.sound.getCore();
		if (core == null)
			return -1;

		String word = normalizeText(Utils.stripAccents(text));
		return core.findWord(word);
	}

	public final File getSoundFile(int id)
			throws sldExceptionResource, IOException {
		if (-1 == id || this.sound == null || !this.sound.isAvailable())
			return null;
		return this.sound.getSoundFile(id);
	}

	public final IDictionaryInfo getInfo() {
		return this.dictionary.getInfo();
	}

	public final CharSequence getInfoName(
			int index) throws sldExceptionResource {
		return this.dictionary instanceof IBrandDictionary ?
				((IBrandDictionary) this.dictionary)
						.getInfoName(index) : null;
	}

	public final int testLanguage(String string, int langCode) {
		if (string == null || string.trim().equals(""))
			return -1;

		return (dictionary instanceof IDictionary2) ?
				((IDictionary2) this.dictionary)
						.testStringForLanguage(string.toCharArray(), langCode) : -1;
	}

	public final boolean hasSound(int id) {
		if (-1 == id || this.sound == null || !this.sound.isAvailable()) {
			return false;
		}
		return this.sound.isCached(id);
	}

	/**
	 * Scans the info names linearly, comparing each one with compareWords. nameChars grows
	 * whenever a name would not fit with its terminator: for the text "abc" both buffers start at
	 * 4 chars, and an info name of 6 chars reallocates nameChars to 7. A resource failure stops
	 * the scan and returns -1.
	 */
	public final int findTranslationIndex(String text) {
		if (text == null || text.length() == 0)
			return -1;

		int count = getInfoCount();
		char[] textChars = new char[text.length() + 1];
		char[] nameChars = new char[text.length() + 1];
		text.getChars(0, text.length(), textChars, 0);

		for (int i = 0; i < count; i++) {
			String item;
			try {
				item = getInfoName(i).toString();
			} catch (sldExceptionResource resourceException) {
				resourceException.printStackTrace();
				return -1;
			}

			if (item.length() >= nameChars.length)
				nameChars = new char[item.length() + 1];
			final int length = Math.min(item.length(), nameChars.length - 1);
			item.getChars(0, length, nameChars, 0);
			nameChars[length] = 0;

			if (compareWords(this.dictionary, textChars, nameChars) == 0) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public final int findWordIndex(String text) {
		char[] chars = new char[text.length() + 1];
		text.getChars(0, text.length(), chars, 0);

		return lookupWordIndex(chars);
	}

	/**
	 * The list starts with the item's own index and then adds each following index whose word is
	 * identical by strWCmp, stopping at the first difference or at the end. For IDictionary2 the
	 * filter state is saved and the item's text is filtered before the walk, and the state is
	 * restored afterwards. A null item or an index of -1 gives an empty list.
	 */
	public final ArrayList getMatchingIndices(WordItem item) {
		ArrayList result = new ArrayList(1);
		if (item == null || item.getIndex() == -1)
			return result;

		result.add(item.getIndex());
		String text = item.getText();
		char[] textChars = new char[text.length() + 1];
		text.getChars(0, text.length(), textChars, 0);

		final boolean saveState = (dictionary instanceof IDictionary2);
		if (saveState) {
			((IDictionary2) dictionary).saveFilterState();

			if (this.dictionary instanceof IDictionary2) {
				((IDictionary2) this.dictionary).doFilter(textChars);
			}
		}

		final int numberOfWords = this.getInfo().getNumberOfWords();
		int counter = item.getIndex();
		try {
			while (++counter < numberOfWords &&
					sldStr.strWCmp(textChars, this.dictionary.getWordCharsByIndex(counter, 0)) == 0) {
				result.add(counter);
			}
		} catch (sldExceptionResource resourceException) {
			resourceException.printStackTrace();
		} catch (sldExceptionInternal internalException) {
			internalException.printStackTrace();
		}
		if (saveState) {
			((IDictionary2) dictionary).restoreFilterState();
		}

		return result;
	}

	/**
	 * Returns the engine's nearest index with no exactness check, unlike findWordIndex, and engine
	 * exceptions reach the caller.
	 */
	@Override
	public final int getWordIndex(String queryText)
			throws sldExceptionInternal, sldExceptionResource {
		char[] query = queryText.toCharArray();
		query = this.normalizeChars(query);
		return this.dictionary.getWordByText(query);
	}

	public final String getInfoText(int index) {
		return this.dictionary.getInfo().getText(index, 2);
	}

	/**
	 * Returns null when the id is -1, sound is unavailable or reading fails; the file is closed in
	 * finally even when the read throws.
	 */
	public final byte[] readSoundBytes(int id, File file) {
		byte[] bytes = null;
		try {
			if (-1 != id &&
					this.sound != null &&
					this.sound.isAvailable()) {

				final RandomAccessFile vitualFile =
						new RandomAccessFile(file, "r");
				try {
					// skip the 44-byte header
					bytes = new byte[(int) vitualFile.length() - 44];
					vitualFile.seek(44);
					vitualFile.readFully(bytes);
				} finally {
					vitualFile.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Returns true when nothing was attempted (id -1 or no sound) as well as on success, and false
	 * only when rendering throws.
	 */
	public final boolean saveSound(int id, File f) {
		if (-1 != id &&
				this.sound != null &&
				this.sound.isAvailable()) {
			try {
				this.sound.renderToFile(id, f);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public final SoundData getSoundData(int id) {
		SoundData data = null;
		try {
			if (-1 != id &&
					this.sound != null &&
					this.sound.isAvailable()) {

				data = this.sound.getData(id);
			}
		} catch (sldExceptionResource resourceException) {
			resourceException.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	public final String getFileVersion() {
		return (((sldHeader) this.dictionary.getInfo()).getFileVersion());
	}

	public final int getDictId() {
		return this.dictId;
	}

	public final String getWordText(int index)
			throws sldExceptionInternal, sldExceptionResource {
		return Dictionary.getWordText(this.dictionary, index, 0);
	}

	public final String getAltText(
			int index) throws sldExceptionInternal, sldExceptionResource {
		return Dictionary.getWordText(this.dictionary, index, 1);
	}

	public final MorphoState getMorphoState(String text)
			throws sldExceptionInternal, sldExceptionResource {
		return (this.morphology != null && this.morphology.isLoaded()) ?
				this.morphology.analyze(this.normalizeText(text), this) : null;
	}

	/**
	 * maxCount of 0 or below selects a FuzzyFilter without a count, and a positive value selects a
	 * TopFuzzyFilter capped at maxCount; the new wrapper shares this one's sound and morphology
	 * bases.
	 */
	public final Dictionary fuzzyMatch(String text, int maxCount)
			throws sldExceptionInternal, sldExceptionResource {
		IDictionary dictionary = maxCount <= 0
				? new FuzzyFilter(this.dictionary, text.toCharArray(), 1)
				: new TopFuzzyFilter(this.dictionary, text.toCharArray(), 1, maxCount);
		return new Dictionary(
				dictionary, this.sound, this.morphology);
	}

	public final Dictionary regexFilter(String text)
			throws sldExceptionInternal, sldExceptionResource {
		// The pattern "*" returns this wrapper itself, with no filter.
		if (text.equals("*"))
			return this;

		return new Dictionary(
				new RegexFilter(
						this.dictionary, text.toCharArray(),
						new AllWordsFilter(this)),
				this.sound, this.morphology);
	}

	/**
	 * Created on the first call and then reused, only for multimedia dictionaries; for other
	 * dictionaries this returns null.
	 */
	public final IResourceProvider getResourceProvider() {
		if (this.dictionary instanceof IMultimediaDictionary && this.resourceProvider == null) {
			this.resourceProvider =
					new ImageResourceProvider(this);
		}

		return this.resourceProvider;
	}

	public final boolean hasPairDictionary() {
		return getPairDictionary(this.dictionary) != null;
	}

	@Override
	public final boolean hasWord(String text) {
		int index = this.findWordIndex(text);
		return index != -1;
	}

	public final int countMatches(WordItem wordItem) {
		return this.getMatchingIndices(wordItem).size();
	}

	public final int getWordCount() {
		return this.getInfo().getNumberOfWords();
	}

	public final int getInfoCount() {
		return this.dictionary instanceof IBrandDictionary ?
				((IBrandDictionary) this.dictionary).getNumberOfInfo() : 0;
	}

	public final IDictionaryInfo getMorphoInfo() {
		return
				(this.morphology == null || !this.morphology.isLoaded())
						? null
						: this.morphology.getCore().getDictionaryInfo();
	}

	public final Direction getDirection() {
		return new Direction(this.dictionary.getInfo().getLanguageCode(),
				this.dictionary.getInfo().getPairLanguageCode());
	}

	/**
	 * Falls back to the full direction code, the English names of both languages joined by "-",
	 * when the info holds no text.
	 */
	public final String getInfoTextOrDefault(
			int type) {
		String info = this.dictionary.getInfo().getText(type, 5);
		if (info == null)
			info = getDirection().getFullCode();
		return info;
	}

	public final int getLanguageCode() {
		return this.dictionary.getInfo().getLanguageCode();
	}

	/**
	 * Puts the engine back into the filter state that buildItem stored in the item.
	 */
	public final void applyItemFilterState(WordItem item) {
		if (this.dictionary instanceof IDictionary2)
			((IDictionary2) this.dictionary).setFilterState(item.getFilterState());
	}

	public final void setFilterState(int num) {
		if (this.dictionary instanceof IDictionary2)
			((IDictionary2) this.dictionary).setFilterState(num);
	}
}
