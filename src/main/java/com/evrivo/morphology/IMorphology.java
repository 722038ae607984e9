package com.evrivo.morphology;

public interface IMorphology {

	int MORPHO_ENGINE_BUILD = 14; //Version of the engine to support.

	int MAX_WORD_LEN = 100;//Maximum lenght of word that form tree supports.  

	int MAX_DEPTH_OF_FORMS_TREE = 14;

	// rule flags
	int M_RULE_TOPMOST_PRECONDITION = 1;

	/**
	 * Rule and baseforms flags are bit masks that may be combined with |; a value of 0 means no
	 * option is set.
	 */
	int M_RULE_LOWEST_PRECONDITIONS = 2;

	int M_RULE_CLOSED_RULE_IS_OK = 4;
	
	int M_BASEFORMS_ALL_GUESSES = 0;

	// baseforms flags
	int M_BASEFORMS_SHOULD_MATCH_PRECONDITION = 1;

	int M_BASEFORMS_USE_DICTIONARY = 2;
	
	int M_IGNORE_BASEFORMS_OF_PARTS = 8;

	int M_BASEFORMS_ONLY_DICTIONARY_WORDS = 4;

	int M_DONT_DO_LANGSPEC_IF_BASEFORMS_FOUND = 16;

	int TextBaseForms = 300;
	
	int TextWordForms = 301;
	
	/**
	 * Form flags are bit masks too; M_FORMS_ONLY_FORMS is 0, meaning no extra options.
	 */
	int M_FORMS_ONLY_FORMS = 0;

	int M_FORMS_DECORATE_WORD = 1;

	int M_FORMS_SEPARATE_SUBFORM_NAMES = 2;

	int M_FORMS_INCLUDE_HIDDEN_FORMS = 4;
	
	/**
	 * Resource Archive header
	 */
	String MORPHODATA_RES_ARCH_HEADER = "AHDR";
	
	/**
	 * Header of the morphological data.
	 */
	String MORPHODATA_RES_HEADER = "HEAD";
	
	/**
	 * Resource type tags are four-character names; RuleSet looks up rule set blocks by
	 * MORPHODATA_RES_RULESSET.
	 */
	String MORPHODATA_RES_CLASS = "CLAS";
	
	String MORPHODATA_RES_TEXT = "STRI";
	
	String MORPHODATA_RES_RULESSET = "RULS";
	
	String MORPHODATA_RES_TABLE = "TABL";
	
	String MORPHODATA_RES_RUL2 = "RUL2";
	
	String MORPHODATA_RES_WORDSET = "WORD";
	
	String MORPHODATA_RES_QAINDEX = "INDX";
	
	String MORPHODATA_RES_TREE = "TREE";
	
	String MORPHODATA_RES_CHARMAP = "CMAP";
	
	String MORPHODATA_RES_LASTCHAR = "LCHR";
	
	/**
	 * Language codes pack four ASCII letters with the first in the top byte: 'r','u','s','s' gives
	 * 0x72757373.
	 */
	int MORPHO_LANGUAGE_RUSSIAN = ((('r') << 24) + (('u') << 16) + (('s') << 8) + 's');

	int MORPHO_LANGUAGE_ENGLISH = ((('e') << 24) + (('n') << 16) + (('g') << 8) + 'l');

	int MORPHO_LANGUAGE_GERMAN = ((('g') << 24) + (('e') << 16) + (('r') << 8) + 'm');

	int MORPHO_LANGUAGE_FRENCH = ((('f') << 24) + (('r') << 16) + (('e') << 8) + 'n');

	int MORPHO_LANGUAGE_SPANISH = ((('s') << 24) + (('p') << 16) + (('a') << 8) + 'n');

	/**
	 * This char is to separate different parts of word that are similar in form but differ in 
	 * syntax class and mean representation
	 */
	char MORPHO_CLASS_SEPARATOR_CHAR = '|';

	int MEM_ALLOCATION_INCREMENT_STEP = 64;

	/**
	 * Character attribute bits, combinable with |.
	 */
	int CHARACTER_ATTRIBUTE_IS_LETTER = 1;
	
	int CHARACTER_ATTRIBUTE_IS_UPPER = 2;
	
	int CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_SEPARATOR = 4;
	
	int CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_IN_BEGINNING_OF_WORD = 16;
	
	int CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_IN_MIDDLE_OF_WORD = 32;
	
	int CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_AT_END_OF_WORD = 64;
	
	/**
	 * Maximum number of blocks containing words.
	 */
	int MAX_WORDS_BLOCKS_NUMBER = 64;
	/**
	 * Default block size.
	 */
	int DEFAULT_BLOCK_SIZE = 32768;
	
	int DATABASE_FORMAT_VERSION = 106;

	WordForm[] getBaseForms(String word);

}
