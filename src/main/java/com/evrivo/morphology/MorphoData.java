/*
 * Loads a morphology dictionary through an sldPRC resource reader and finds the base forms of a
 * given word form. open() must run first: init() reads the header, the word dictionary, the rule
 * parameters indexed by last character, the shared text, the class records, the rule sets and the
 * state tables, and every later call reads these fields. getBaseForms() converts the word to the
 * single-byte code the data uses and lets SpellingVariantIterator produce case and language
 * variants. For each variant, BaseFormIterator rebuilds candidate base forms with restoreWord()
 * and filters them against preconditions and the dictionary. Each accepted form is mapped to its
 * class by getRuleClass() and converted back to Unicode, while ObjectResolver turns the references
 * stored in the data into objects on demand.
 */
package com.evrivo.morphology;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.morphology.ctypes.CHeap;
import com.evrivo.morphology.ctypes.CInteger;
import com.evrivo.morphology.ctypes.CObject;
import com.evrivo.morphology.ctypes.CReference;
import com.evrivo.morphology.ctypes.CString;
import com.evrivo.morphology.ctypes.CVector;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All fields below are set by init() through open(); before that they are null or zero, and any
 * lookup, iterator or getBaseForms() call would run into a null field.
 */
public class MorphoData implements IMorphology, IProtectedResource {

    /**
     * Resource reader opened in open() and released in close(); every resource that init() loads
     * is read through it.
     */
    private sldPRC prc;
    /**
     * Parsed header: language code, character attribute and case tables, the counts and texts
     * served by getInfo(), and the longest precondition length.
     */
    MorphoDataHeader header;
    /**
     * Dictionary of base forms; nextBaseForm() asks it which rulesets a restored form is listed
     * under.
     */
    WordSet words;
    /**
     * Turns CReference values into strings, rule sets and state tables, caching only some of them
     * (see ObjectResolver).
     */
    ObjectResolver heap;
    /**
     * Whole text resource with each byte widened to one char in 0..255; a string reference
     * resolves to a position inside this array, and readers stop at the next zero char.
     */
    CString uncompressedText;
    /**
     * Maps a word's last character to the enumeration of OneCallParameters records that
     * BaseFormIterator tries in turn.
     */
    RulesByLastChar lastCharMap;
    /**
     * Raw bytes of all MorphoClass records laid end to end; classSetOffsets tells where each
     * record starts.
     */
    sldResource classSet;
    /**
     * Rule set bytes; MorphoInflectionRulesSet references are read from them on every cache miss.
     */
    sldResource ruleSet;
    /**
     * State table bytes; a table read from here is registered in the heap cache after its first
     * read.
     */
    sldResource tableSet;
    /**
     * Start byte of each class record inside classSet.data, in file order; MorphoClassIterator
     * walks this array by index.
     */
    int[] classSetOffsets;
    int ruleRefs[];
    /**
     * Slot count for the position buffers that BaseFormIterator allocates; init() takes it from
     * the header or falls back to 2048.
     */
    private int MAX_POS_BUF_SIZE = 0;

    /**
     * Written by both code page conversions for any character they cannot map.
     */
    private static final char CMP_DEFAULT_CHAR = '?';

    static int SUPER_BUF_SIZE = 8192;


    /**
     * Opens the dictionary through the given reader and loads everything via init(); an
     * IOException while parsing is printed and rethrown as sldExceptionResource with
     * PRC_ERROR_CAN_READ_FILE.
     */
    @Override
    public void open(final String dictPath, final String dictID, final sldTranslatorListener[] translateLiseners, final sldPRC sldPrc) throws sldExceptionResource, sldExceptionStr {
        prc = sldPrc;
        prc.open(dictPath, dictID);
        try {
            init();
        } catch (final IOException ex) {
            ex.printStackTrace();
            throw new sldExceptionResource(sldConst.PRC_ERROR_CAN_READ_FILE);
        }
    }

    @Override
    public boolean registerSerialNumber(final String aSerialNumber, final String aPlatformStr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void initProtection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void close() throws sldExceptionResource {
        // Does nothing when open() was never called, since prc is still null then.
        if (prc != null) {
            prc.close();
        }
    }

    /**
     * Returns an array of exactly res.size bytes, so callers see only the payload whatever the
     * length of res.data is.
     */
    byte[] getResource(final String type, final int index) throws sldExceptionResource {
        final sldResource res = getSldResource(type, index);
        final byte buf[] = new byte[res.size];
        System.arraycopy(res.data, 0, buf, 0, buf.length);
        return buf;
    }

    /**
     * Fills a fresh sldResource with the resource of the given type and index; failures surface as
     * sldExceptionResource from the reader.
     */
    sldResource getSldResource(final String type, final int index) throws sldExceptionResource {
        final sldResource res = new sldResource();
        prc.getResource(res, type, index);
        return res;
    }

    /**
     * Reads each resource once and keeps it in a field; ObjectResolver and the iterators read
     * these fields later, so all of them must be set before getBaseForms() runs.
     */
    private void init() throws sldExceptionResource, IOException {
        header = MorphoDataHeader.parse(getResource(MORPHODATA_RES_HEADER, 0));
        // A header value of 0 is replaced by 2048 so the position buffers never have zero slots.
        MAX_POS_BUF_SIZE = header.MaximumPreconditionLength;
        if (MAX_POS_BUF_SIZE == 0) {
            MAX_POS_BUF_SIZE = 2048;
        }
        // init words
        words = new WordSet();
        words.open(prc);
        // init rules
        lastCharMap = new RulesByLastChar();
        lastCharMap.open(prc);
        // strings
        sldResource text = new sldResource();
        prc.getResource(text, MORPHODATA_RES_TEXT, 0);
        // Each unsigned byte becomes one char of the same value, e.g. byte 0xE5 becomes char 0xE5,
        // so the text keeps the single-byte code that words and rules are compared in.
        uncompressedText = new CString(text.size);
        int i;
        for (i = 0; i < text.size; i++)
            uncompressedText.values[i] = (char)HexUtils.readUnsignedByte(text.data, i);
        // classes offsets
        classSet = new sldResource();
        prc.getResource(classSet, MORPHODATA_RES_CLASS, 0);
        // Walks the class records one after another: each MorphoClass is read from the stream at
        // the current position, and its sizeOf() is subtracted from the bytes left and added to
        // the running offset. With records of 40 and 60 bytes the offsets become 0 and 40. The
        // loop ends when size reaches 0, so it relies on each sizeOf() being positive and on the
        // sizes adding up to classSet.size.
        final Vector classPositions = new Vector();
        int pos = 0;
        int size = classSet.size;
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(classSet.data, 0, size));
        while (size > 0) {
            final MorphoClass mc = new MorphoClass();
            classPositions.addElement(new Integer(pos));
            mc.read(in, size);
            final int sz = mc.sizeOf();
            size -= sz;
            pos += sz;
        }
        // The Integer vector is copied into a plain int array for indexed access by
        // MorphoClassIterator.
        size = classPositions.size();
        classSetOffsets = new int[size];
        for (i = 0; i < size; i++)
            classSetOffsets[i] = ((Integer)classPositions.elementAt(i)).intValue();
        // rules
        final RuleSet rs = new RuleSet();
        // Only the raw data of the rule set is kept; individual rule sets are read from it on
        // demand by ObjectResolver.
        rs.open(prc);
        ruleSet = rs.getData();
        // heap
        heap = new ObjectResolver();
        tableSet = new sldResource();
        prc.getResource(tableSet, MORPHODATA_RES_TABLE, 0);
    }

    /**
     * Exposes header values through IDictionaryInfo; the anonymous object reads header on each
     * call, so it reflects whatever init() loaded.
     */
    public IDictionaryInfo getInfo() {
        return new IDictionaryInfo() {
            @Override
            public String getText(final int LanguageCode, final int TextCode) {
                String s;
                switch (TextCode) {
                    // Both language-name codes return the same full language name from the header.
                    case sldConst.TextThisLanguageName:
                    case sldConst.TextPairLanguageName:
                        s = header.FullLanguageName;
                        break;
                    case sldConst.TextAuthorName:
                        s = header.Author;
                        break;
                    case sldConst.TextWebAuthor:
                        s = header.WWWAuthor;
                        break;
                    // TextBaseForms and TextWordForms yield the counts as decimal strings; any
                    // other text code gives null.
                    case TextBaseForms:
                        s = String.valueOf(header.NumberOfBaseForms);
                        break;
                    case TextWordForms:
                        s = String.valueOf(header.NumberOfWordForms);
                        break;
                    default:
                        s = null;
                }
                return s;
            }
            @Override
            public int getPairLanguageCode() {
                // Returns the same header language as getLanguageCode().
                return header.language;
            }
            @Override
            public int getNumberOfWords() {
                // The word count reported is the number of base forms, not of word forms.
                return header.NumberOfBaseForms;
            }
            @Override
            public int getLanguageCode() {
                return header.language;
            }
            @Override
            public int getDictID() {
                return header.DictID;
            }
        };
    }

    /**
     * Checks whether word, from its current position, matches the precondition pattern, advancing
     * both through next(). In the pattern, '!' is a marker that consumes nothing, '?' one
     * character, '*' one or more characters tried longest first, '$' zero or more tried shortest
     * first, a group in (), <> or [] one of its comma-separated options, and any other character
     * itself. Each pattern character fills one slot of posBuf, a null slot ends the list, and a
     * match must consume the whole word.
     */
    boolean matchesPrecondition(
            final CString word,
            final Buffer posBuf,
            final CString precondition)
    {
        for (;;)  // infinite loop, return used instead of breaks
        {
            // The word or the pattern has run out: success needs both to end together, or the word
            // to end while only a lone trailing '$' is left, which then matches the empty
            // remainder. A '*' left over on an empty word fails here, because '*' needs at least
            // one character.
            if (precondition.values[precondition.pos] == 0 || word.values[word.pos] == 0)
            {
                if (word.values[word.pos] == 0 && precondition.values[precondition.pos] == 0)
                {
                    posBuf.values[posBuf.pos] = null;
                    return true;
                }
                // a trailing '$' also matches the empty rest of the word
                if (word.values[word.pos] == 0 && precondition.values[precondition.pos] == '$'
                        && precondition.values[precondition.pos + 1] == 0)
                {
                    posBuf.values[posBuf.pos] = word;
                    posBuf.values[posBuf.pos + 1] = null;
                    return true;
                }
                return false;
            }

            posBuf.values[posBuf.pos] = word;
            switch (precondition.values[precondition.pos])
            {
                // '!' only marks the rule; it takes a slot but consumes no character of the word.
                case '!':
                    precondition.next();
                    break;
                case '*':
                    // A trailing '*' accepts the whole rest, which the early check above
                    // guarantees is not empty.
                    if (precondition.values[precondition.pos + 1] == 0)
                    {
                        // word can/must contain anything up to line end
                        posBuf.values[posBuf.pos + 1] = null;
                        return true;
                    }

                    // otherwise find the longest matching suffix of current word
                    {
                        int end = word.pos;
                        while (word.values[end] != 0)
                        {
                            end++;
                        }

                        // end runs from the word's terminating zero back to one past the current
                        // position, so the first try gives '*' all the remaining characters and
                        // each later try gives it one fewer; '*' always keeps at least one.
                        for (; end > word.pos; end--)
                        {
                            if (matchesPrecondition(
                                    word.ptr(end),
                                    posBuf.inc(1),
                                    precondition.inc(1)))
                                return true;
                        }

                        return false;
                    }
                // A '$' followed by more pattern tries zero skipped characters first and then
                // more, returning false once the try at the word's terminator has failed; a
                // trailing '$' accepts any rest, including an empty one.
                case '$':
                    if (precondition.values[precondition.pos + 1] != 0)
                    {
                        for (int pos = 0; !matchesPrecondition(
                                word.inc(pos),
                                posBuf.inc(1),
                                precondition.inc(1)); pos++)
                        {
                            if (word.values[word.pos + pos] == 0)
                                return false;
                        }
                    }
                    else
                    {
                        posBuf.values[posBuf.pos + 1] = null;
                    }
                    return true;
                // '?' consumes exactly one character; the early check guarantees that one is
                // there.
                case '?':
                    word.next();
                    precondition.next();
                    break;
                // A group matches one of its comma-separated options, tried left to right. The
                // first closing character of any of the three kinds ends the group, so closers
                // need not match the opener's kind and groups do not nest.
                case '(':
                case '<':
                case '[':
                {
                    // let's first find the end of the group we need to check
                    CString end = precondition.inc(1);
                    // end is moved one past the first closing character; a pattern that ends
                    // before any closer makes the whole match fail.
                    while (end.values[end.pos] != ')' &&
                            end.values[end.pos] != '>' &&
                            end.values[end.pos] != ']')
                    {
                        if (end.values[end.pos] == 0)
                            return false;
                        else
                            end.next();
                    }

                    end.next();
                    // now, we are at starting the particular option of the group in the precondition,
                    // and at starting checking their corresponding forms in the incoming word
                    CString t = precondition.inc(1);

                    // w restarts at the group's start in the word for each option, while t walks
                    // the option text.
                    nextCase:
                    for (;;) // circling through different options of the current group (might be only one)
                    {
                        CString w = new CString(word);
                        for (;;)
                        {
                            // t reaching zero means the group was never closed. At a comma or
                            // closer every character of the option has matched, so the pattern
                            // after the group is matched recursively from w, with posBuf offset by
                            // the group's length so slots stay aligned with pattern offsets; if
                            // that fails, the next option is tried.
                            if (t.values[t.pos] == 0)
                                return false;
                            else if (t.values[t.pos] == ',' ||
                                    t.values[t.pos] == ')' ||
                                    t.values[t.pos] == '>' ||
                                    t.values[t.pos] == ']')
                            {
                                // option is found in a word,
                                // recursively process the end of a rule here
                                if (matchesPrecondition(
                                        w,
                                        posBuf.inc(end.pos - precondition.pos),
                                        end))
                                {
                                    // partial update of POS string
                                    while (precondition.pos < end.pos)
                                    {
                                        // On success the slots covering the group's own characters
                                        // receive w, the word position right after the matched
                                        // option.
                                        precondition.next();
                                        posBuf.pos++;
                                        posBuf.values[posBuf.pos] = w;
                                    }
                                    return true;
                                }
                            }
                            else if (t.values[t.pos] == w.values[w.pos])
                            {
                                t.next();
                                w.next();
                                continue;
                            }

                            // skip the rest of the current option
                            while (t.values[t.pos] != 0)
                            {
                                // A closer reached before any further comma means no option
                                // matched, so the group and the whole match fail.
                                if (t.values[t.pos] == ')' ||
                                        t.values[t.pos] == '>' ||
                                        t.values[t.pos] == ']')
                                {
                                    return false;
                                }
                                if (t.values[t.pos] == ',')
                                {
                                    t.next();
                                    continue nextCase;
                                }
                                t.next();
                            }
                            return false;
                        }
                    }
                }
                // Any other character must equal the word character; then both advance by one.
                default: // sym
                    if (precondition.values[precondition.pos] != word.values[word.pos])
                        return false;
                    word.next();
                    precondition.next();
                    break;
            }
            // Every step that did not return moves to the next slot, keeping slot index and
            // pattern offset equal.
            posBuf.pos++;
        }
    }

    /**
     * Same matching as matchesPrecondition(), but each slot receives its own copy of the word
     * position, so after success slot k marks where the word part for pattern character k begins,
     * and the slot after the last matched character is null. inflectWord() reads these slots to
     * cut the word into parts. The word and pattern objects passed in are advanced through their
     * pos fields.
     */
    boolean applyPrecondition(
            final CString word,
            final Buffer posBuf,
            final CString precondition) {
        for (;;) // loop only used as a prefix to the case statement,
            // with returns instead of breaks
        {
            if (precondition.values[precondition.pos] == 0 || word.values[word.pos] == 0)
            {
                if (word.values[word.pos] == 0 && precondition.values[precondition.pos] == 0)
                {
                    posBuf.values[posBuf.pos] = null;
                    return true;
                }
                // a trailing '$' also matches the empty rest of the word
                if (word.values[word.pos] == 0 && precondition.values[precondition.pos] == '$'
                        && precondition.values[precondition.pos + 1] == 0)
                {
                    posBuf.values[posBuf.pos] = word;
                    posBuf.values[posBuf.pos + 1] = null;
                    return true;
                }
                return false;
            }

            // posBuf is an array of CStrings pointing at the beginnings of
            // codes for matching strings (that correspond to actual parts of the word form)
            posBuf.values[posBuf.pos] = new CString(word);
            switch (precondition.values[precondition.pos])
            {
                case '!':
                    precondition.pos++;
                    break;
                case '*':
                    if (precondition.values[precondition.pos + 1] == 0)
                    {
                        // word can/must contain anything up to line end
                        posBuf.values[posBuf.pos + 1] = null;
                        return true;
                    }

                    // otherwise find the longest matching suffix of current word
                    {
                        // end first counts the characters left, so the first recursive try starts
                        // the rest of the pattern at the terminator and gives '*' everything; end
                        // then shrinks down to 1. For word "books" and pattern "*s" the tries are
                        // "" (fails) and "s" (succeeds), so slot 0 marks "books" and slot 1 marks
                        // the final "s".
                        int end = 1;
                        while (word.values[word.pos + end] != 0)
                            end++;
                        for (; end > 0; end--)
                        {
                            if (applyPrecondition(
                                    word.inc(end),
                                    posBuf.inc(1),
                                    precondition.inc(1)))
                                return true;
                        }
                        return false;
                    }
                case '$':
                    if (precondition.values[precondition.pos + 1] != 0)
                    {
                        // Shortest first: the rest of the pattern is tried after skipping 0, 1, 2
                        // and more characters, up to and including the terminator.
                        for (int pos = 0; !applyPrecondition(
                                word.inc(pos),
                                posBuf.inc(1),
                                precondition.inc(1)); pos++)
                        {
                            if (word.values[word.pos + pos] == 0)
                                return false;
                        }
                    }
                    else
                        posBuf.values[posBuf.pos + 1] = null;
                    return true;
                case '?':
                    word.pos++;
                    precondition.pos++;
                    break;
                case '(':
                case '<':
                case '[':
                    // let's first find the end of the group we need to check
                {
                    CString end = precondition.inc(1);
                    while (end.values[end.pos] != ')' &&
                            end.values[end.pos] != '>' &&
                            end.values[end.pos] != ']')
                    {
                        if (end.values[end.pos] == 0)
                            return false;
                        else
                            end.pos++;
                    }

                    end.pos++;
                    // now, we are at starting the particular option of the group in the precondition,
                    // and at starting checking their corresponding forms in the incoming word
                    CString t = precondition.inc(1);
                    // Options are tried as in matchesPrecondition(); w is a fresh copy of the
                    // group's start for each option.
                    nextCase:
                    for (;;)
                    {
                        CString w = new CString(word);
                        for (;;)
                        {
                            if (t.values[t.pos] == 0)
                                return false;
                            else
                            if (t.values[t.pos] == ',' ||
                                    t.values[t.pos] == ')' ||
                                    t.values[t.pos] == '>' ||
                                    t.values[t.pos] == ']')
                            {
                                // inc(0) hands the recursive call separate views, so the w and end
                                // used below keep their positions.
                                if (applyPrecondition(
                                        w.inc(0),
                                        posBuf.inc(end.pos - precondition.pos),
                                        end.inc(0)))
                                {
                                    // partial update of POS string
                                    while (precondition.pos < end.pos) {
                                        // Slots from the group's opening offset plus one up to
                                        // end's offset receive w, the position right after the
                                        // matched option; inflectWord() uses slot i + 1 as the end
                                        // of the part that starts at slot i.
                                        precondition.pos++;
                                        posBuf.pos++;
                                        posBuf.values[posBuf.pos] = w;
                                    }
                                    return true;
                                }
                            }
                            else
                            if (t.values[t.pos] == w.values[w.pos])
                            {
                                t.pos++;
                                w.pos++;
                                continue;
                            }

                            // skip the rest of the current option
                            while (t.values[t.pos] != 0)
                            {
                                if (t.values[t.pos] == ')' ||
                                        t.values[t.pos] == '>' ||
                                        t.values[t.pos] == ']')
                                    return false;
                                else if (t.values[t.pos] == ',')
                                {
                                    t.pos++;
                                    continue nextCase;
                                }
                                else
                                    t.pos++;
                            }
                            return false;
                        }
                    }
                }
                default: // sym
                    if (precondition.values[precondition.pos] != word.values[word.pos])
                        return false;
                    word.pos++;
                    precondition.pos++;
                    break;
            }
            posBuf.pos++;
        }
    }

    /**
     * Builds a word form from a word that matches precondition: applyPrecondition() first splits
     * the word into one part per pattern character. Then rule is copied into buf, where each
     * special character of rule ('!', '*', '$', '?' or a group opener) is replaced by the word
     * part matched by the next equal character of precondition, and other characters are copied as
     * they are. Text taken for '<' is gathered apart and emitted after a space before each '/' and
     * at the end. A failed match, or a rule special with no partner, returns an error string
     * instead of buf.
     */
    CString inflectWord(
            final CString word,
            final CString precondition,
            final CString rule,
            final CString buf,
            final Buffer pos)
    {
        int i = 0;
        if (!applyPrecondition(
                word,
                pos,
                new CString(precondition)))
            return new CString("<< ERROR1!!! >>>");

        // b is the address in *buf that is increased while copying stuff into it
        CString b = new CString(buf);

        // Holds the '<' parts of the current '/'-separated variant, at most 100 chars.
        final CString apref = new CString(100);

        // ap is the address from *apref that is increased while copying stuff into it
        CString ap = new CString(apref);

        while (rule.values[rule.pos] != 0)
        {
            switch (rule.values[rule.pos])
            {
                case '!':
                case '*':
                case '$':
                case '?':
                case '(':
                case '<':
                case '[':
                {
                    // A '<' in the rule pairs with a '(' group in the precondition; for every
                    // other special the partner is the same character, and ch stays 0, which stops
                    // the search only at the end of the precondition.
                    final char ch = rule.values[rule.pos] == '<' ?
                            '(' : 0; // possible variants of opening parenthesis
                    // adjoin the buffer in *pos[] that corresponds to the position (occupied by the corresponding (...) group,
                    // opening square bracket symbol or something else),
                    //   to the end of the inflection buffer *b
                    while (precondition.values[precondition.pos + i] != 0 &&
                            precondition.values[precondition.pos + i] != rule.values[rule.pos] &&
                            precondition.values[precondition.pos + i] != ch)
                        i++;
                    // i only grows within a variant, so the specials of the rule pair in order
                    // with matching specials of the precondition. Example: precondition "*s", word
                    // "books", rule "*": '*' pairs with offset 0, slot 0 marks "books" and slot 1
                    // the final "s", so "book" is copied and buf becomes "book".
                    if (precondition.values[precondition.pos + i] != 0)
                    {
                        // The part runs from slot i up to slot i + 1, or to the word's end when
                        // slot i + 1 is null.
                        final CString w = new CString(pos.values[i]); // address in the rule buffer
                        final CString next = pos.values[i + 1]; // address in the rule buffer
                        if (rule.values[rule.pos] == '<')
                        {
                            while (w.values[w.pos] != 0 && (next == null || w.pos != next.pos))
                            {
                                ap.values[ap.pos] = w.values[w.pos];
                                ap.pos++;
                                w.pos++;
                            }
                        }
                        else
                        {
                            while (w.values[w.pos] != 0 && (next == null || w.pos != next.pos))
                            {
                                b.values[b.pos] = w.values[w.pos];
                                b.pos++;
                                w.pos++;
                            }
                        }
                        // i moves past the used precondition character so the next rule special
                        // searches further on.
                        rule.pos++;
                        i++;
                    }
                    else
                    {
                        return new CString("<< ERROR2!!! >>>");
                    }
                    break;
                }
                // At '/' the gathered '<' text, if any, is appended after a space, and then the
                // '/' itself is copied; with "go" in buf and "up" gathered, buf gets "go up/".
                case '/':
                    ap.values[ap.pos] = 0;
                    // go to beginning of accumulated buffer, append it to current *b
                    ap = new CString(apref);
                    if (ap.values[ap.pos] != 0)
                    {
                        b.values[b.pos++] = ' ';
                        while (ap.values[ap.pos] != 0)
                        {
                            b.values[b.pos] = ap.values[ap.pos];
                            b.pos++;
                            ap.pos++;
                        }
                        ap = new CString(apref);
                    }

                    // and insert the actual '/' symbol
                    b.values[b.pos] = rule.values[rule.pos];
                    b.pos++;
                    rule.pos++;
                    // The precondition search restarts for the next variant, since every variant
                    // refers to the same matched parts from the beginning.
                    i = 0;
                    break;
                default:
                    b.values[b.pos] = rule.values[rule.pos];
                    b.pos++;
                    rule.pos++;
                    break;
            }
        }
        // The last variant's '<' text is appended the same way as at '/'.
        ap.values[ap.pos] = 0;
        ap = new CString(apref);
        if (ap.values[ap.pos] != 0)
        {
            b.values[b.pos++] = ' ';
            while (ap.values[ap.pos] != 0)
            {
                b.values[b.pos] = ap.values[ap.pos];
                b.pos++;
                ap.pos++;
            }
        }

        // buf is returned because b wrote into buf's array; b only tracked the write position.
        b.values[b.pos] = 0;
        return buf;
    }

    /**
     * Метод реализует процесс восстановления базовой формы из исходной
     *
     * @param word_form - исходное слово, которое нужно проверить
     * @param precondition - начало текущего условия
     * @param rule - указатель на правило трансформации исходной формы
     * @param rule_len - длина правила
     * @param buf - указатель на буфер, в котором строится базовая форма
     * @param onlyOneVariant - если true - то проверяем слово только по одной ветке, иначе
     *                         перебираются варианты правила, разделенные '/'
     * @return - true - если найден вариант удовлетворяющий всем требованиям
     */
    boolean restoreWord(CString word_form, CString precondition,
              CString rule, int rule_len,
              CString buf, // output
              boolean onlyOneVariant)
    {

        if (!onlyOneVariant)
        {
            int start = 0;

            // проверяем варианты правила, разделенные '/' (или)
            int cur = 0;
            while (cur < rule_len)
            {
                if (rule.values[rule.pos + cur] == '/')
                {
                    boolean ok = restoreWord(word_form, precondition,
                            rule.inc(start),
                            cur - start, buf, true);
                    if (ok)
                        return true;
                    start = cur + 1;
                }
                cur++;
            }

            rule = rule.inc(start);
            rule_len -= start;
        }

        // A non-empty rule needs some word left, and an empty rule accepts only an exhausted word.
        if (rule_len > 0)
        {
            if (word_form.values[word_form.pos] == 0)
                return false;
        }
        else
        {
            if (word_form.values[word_form.pos] != 0)
                return false;
        }

        // left indexes the rule, w the word form, p the precondition and r the output; special
        // rule characters carry word text into the output, while literal rule letters must appear
        // in the word but are not copied.
        int left = 0;
        CString w = new CString(word_form); // word
        CString p = new CString(precondition); // pointer to the current element of the precondition
        CString r = new CString(buf); // pointer to the current element of the restored form

        nextSymbol:
        for (;;) // special loop where returns are used instead of breaks
        {
            char ch;
            char key = 0;  // '(' when the rule symbol is '<'
            if (left < rule_len) {
                ch = rule.values[rule.pos + left];
                if (ch == '<') key = '(';
            } else {
                ch = 0;
            }

            // Before a special rule character, or at the end of the rule, the precondition's plain
            // characters up to the matching special (or '(' for '<') are copied to the output.
            // Meeting '(', '$', '<', '*' or '?' first means rule and precondition disagree and the
            // restoration fails; '[' groups not named by the rule are copied as literal text,
            // which nextBaseForm() later expands.
            if (ch == 0 || ch == '(' || ch == '<' || ch == '*' || ch == '$' || ch == '?' || ch == '[') {
                // copy the plain letters of the precondition up to the current special symbol
                while (p.values[p.pos] != ch && p.values[p.pos] != key && p.values[p.pos] != 0) {
                    if (p.values[p.pos] == 0) {
                        return false;
                    }

                    if (p.values[p.pos] == '(' || p.values[p.pos] == '$' ||
                            p.values[p.pos] == '<' || p.values[p.pos] == '*' ||
                            p.values[p.pos] == '?') {
                        return false;
                    }

                    r.values[r.pos++] = p.values[p.pos++];
                }
            }

            switch (ch) {
                // End of rule: the word must be fully consumed; the output is terminated and the
                // restoration succeeds.
                case 0:
                    if (w.values[w.pos] != 0) {
                        return false;
                    }
                    r.values[r.pos++] = 0;
                    return true;
                // '?' carries one word character into the output in place of the precondition's
                // '?'.
                case '?':
                    r.values[r.pos++] = w.values[w.pos++];
                    p.next();
                    left++;
                    continue;
                // '!' moves past one precondition character without copying it or using up the
                // word.
                case '!':
                    p.next();
                    left++;
                    continue;
                // The word must start with one option of the precondition group; the matched text
                // is copied to the output and p moves past the group's closer. The first option
                // that matches as a prefix is taken, with no later return to the other options if
                // the rest fails.
                case '[':
                case '(':
                case '<': {
                    p.next();
                    nextCase:
                    for (; ; ) {
                        // find end of current case
                        final CString s = new CString(w);
                        // s scans the option against the word; reaching a comma or closer means
                        // the option fully matched.
                        while (p.values[p.pos] != 0) {
                            if (p.values[p.pos] != ',' &&
                                    p.values[p.pos] != ')' && p.values[p.pos] != '>' &&
                                    p.values[p.pos] != ']' && p.values[p.pos] == s.values[s.pos]) {
                                p.next();
                                s.next();
                                continue;
                            }
                            if (p.values[p.pos] != ',' &&
                                    p.values[p.pos] != ')' && p.values[p.pos] != '>' &&
                                    p.values[p.pos] != ']') {
                                // mismatch: go to the next option of the group
                                while (p.values[p.pos] != 0) {
                                    if (p.values[p.pos] == ')' ||
                                            p.values[p.pos] == '>' || p.values[p.pos] == ']') {
                                        return false;
                                    }
                                    if (p.values[p.pos] == ',') {
                                        p.next();
                                        continue nextCase;
                                    }
                                    p.next();
                                }
                                return false;
                            }

                            // the option matches: copy the matched part of the word
                            while (w.pos < s.pos) { r.values[r.pos++] = w.values[w.pos++]; }

                            // skip to the end of the group
                            while (p.values[p.pos] != 0) {
                                // Skipping to the closer also skips any later options of the
                                // group.
                                if (p.values[p.pos] == ')' ||
                                        p.values[p.pos] == '>' || p.values[p.pos] == ']') {
                                    p.next();
                                    left++;
                                    continue nextSymbol;
                                }
                                p.next();
                            }
                            return false;
                        }
                        return false;
                    }
                }
                // '*' takes as much of the word as the rest of the rule and precondition allow, at
                // least one character: total starts at the remaining length and shrinks until the
                // rest restores into r after total chars. For precondition "*", rule "*s" and word
                // "books", total 5 fails (rule "s" with no word left), total 4 restores "s"
                // against "s", and "book" is written in front, giving "book".
                case '*': {
                    int total = 0;
                    while (w.values[w.pos + total] != 0) total++;

                    // try the longest part of the word first
                    while (total > 0 && !restoreWord(w.inc(total), p.inc(1), rule.inc(left + 1),
                            rule_len - left - 1, r.inc(total), true)) {
                        total--;
                    }
                    if (total <= 0)
                        return false;

                    // Only after the rest succeeded are the first total word characters written
                    // ahead of what the recursive call produced.
                    while (total-- > 0) {
                        r.values[r.pos++] = w.values[w.pos++];
                    }
                    return true;
                }
                // '$' takes as little of the word as possible, starting at zero characters, and
                // fails once the try at the word's terminator has not succeeded.
                case '$': {
                    int total = 0;
                    while (!restoreWord(w.inc(total), p.inc(1), rule.inc(left + 1),
                            rule_len - left - 1, r.inc(total), true)) {
                        if (w.values[w.pos + total] == 0) {
                            return false;
                        }
                        total++;
                    }
                    while (total-- > 0) {
                        r.values[r.pos++] = w.values[w.pos++];
                    }
                    return true;
                }
                // A literal rule letter must match the word character; it advances the word and
                // the rule but is not copied to the output.
                default: { //for all another letters
                    if (ch != w.values[w.pos]) {
                        return false;
                    }
                    left++;
                    w.next();
                    continue;
                }
            }
        }
    }

    /**
     * Resolves the ruleset's precondition reference and returns a new CString on it, or null when
     * the reference resolves to nothing.
     */
    CString getPrecondition(final MorphoInflectionRulesSet rs) {
        final CString precondition = (CString)heap.resolveReference((CReference)rs.getValue(MorphoInflectionRulesSet.FIELD_PRECONDITION));
        return precondition == null ? null : new CString(precondition);
    }

    /**
     * Checks a word against a ruleset's preconditions chosen by flags: without
     * M_RULE_CLOSED_RULE_IS_OK a precondition starting with '!' rejects the ruleset;
     * M_RULE_TOPMOST_PRECONDITION matches the ruleset's own precondition;
     * M_RULE_LOWEST_PRECONDITIONS walks its rules, recursing into linked rulesets and matching at
     * most one plain rule's precondition, none when the topmost one already matched. Returns true
     * when no chosen check failed.
     */
    boolean isRuleApplyable(
            final CString word,
            final MorphoInflectionRulesSet ruleset,
            final Buffer posBuf,
            final int flags)
    {
        boolean checkedForThisPrecondition = false;
        final CString precondition = getPrecondition(ruleset);
        if ((flags&M_RULE_CLOSED_RULE_IS_OK) == 0 && precondition.values[0] == '!')
            return false;
        if ((flags&M_RULE_TOPMOST_PRECONDITION) != 0)
        {
            if (!matchesPrecondition(word, posBuf, precondition))
                return false;
            else
                checkedForThisPrecondition = true;
        }
        if ((flags&M_RULE_LOWEST_PRECONDITIONS) != 0)
        {
            final CVector rules = ruleset.getRules();
            for (int i = 0; i < rules.size(); i++)
            {
                final MorphoInflectionRule ruleRef = (MorphoInflectionRule)rules.get(i);
                final CObject rule = heap.resolveReference(ruleRef);
                if (ruleRef.isIsLinkToRuleset())
                {
                    // A linked ruleset is checked only on its lowest preconditions, keeping the
                    // caller's closed-rule flag.
                    if (!isRuleApplyable(word, (MorphoInflectionRulesSet)rule, posBuf, M_RULE_LOWEST_PRECONDITIONS|(flags&M_RULE_CLOSED_RULE_IS_OK)))
                        return false;
                }
                else if (rule != null && !checkedForThisPrecondition)
                    if (!matchesPrecondition(word, posBuf, (CString)rule))
                        return false;
                    else
                        checkedForThisPrecondition = true;
            }
        }
        return true;
    }

    /**
     * The attribute table is indexed directly by the char, so ch must be a valid index into that
     * header table.
     */
    int LetterAttributes(final char ch) {
        return header.character_attributes_array[ch];
    }

    int GetLanguageCode() {
        return header.language;
    }

    /**
     * Case mapping through header tables, indexed the same way as LetterAttributes().
     */
    char ToLower(final char ch) {
        return header.to_lower_array[ch];
    }

    char ToUpper(final char ch) {
        return header.to_upper_array[ch];
    }

    /**
     * Converts a zero-terminated Unicode string into the dictionary's single-byte code, advancing
     * both strings' positions and writing a terminator. Russian maps А..я to 0xC0..0xFF, Ё to 0xA8
     * and ё to 0xB8; the other four languages keep ASCII and 0xA0..0xFF and map six extra letters
     * into 0x8A..0x9E. Anything else becomes CMP_DEFAULT_CHAR, and ascii needs room for every
     * input char plus the terminator.
     */
    void StrUnicode2ASCIIByLanguage(final CString unicode, final CString ascii, final int LanguageCode)
    {
        switch (LanguageCode)
        {
            case MORPHO_LANGUAGE_ENGLISH:
            case MORPHO_LANGUAGE_RUSSIAN:
            case MORPHO_LANGUAGE_FRENCH:
            case MORPHO_LANGUAGE_GERMAN:
            case MORPHO_LANGUAGE_SPANISH:
                break;
            default:
                throw new IllegalArgumentException("Language not supported");
        }

        char uch = unicode.values[unicode.pos];
        if (LanguageCode == MORPHO_LANGUAGE_RUSSIAN)
            for (; uch != 0; uch = unicode.values[unicode.pos])
            {
                // The Cyrillic block maps by a fixed shift: U+0411 becomes 0x0411 - 0x0410 + 0xC0
                // = 0xC1.
                if (uch >= '\u0410' && uch <= '\u044f')
                    ascii.values[ascii.pos] = (char)(uch - '\u0410' + 0xc0);
                else if (uch == '\u0401')
                    ascii.values[ascii.pos] = 0xA8;
                else if (uch == '\u0451')
                    ascii.values[ascii.pos] = 0xB8;
                else if (uch < 0x80)
                    ascii.values[ascii.pos] = uch;
                else
                    ascii.values[ascii.pos] = CMP_DEFAULT_CHAR;
                unicode.pos++;
                ascii.pos++;
            }
        else
            for (; uch != 0; uch = unicode.values[unicode.pos])
            {
                // Chars below 0x80 and from 0xA0 to 0xFF pass through unchanged; chars in
                // 0x80..0x9F match no case below and become CMP_DEFAULT_CHAR.
                if (uch < 0x80 || (0xa0 <= uch && uch < 0x100))
                    ascii.values[ascii.pos] = uch;
                else
                    switch (uch)
                    {
                        case 0x0152: ascii.values[ascii.pos] = 0x8C; break;
                        case 0x0153: ascii.values[ascii.pos] = 0x9C; break;
                        case 0x0160: ascii.values[ascii.pos] = 0x8A; break;
                        case 0x0161: ascii.values[ascii.pos] = 0x9A; break;
                        case 0x017D: ascii.values[ascii.pos] = 0x8E; break;
                        case 0x017E: ascii.values[ascii.pos] = 0x9E; break;
                        default: ascii.values[ascii.pos] = CMP_DEFAULT_CHAR; break;
                    }
                unicode.pos++;
                ascii.pos++;
            }
        ascii.values[ascii.pos] = 0; // terminating zero
    }

    /**
     * Inverse of StrUnicode2ASCIIByLanguage() for the same five languages; bytes with no mapping
     * become CMP_DEFAULT_CHAR.
     */
    void StrASCII2UnicodeByLanguage(final CString ascii, final CString unicode, final int LanguageCode)
    {
        switch (LanguageCode)
        {
            case MORPHO_LANGUAGE_ENGLISH:
            case MORPHO_LANGUAGE_RUSSIAN:
            case MORPHO_LANGUAGE_FRENCH:
            case MORPHO_LANGUAGE_GERMAN:
            case MORPHO_LANGUAGE_SPANISH:
                break;
            default:
                throw new IllegalArgumentException("Language not supported");
        }

        char ach = ascii.values[ascii.pos];
        if (LanguageCode == MORPHO_LANGUAGE_RUSSIAN)
            for (; ach != 0; ach = ascii.values[ascii.pos])
            {
                // For Russian every byte from 0xC0 up maps back by the same shift, e.g. 0xC1 to
                // U+0411; bytes 0x80..0xBF other than 0xA8 and 0xB8 become CMP_DEFAULT_CHAR.
                if (ach >= 0xc0)
                    unicode.values[unicode.pos] = (char)(ach - 0xc0 + '\u0410');
                else if (ach == 0xA8)
                    unicode.values[unicode.pos] = '\u0401';
                else if (ach == 0xB8)
                    unicode.values[unicode.pos] = '\u0451';
                else if (ach < 0x80)
                    unicode.values[unicode.pos] = ach;
                else
                    unicode.values[unicode.pos] = CMP_DEFAULT_CHAR;
                unicode.pos++;
                ascii.pos++;
            }
        else
            for (; ach != 0; ach = ascii.values[ascii.pos])
            {
                // Only 0x80..0x9F need a table: the six known codes are mapped, the rest of that
                // range becomes CMP_DEFAULT_CHAR, and all other bytes keep their value.
                if (ach >= 0x80 && ach < 0xa0)
                    switch (ach)
                    {
                        case 0x8C: unicode.values[unicode.pos] = 0x0152; break;
                        case 0x9C: unicode.values[unicode.pos] = 0x0153; break;
                        case 0x8A: unicode.values[unicode.pos] = 0x0160; break;
                        case 0x9A: unicode.values[unicode.pos] = 0x0161; break;
                        case 0x8E: unicode.values[unicode.pos] = 0x017D; break;
                        case 0x9E: unicode.values[unicode.pos] = 0x017E; break;
                        default: unicode.values[unicode.pos] = CMP_DEFAULT_CHAR; break;
                    }
                else
                    unicode.values[unicode.pos] = ach;
                unicode.pos++;
                ascii.pos++;
            }
        unicode.values[unicode.pos] = 0;
    }

    /**
     * Each call gives a fresh iterator starting at the first class.
     */
    Enumeration getMorphoClasses() {
        return new MorphoClassIterator();
    }

    class MorphoClassIterator implements Enumeration {
        /**
         * Starts at 0; -1 marks a read error and ends the iteration.
         */
        private int pos;  // index of "current" morpho class offset

        @Override
        public boolean hasMoreElements() {
            return pos > -1 && pos < classSetOffsets.length;
        }

        @Override
        public Object nextElement() {
            // Each element is parsed anew from classSet.data at its stored offset, limited to the
            // bytes left in the resource; nothing is cached, so each call returns a new
            // MorphoClass.
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(MorphoData.this.classSet.data, classSetOffsets[pos], classSet.size - classSetOffsets[pos]));
            MorphoClass cl = new MorphoClass();
            try {
                cl.read(in, classSet.size - classSetOffsets[pos]);
            } catch (final IOException ex) {
                ex.printStackTrace();
                // After a read failure the iterator reports no more elements and this call returns
                // null.
                pos = -1;
                return null;
            }
            pos++;
            return cl;
        }
    }

    /**
     * Finds the class whose inflection tables include rule. Classes whose state table has a
     * different number of states than the ruleset has rules are skipped before their list is
     * searched; null means no class matched.
     */
    MorphoClass getRuleClass(final MorphoInflectionRule rule)
    {
        final MorphoClassIterator e = new MorphoClassIterator();
        final MorphoInflectionRulesSet ruleset = (MorphoInflectionRulesSet)
                heap.resolveReference(rule);
        while (e.hasMoreElements())
        {
            final MorphoClass cl = (MorphoClass)e.nextElement();
            final MorphoStateDescriptionTable table = (MorphoStateDescriptionTable)
                    heap.resolveReference((CReference)cl.getValue(MorphoClass.FIELD_TABLE));
            if (ruleset.getRules().size() != table.getStates().size())
                continue;
            final MorphoInflectionRule.Vector rules = cl.getIflectionTables();
            final int size = rules.size();
            for (int i = 0; i < size; i++)
                if (rule.equals(rules.getRule(i)))
                    return cl;
        }
        return null;
    }

    /**
     * Returns each distinct base form found for word together with the class names it was found
     * under; a form found under several classes, or through several spelling variants, collects
     * all the names, and an empty array means nothing was found.
     */
    @Override
    public WordForm[] getBaseForms(final String word) {
        final Hashtable forms = new Hashtable();
        final CString wordForm = new CString(word);
        final CString uBaseForm = new CString(400);
        // The word is converted into wordForm's array, so the rest of the search works on the
        // single-byte code.
        StrUnicode2ASCIIByLanguage(new CString(word), wordForm.ptr(0), header.language);
        // strict is true, so a word with no capitals gets only the as-is variant, and the French
        // and Spanish extra variants are not produced.
        final SpellingVariantIterator spellings = new SpellingVariantIterator(wordForm, wordForm.values.length, true);
        while (spellings.hasMoreElements()) {
            try {
                final CString b = (CString)spellings.nextElement();
                // All three flags are set: each restored form must match its ruleset's
                // precondition, be in the dictionary, and be listed there under the same ruleset
                // that produced it.
                final BaseFormIterator baseForms = new BaseFormIterator(b.ptr(0), M_BASEFORMS_SHOULD_MATCH_PRECONDITION | M_BASEFORMS_USE_DICTIONARY | M_BASEFORMS_ONLY_DICTIONARY_WORDS);
                final MorphoInflectionRule rulesetPtr = new MorphoInflectionRule();
                final CString baseFormBuf = new CString(100);
                while (baseForms.nextBaseForm(baseFormBuf, rulesetPtr)) {
                    // The ruleset reference that nextBaseForm() wrote into rulesetPtr selects the
                    // class whose name labels this base form.
                    final MorphoClass cl = getRuleClass(rulesetPtr);
                    final CString className = new CString((CString)heap.resolveReference((CReference)cl.getValue(MorphoClass.FIELD_NAME)));
                    StrASCII2UnicodeByLanguage(baseFormBuf.ptr(0), uBaseForm.ptr(0), header.language);
                    final String bf = uBaseForm.toString();
                    // forms maps each Unicode base form to the Vector of class names collected for
                    // it; put() is repeated even for an existing Vector, which leaves the map as
                    // it was.
                    Vector classes = (Vector)forms.get(bf);
                    if (classes == null) {
                        classes = new Vector();
                    }
                    // uBaseForm is reused for the class name, after bf already took a String copy
                    // of the base form.
                    StrASCII2UnicodeByLanguage(className, uBaseForm.ptr(0), header.language);
                    classes.addElement(uBaseForm.toString());
                    forms.put(bf, classes);
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                throw new IllegalStateException(ex.getMessage());
            }
        }
        // Hashtable key order decides the order of the returned forms.
        final int size = forms.size();
        final WordForm[] result = new WordForm[size];
        int i = 0;
        final Enumeration e = forms.keys();
        while (e.hasMoreElements()) {
            result[i] = new WordForm();
            result[i].word = (String)e.nextElement();
            final Vector classes = (Vector)forms.get(result[i].word);
            final int csize = classes.size();
            result[i].formNames = new String[csize];
            for (int j = 0; j < csize; j++) {
                result[i].formNames[j] = (String)classes.elementAt(j);
                // keep only the part of the class name before '|'
                final int index = result[i].formNames[j].indexOf('|');
                // Only the part of a class name before the first '|' is kept, trimmed; e.g. "noun
                // | plural" becomes "noun".
                if (index > -1) {
                    result[i].formNames[j] = result[i].formNames[j].substring(0, index).trim();
                }
            }
            i++;
        }
        return result;
    }

    @Override
    public void saveRegistration() {
    }

    /**
     * Resolves references on top of the CHeap cache. On a cache miss a CString reference becomes a
     * view into uncompressedText at the reference value, a state table is read from tableSet and
     * registered so later lookups hit the cache, and a ruleset is read from ruleSet on every miss
     * without being registered. Other classes missing from the cache resolve to null, and read
     * errors become IllegalStateException.
     */
    class ObjectResolver extends CHeap
    {
        @Override
        public CObject resolveReference(final CReference ref)
        {
            final CObject o = super.resolveReference(ref);
            try
            {
                if (o == null)
                {
                    if (ref.getReferencedClass().equals(CString.class))
                        return uncompressedText.ptr(ref.getReferenceValue());
                    if (ref.getReferencedClass().equals(MorphoStateDescriptionTable.class))
                    {
                        final CObject o2 = ref.readReferencedValue(tableSet.data, 0, tableSet.size);
                        registerReference(ref, o2);
                        return o2;
                    }
                    if (ref.getReferencedClass().equals(MorphoInflectionRulesSet.class))
                        return ref.readReferencedValue(ruleSet.data, 0, ruleSet.size);
                }
                return o;
            }
            catch (final IOException ex)
            {
                ex.printStackTrace();
                throw new IllegalStateException(ex.getMessage());
            }
        }
    }

    /**
     * This class provides alternative spelling variants (as is, all lower case,
     * first letter upper case and language specific ones) of the word form in question
     */
    class SpellingVariantIterator implements Enumeration {
        /**
         * Bit flags for the case variants still to produce; nextElement() takes them in the order
         * AS_IS, ALL_LOWER, FIRST_UPPER.
         */
        public static final int VARIANT_TO_TRY__AS_IS = 1;
        public static final int VARIANT_TO_TRY__ALL_LOWER = 2;
        public static final int VARIANT_TO_TRY__FIRST_UPPER = 4;

        private CString wordForm;
        private int wordLen;
        /**
         * Holds the VARIANT_TO_TRY__ bits not yet returned; together with wordLen it decides
         * whether more variants remain.
         */
        private int todo;

        // internal indexes for the language specific variants:
        // internalIndex1 is the number of the current variant, internalIndex2 is the total number of variants
        private int internalIndex1,  internalIndex2;

        /**
         * The first form returned is the original, than the rest is created of it.
         * @param wordForm
         * @param length
         * @param strict
         */
        public SpellingVariantIterator(final CString wordForm, final int length, final boolean strict) {
            this.wordForm = wordForm;
            wordLen = 0;
            todo = 0;
            internalIndex1 =0;
            internalIndex2 = 0;
            if (length != 0 && (LetterAttributes(wordForm.values[0]) & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_IN_BEGINNING_OF_WORD) != 0) {
                boolean firstLetterIsUpper;
                boolean haveUpperAfterFirst;
                boolean haveLowerAfterFirst;
                int i;
                int curlen = 1;

                // find the end of the word
                boolean separator_included = false;
                // The word ends before the first separator, before a character allowed neither in
                // the middle nor at the end, or after a character that may not stand in the
                // middle; curlen is left at that end.
                for (; wordForm.values[curlen] != 0 && curlen < length; curlen++) {
                    final int attr = LetterAttributes(wordForm.values[curlen]);
                    if ((attr & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_SEPARATOR) != 0) {
                        if (GetLanguageCode() == MORPHO_LANGUAGE_GERMAN && !separator_included) {
                            CString pref = new CString(100);
                            CString pp = new CString(pref);
                            int i1 = curlen;
                            char ch = wordForm.values[wordForm.pos + i1];
                            while ((ch != 0) && ((i1 < length)) ) {
                                final int attr1 = LetterAttributes(ch);
                                if ((attr1 & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_SEPARATOR) != 0) {
                                    if (pref.values[pref.pos] != 0 || (ch != ' ' && ch != '\t')) {
                                        break;
                                    }
                                    i1++;
                                } else {
                                    pp.values[pp.pos++] = ch;
                                    i1++;
                                    ch = wordForm.values[wordForm.pos + i1];
                                }
                            }
                        }
                        break;
                    }
                    if (((attr & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_IN_MIDDLE_OF_WORD) == 0 && (attr & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_AT_END_OF_WORD) == 0)
                            || (curlen != 1 && (LetterAttributes(wordForm.values[curlen - 1]) & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_IN_MIDDLE_OF_WORD) == 0))
                        break;
                }

                // removal of insignificant symbols at the end
                while (curlen > 1 && (LetterAttributes(wordForm.values[curlen - 1]) & CHARACTER_ATTRIBUTE_CHARACTER_IS_ALLOWED_AT_END_OF_WORD) == 0)
                    curlen--;

                // analysis of the case of the letters
                boolean haveLetters = false;

                firstLetterIsUpper = false;
                haveUpperAfterFirst = false;
                haveLowerAfterFirst = false;

                // Finds whether the first letter is upper case and whether later letters include
                // upper or lower case. All capitals like "ABC" then give as-is, all lower and
                // first-upper; a single capital or a capital followed by lower case gives as-is
                // and all lower; all lower case gives as-is, plus first-upper when not strict;
                // mixed case after the first letter, like "aBc" or "AbC", gives as-is, plus all
                // lower when not strict.
                for (i = 0; i < curlen; i++) {
                    final int attr = LetterAttributes(wordForm.values[i]);

                    if ((attr & CHARACTER_ATTRIBUTE_IS_LETTER) != 0 && !haveLetters) {
                        haveLetters = true;
                        if ((attr & CHARACTER_ATTRIBUTE_IS_UPPER) != 0)
                            firstLetterIsUpper = true;
                        else
                            firstLetterIsUpper = false;
                    } else if ((attr & CHARACTER_ATTRIBUTE_IS_LETTER) != 0) {
                        if ((attr & CHARACTER_ATTRIBUTE_IS_UPPER) != 0)
                            haveUpperAfterFirst = true;
                        else
                            haveLowerAfterFirst = true;
                    }
                }

                // there must be letter somewhere, otherwise nothing should be done at all
                if (!haveLetters) {
                    // Without any letter the iterator stays empty, as wordLen remains 0.
                    return;
                }
                // determine the case variants to try
                if (firstLetterIsUpper && !haveLowerAfterFirst)
                    if (haveUpperAfterFirst)
                        todo = VARIANT_TO_TRY__AS_IS | VARIANT_TO_TRY__ALL_LOWER | VARIANT_TO_TRY__FIRST_UPPER;
                    else
                        todo = VARIANT_TO_TRY__AS_IS | VARIANT_TO_TRY__ALL_LOWER;
                else
                if (firstLetterIsUpper && !haveUpperAfterFirst)
                    if (haveLowerAfterFirst) // written like Name - first letter is upper, rest is lower
                        todo = VARIANT_TO_TRY__AS_IS | VARIANT_TO_TRY__ALL_LOWER;
                    else
                        todo = VARIANT_TO_TRY__AS_IS | VARIANT_TO_TRY__ALL_LOWER;
                else // first letter is lower case
                if (!firstLetterIsUpper && !haveUpperAfterFirst)
                    if (strict)
                        todo = VARIANT_TO_TRY__AS_IS;
                    else
                        todo = VARIANT_TO_TRY__FIRST_UPPER | VARIANT_TO_TRY__AS_IS;
                else { // first lowercase and upper case after it
                    if (strict)
                        todo = VARIANT_TO_TRY__AS_IS;
                    else
                        todo = VARIANT_TO_TRY__ALL_LOWER | VARIANT_TO_TRY__AS_IS;
                }

                switch (GetLanguageCode())
                {
                    // French, only when not strict: a word containing "oe" in any case gets two
                    // variants per case variant, the plain one and one with the ligature.
                    case MORPHO_LANGUAGE_FRENCH:
                        if (!strict)
                            for (i = 0; i < curlen - 1; i++)
                            {
                                final char ch1 = wordForm.values[i];
                                final char ch2 = wordForm.values[i + 1];
                                if ((ch1 == 'o' || ch1 == 'O') && (ch2 == 'e' || ch2 == 'E'))
                                {
                                    internalIndex2 = 2;
                                    internalIndex1 = 0;
                                }
                            }
                        break;
                    // The word is in the single-byte code: 0xE5 and 0xC5 are lower and upper 'е',
                    // 0xB8 and 0xA8 lower and upper 'ё'.
                    case MORPHO_LANGUAGE_RUSSIAN:
                    {
                        // variants with one 'е' replaced by 'ё' are generated only if the word has no 'ё'
                        int yo = 0, ye = 0;
                        for (i = 0; i < curlen; i++)
                        {
                            final char ch = wordForm.values[i];
                            if (ch == 0xB8 || ch == 0xA8)
                                yo++;
                            else if (ch == 0xE5 || ch == 0xC5)
                                ye++;
                        }
                        // yo <= 1 && yo != 1 holds only for yo == 0. With ye letters 'е', ye + 1
                        // variants are made: the unchanged word, then one per 'е' with just that
                        // letter turned into 'ё'; two 'е' give three variants.
                        if (yo <= 1 && yo != 1 && ye > 0)
                        {
                            internalIndex1 = 0;
                            internalIndex2 = ye + 1;
                        }
                        break;
                    }
                    // Spanish, only when not strict: if no vowel is accented, one variant is made
                    // per plain vowel with only that vowel accented, after the unchanged word.
                    case MORPHO_LANGUAGE_SPANISH:
                    {
                        if (strict) break;
                        int yo = 0, ye = 0;
                        for (i = 0; i < curlen; i++)
                        {
                            final char ch = wordForm.values[i];
                            if ("\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa".indexOf(ch) > -1)
                                yo++;
                            else if ("AaEeIiOoUu".indexOf(ch) > -1)
                                ye++;
                        }
                        if (yo <= 1 && yo != 1 && ye > 0)
                        {
                            internalIndex1 = 0;
                            internalIndex2 = ye + 1;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // wordLen is set last, so an early return above leaves the iterator empty.
                wordLen = curlen;
            }
        }

        @Override
        public boolean hasMoreElements() {
            return (wordLen != 0) && (todo != 0);
        }

        @Override
        public Object nextElement() {
            final CString outBuf = new CString(wordForm.values.length);

            int current_variant = 0;
            // The lowest pending case bit is produced; it is cleared only after all language
            // variants for it were returned, so each case variant is repeated internalIndex2 times
            // when language variants exist.
            if ((todo&VARIANT_TO_TRY__AS_IS)!=0)
                current_variant = VARIANT_TO_TRY__AS_IS;
            else if ((todo&VARIANT_TO_TRY__ALL_LOWER)!=0)
                current_variant = VARIANT_TO_TRY__ALL_LOWER;
            else if ((todo&VARIANT_TO_TRY__FIRST_UPPER)!=0)
                current_variant = VARIANT_TO_TRY__FIRST_UPPER;

            switch (current_variant)
            {
                case VARIANT_TO_TRY__AS_IS:
                {
                    int i;
                    for (i = 0; i < wordLen; i++)
                        outBuf.values[i] = wordForm.values[i];
                    outBuf.values[i] = 0;
                    break;
                }
                case VARIANT_TO_TRY__ALL_LOWER:
                {
                    int i;
                    for (i = 0; i < wordLen; i++)
                        outBuf.values[i] = ToLower(wordForm.values[i]);
                    outBuf.values[i] = 0;
                    break;
                }
                case VARIANT_TO_TRY__FIRST_UPPER:
                {
                    int i;
                    outBuf.values[0] = ToUpper(wordForm.values[0]);
                    for (i = 1; i < wordLen; i++)
                        outBuf.values[i] = ToLower(wordForm.values[i]);
                    outBuf.values[i] = 0;
                    break;
                }
                default:
                    break;
            }

            // language specific spelling variants
            switch (GetLanguageCode()) {
                // At internalIndex1 1 every "oe" pair is folded into one ligature code, 0x9C for
                // lower-case "oe" and 0x8C for every other mix, which shortens the word; index 0
                // leaves it unchanged.
                case MORPHO_LANGUAGE_FRENCH:
                    if (internalIndex2 > 0) {
                        if (internalIndex1 != 0) {
                            int j = 0;
                            int i = 0;
                            while (i < wordLen) {
                                final char ch1 = outBuf.values[i];
                                final char ch2 = outBuf.values[i + 1];
                                final char OE = 0x8C; final char oe = 0x9C;
                                if ((ch1 == 'o' || ch1 == 'O') && (ch2 == 'e' || ch2 == 'E')) {
                                    outBuf.values[j++] = ch1 == 'o' && ch2 == 'e' ? oe : OE;
                                    i += 2;
                                } else {
                                    outBuf.values[j++] = outBuf.values[i++];
                                }
                            }
                            outBuf.values[j] = 0;
                        }
                        internalIndex1++;
                    }
                    break;
                // Index k above 0 turns the k-th 'е' of either case into 'ё' of the same case.
                case MORPHO_LANGUAGE_RUSSIAN:
                    if (internalIndex2 > 0) {
                        if (internalIndex1 != 0) {
                            int count = 0;
                            for (int i = 0; i < wordLen; i++) {
                                if (outBuf.values[i] == 0xE5 || outBuf.values[i] == 0xC5)
                                    if (++count == internalIndex1) {
                                        if (outBuf.values[i] == 0xE5)
                                            outBuf.values[i] = 0xB8;
                                        else
                                            outBuf.values[i] = 0xA8;
                                        break;
                                    }
                            }
                        }
                        internalIndex1++;
                    }
                    break;
                // Index k above 0 replaces the k-th plain vowel with the char at the same index of
                // the accented string, which keeps its case.
                case MORPHO_LANGUAGE_SPANISH:
                    if (internalIndex2 > 0) {
                        if (internalIndex1 != 0) {
                            int count = 0;
                            for (int i = 0; i < wordLen; i++) {
                                final String srcChars = "AaEeIiOoUu";
                                final int p = srcChars.indexOf(outBuf.values[i]);
                                if (p > -1) {
                                    if (++count == internalIndex1) {
                                        outBuf.values[i] = "\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa".charAt(p);
                                        break;
                                    }
                                }
                            }
                        }
                        internalIndex1++;
                    }
                    break;
                default:
                    break;
            }

            if (internalIndex2 == 0 || internalIndex1 == internalIndex2) {
                todo &= ~current_variant;
                internalIndex1 = 0;
            }
            return outBuf;
        }
    }

    /**
     * Unpacks one OneCallParameters record into plain fields once, so the rule loop in
     * nextBaseForm() does not decode it on every use; the ruleset itself is resolved only on first
     * request.
     */
    class MyOneCallParameters {
        private MorphoInflectionRulesSet ruleset;
        CString precondition;
        CString rule;
        char pre_last;
        boolean onlyOneVariant;
        int rule_len;
        boolean matchPrevious;
        MorphoInflectionRule rulesetPtr;

        public MyOneCallParameters(final OneCallParameters param) {
            // precondition and rule are resolved through the heap into views on the shared text.
            this.precondition = new CString((CString)heap.resolveReference((CReference)param.getValue(OneCallParameters.FIELD_PRECONDITION)));
            this.rule = new CString((CString)heap.resolveReference((CReference)param.getValue(OneCallParameters.FIELD_RULE)));
            // pre_last 0 lets any character precede the word's last one; otherwise it must equal
            // the word's second-to-last character (see nextBaseForm()).
            this.pre_last = (char)((CInteger)param.getValue(OneCallParameters.FIELD_PRE_LAST)).intValue();
            this.onlyOneVariant = ((CInteger)param.getValue(OneCallParameters.FIELD_ONLY_ONE_VARIANT)).intValue() != 0;
            // rule_len gives the rule's length, since restoreWord() reads only that many rule
            // characters.
            this.rule_len = ((CInteger)param.getValue(OneCallParameters.FIELD_RULE_LEN)).intValue();
            this.matchPrevious = ((CInteger)param.getValue(OneCallParameters.FIELD_MATCH_PREVIOUS)).intValue() != 0;
            this.rulesetPtr = (MorphoInflectionRule)param.getValue(OneCallParameters.FIELD_RULESET);
        }

        /**
         * Resolved on first use and kept, since it is needed only when precondition checking is
         * requested.
         */
        MorphoInflectionRulesSet getRuleset() {
            if (ruleset == null) {
                ruleset = (MorphoInflectionRulesSet)heap.resolveReference(rulesetPtr);
            }
            return ruleset;
        }
    }

    /**
     * Перебор базовых форм, восстановленных из словоформы по правилам,
     * выбранным по последнему символу слова
     */
    class BaseFormIterator
    {
        /**
         * Размер кэша наборов правил, найденных для базовой формы
         */
        public static final int RULES_CACHE_SIZE = 5;

        /**
         * Максимально возможное число одновременно
         * находимых разных буквенных вариантов поиска
         */
        public static final int MAX_SIMULTANEOUS_FORMS = 10;

        /**
         * Максимальное число сохраняемых найденных базовых форм
         */
        public static final int MAX_SAVED_FORMS = 20;

        /**
         * Word form in single-byte code; nextBaseForm() returns false at once when it is empty.
         */
        private CString word_form;
        /**
         * Position slots for precondition matching, sized from the header's longest precondition.
         */
        private Buffer posBuf;
        /**
         * Option index used in every "[a,b,...]" group of the restored form; it persists between
         * calls so the next call resumes with the next option of the same rule.
         */
        private int pass;
        private char last_char;
        private char pre_last_char;

        /**
         * The rule currently tried, null once call_param_enum is exhausted.
         */
        private MyOneCallParameters call_param;
        private Enumeration call_param_enum;
        private int flags;

        // variables that are needed for merging with word rules
        private boolean afterRecursion;
        /**
         * simultaneousForms and their rulesets are pending forms handed out first by
         * nextBaseForm() while afterRecursion is set; curFormAfterRecursion is the next one to
         * hand out.
         */
        private int simultaneousFormsNumber;
        private int curFormAfterRecursion;

        private boolean langSpecificTrialsDone;

        /**
         * foundForms and foundFormsRulesets remember the forms returned so far, up to
         * MAX_SAVED_FORMS.
         */
        private int foundFormsNumber;
        private boolean areCoincidences;
        private char[] foundFormsBuf;
        private char[] simultaneousFormsBuf;
        private CString foundForms[];
        private CString simultaneousForms[];
        private MorphoInflectionRule foundFormsRulesets[];
        private MorphoInflectionRule simultaneousFormsRulesets[];

        /**
         * For an empty word only word_form and posBuf are set; nextBaseForm() then stops at its
         * empty check before touching the rest.
         */
        public BaseFormIterator(final CString wordForm, final int flags) {
            word_form = new CString(wordForm);
            final char[] wordFormPtr = word_form.values;
            posBuf = new Buffer(MAX_POS_BUF_SIZE);
            int length = word_form.length();
            if (length != 0) {
                pass = 0;
                last_char = wordFormPtr[length - 1];
                pre_last_char = length>1?wordFormPtr[length-2]:0;
                // Only rules indexed under the word's last character are tried, and
                // nextCallParam() loads the first one.
                call_param_enum = lastCharMap.rules(last_char);
                nextCallParam();
                this.flags = flags;
                afterRecursion = false;
                simultaneousFormsNumber = 0;
                curFormAfterRecursion = 0;
                langSpecificTrialsDone = false;
                foundFormsNumber = 0;
                areCoincidences = false;
                // Each char array has room for 20 frames of 100 chars; initBuffers() points one
                // CString at the start of each frame.
                foundFormsBuf = new char[20 * 100];
                simultaneousFormsBuf = new char[20 * 100];
                foundForms = new CString[MAX_SAVED_FORMS];
                simultaneousForms = new CString[MAX_SIMULTANEOUS_FORMS];
                initBuffers(foundFormsBuf, foundForms);
                initBuffers(simultaneousFormsBuf, simultaneousForms);
                foundFormsRulesets = new MorphoInflectionRule[MAX_SAVED_FORMS];
                simultaneousFormsRulesets = new MorphoInflectionRule[MAX_SIMULTANEOUS_FORMS];
            }
        }


        /**
         * Метод для выделения буферов формы. Создает объект типа CString - аналог указателя на текстовый буфер
         *
         * @param buf - исходный буфер, который нужно разбить на кадры
         * @param cbufs - список, нового созданные кадры для формы
         */
        private void initBuffers(char[] buf, CString[] cbufs)
        {
            // Frame i starts at offset i * 100 of the shared array.
            for (int i = 0; i < cbufs.length; i++)
                cbufs[i] = new CString(buf, i * 100);
        }

        /**
         * Records a returned form and a copy of its ruleset reference; once MAX_SAVED_FORMS are
         * stored, further forms are dropped and -1 is returned.
         */
        int saveFoundForm(final String form, final MorphoInflectionRule rs) {
            return saveFoundForm(form.toCharArray(), rs);
        }

        int saveFoundForm(final char form[], final MorphoInflectionRule rs) {
            if (foundFormsNumber >= MAX_SAVED_FORMS)
                return -1;
            foundForms[foundFormsNumber].copy(new CString(form, 0));
            foundFormsRulesets[foundFormsNumber++] = new MorphoInflectionRule(rs);
            return 0;
        }

        int saveFoundForm(final CString form, final MorphoInflectionRule rs) {
            if (foundFormsNumber >= MAX_SAVED_FORMS)
                return -1;
            foundForms[foundFormsNumber].copy(form);
            foundFormsRulesets[foundFormsNumber++] = new MorphoInflectionRule(rs);
            return 0;
        }


        private boolean hasNextCallParam() {
            return call_param_enum.hasMoreElements();
        }

        /**
         * Advances call_param to the next rule for the last character, or to null when none is
         * left, which ends the search in nextBaseForm().
         */
        private MyOneCallParameters nextCallParam()
        {
            if (hasNextCallParam())
                call_param = new MyOneCallParameters((OneCallParameters)call_param_enum.nextElement());
            else
                call_param = null;
            return call_param;
        }

    /**
     * Writes the next accepted base form into baseFormBuf and its ruleset into rulesetPtr,
     * returning false when all rules are used up. For the current rule it restores the base form
     * with restoreWord(), expands "[...]" alternatives one pass at a time, and accepts a candidate
     * only if it passes the checks that flags request; call_param and pass let the next call
     * continue where this one stopped.
     */
    boolean nextBaseForm(final CString baseFormBuf, final MorphoInflectionRule rulesetPtr) throws IOException
    {
        if (word_form.values[0] == 0) return false;

        // return the forms remaining after recursion first
        if (afterRecursion && (curFormAfterRecursion < MAX_SIMULTANEOUS_FORMS))
        {
            // Pending forms are handed out first: a form is returned and recorded only when no
            // found form shares its text or its ruleset, and the pending list is cleared once
            // curFormAfterRecursion reaches simultaneousFormsNumber.
            boolean coincedences = false, shouldReturn = false;

            for (;; )
            {
                for (int i = 0; i < foundFormsNumber; i++)
                {
                    if (coincedences ||
                            (foundForms[i].strCmp(simultaneousForms[curFormAfterRecursion]) == 0)) coincedences = true;
                    if (coincedences ||
                            foundFormsRulesets[i].equals(simultaneousFormsRulesets[curFormAfterRecursion])) coincedences = true;
                }

                areCoincidences = areCoincidences || coincedences;

                if (!coincedences)
                {
                    baseFormBuf.copy(simultaneousForms[curFormAfterRecursion]);
                    rulesetPtr.setReferenceValue(simultaneousFormsRulesets[curFormAfterRecursion].getReferenceValue());
                    saveFoundForm(baseFormBuf, rulesetPtr);
                    shouldReturn = true;
                }

                curFormAfterRecursion++;
                if (curFormAfterRecursion >= simultaneousFormsNumber)
                {
                    afterRecursion = false;
                    curFormAfterRecursion = 0;
                    simultaneousFormsNumber = 0;
                }
                else
                    if (coincedences) continue;
                if (shouldReturn)
                    return true;
                break;
            }
        }

        // begin usual processing
        boolean wordWasRestored = false;
        // Counts the rejected passes of the last restored rule; the matchPrevious test below reads
        // it.
        int passesCount=0; // to avoid endless loops

        // buf2 writes into the same array as baseFormBuf; since its index j never gets ahead of
        // the read index i, the expanded form overwrites the bracketed one in place.
        final CString buf2 = new CString(baseFormBuf);

        // savedRuleset caches up to RULES_CACHE_SIZE rulesets the dictionary lists for the current
        // restored form. savedRulesetNum is -1 when the cache is not valid, 0 when the lookup gave
        // no ruleset, and the entry count otherwise; a fresh restoration resets it to -1.
        int savedRulesetNum = -1;
        final MorphoInflectionRule savedRuleset[] = new MorphoInflectionRule[RULES_CACHE_SIZE];


        while (call_param != null) // restore the basic form using the current rule
        {
            // The inner if takes the first else: when the pre-last character fits, the word is
            // restored unless the previous rule restored it, this rule has matchPrevious and
            // exactly one pass ran, in which case baseFormBuf is reused as restored; when it does
            // not fit, the second else marks the word not restored.
            if (call_param.pre_last == 0 || call_param.pre_last == pre_last_char)
                if (wordWasRestored && call_param.matchPrevious && passesCount==1) ; // do nothing,
                    // skip restoration, the word was restored by the previous rule
            else {
                // restoreWord() gets a new view of baseFormBuf, so it writes the base form into
                // baseFormBuf's array from its current position.
                if (restoreWord(
                        word_form,
                        call_param.precondition,
                        call_param.rule,
                        call_param.rule_len,
                        new CString(baseFormBuf),
                        call_param.onlyOneVariant))
                {
                    wordWasRestored = true;
                    savedRulesetNum = -1;
                }
                else
                    wordWasRestored = false;
            }
            else
                wordWasRestored = false;

            // The rule is dropped when it restored nothing, or when it reused a form that the
            // dictionary has no rulesets for while only dictionary words are wanted.
            if (!wordWasRestored || (savedRulesetNum == 0 && (flags & M_BASEFORMS_ONLY_DICTIONARY_WORDS) != 0))
            {
                call_param = nextCallParam();
                pass = 0;
                continue;
            }

            boolean morePasses = true;
            passesCount = 0;

            // Each pass builds one expansion of the "[...]" groups and checks it; the loop repeats
            // while some group still has an option after index pass.
            while (morePasses)
            {
                int i = 0, j = 0;
                morePasses = false; // если здесь встречается символ продолжения поиска, менять на true
                boolean everythin_is_ok = true;

                // take the variant number 'pass' of every [a,b,...] group
                while (baseFormBuf.values[i] != 0)
                {
                    // Option number pass of each group is taken: toSkip commas are passed, the
                    // option is copied, and a comma after it means more options remain. "ab[c,d]e"
                    // gives "abce" with morePasses at pass 0 and "abde" with no more passes at
                    // pass 1.
                    if (baseFormBuf.values[i] == '[')
                    {
                        i++; // пропускаем открывающую [
                        int toSkip = pass;
                        while (toSkip != 0)
                        {
                            if (baseFormBuf.values[i] == ',')
                                toSkip--;
                            i++;
                        }
                        while (baseFormBuf.values[i] != 0
                                && baseFormBuf.values[i] != ','
                                && baseFormBuf.values[i] != ']')
                            buf2.values[j++] = baseFormBuf.values[i++];
                        if (baseFormBuf.values[i] == ',')
                            morePasses = true;

                        // пропускаем до закрывающей
                        while (baseFormBuf.values[i] != 0 && baseFormBuf.values[i] != ']')
                            i++;

                        if (baseFormBuf.values[i] == ']')
                            i++;
                    }
                    else
                        buf2.values[j++] = baseFormBuf.values[i++];
                }
                buf2.values[j] = 0;

                // The expanded form must match the precondition of the rule's own ruleset; closed
                // '!' preconditions are allowed here.
                if ((flags & M_BASEFORMS_SHOULD_MATCH_PRECONDITION) != 0 && !isRuleApplyable(new CString(baseFormBuf),
                        call_param.getRuleset(), posBuf.ptr(0), M_RULE_TOPMOST_PRECONDITION | M_RULE_CLOSED_RULE_IS_OK))
                    everythin_is_ok = false;

                if (everythin_is_ok && (flags & M_BASEFORMS_USE_DICTIONARY) != 0)
                {
                    // With a valid cache the ruleset is looked up in it instead of querying the
                    // dictionary.
                    if (savedRulesetNum > 0)
                    {
                        int k = 0;
                        for (; k != savedRulesetNum; k++)
                            if (savedRuleset[k].equals(call_param.rulesetPtr)) break;
                        if (k >= savedRulesetNum)
                            everythin_is_ok = false;
                    }
                    else
                    {
                        // The dictionary lookup yields the rulesets the form is listed under, and
                        // a null element ends the list; the form passes only if the current rule's
                        // ruleset is among them.
                        final Enumeration rulesetsIter = words.searchWord(baseFormBuf.toString());
                        if (rulesetsIter.hasMoreElements())
                        {
                            boolean rulesetMatch = false;
                            savedRulesetNum = 0;
                            while (rulesetsIter.hasMoreElements())
                            {
                                final MorphoInflectionRule rulePtr = (MorphoInflectionRule)rulesetsIter.nextElement();
                                if (rulePtr == null)
                                    break;
                                if (savedRulesetNum < RULES_CACHE_SIZE)
                                    savedRuleset[savedRulesetNum++] = rulePtr;

                                if (rulePtr.equals(call_param.rulesetPtr))
                                    rulesetMatch = true;
                            }
                            // At RULES_CACHE_SIZE entries or more the cache may be incomplete, so
                            // it is marked invalid and the next check queries the dictionary
                            // again.
                            if (savedRulesetNum >= RULES_CACHE_SIZE) savedRulesetNum = -1;
                            if (!rulesetMatch) everythin_is_ok = false;
                        } else {
                            // A form missing from the dictionary is rejected only when
                            // M_BASEFORMS_ONLY_DICTIONARY_WORDS is set.
                            savedRulesetNum = 0;
                            if ((flags & M_BASEFORMS_ONLY_DICTIONARY_WORDS) != 0) everythin_is_ok = false;
                        }
                    }
                }

                if (everythin_is_ok)
                {
                    if (rulesetPtr != null)
                        rulesetPtr.setReferenceValue(call_param.rulesetPtr.getReferenceValue());
                    // The position is saved for the next call: with options left the same rule is
                    // tried again at the next pass, otherwise the next rule starts at pass 0.
                    if (morePasses) pass++; else {
                        nextCallParam();
                        pass = 0;
                    }
                    // The returned form is recorded in foundForms, where the pending-form check
                    // above compares against it.
                    saveFoundForm(baseFormBuf, rulesetPtr);
                    return true;
                }

                if (morePasses)
                {
                    // The in-place expansion overwrote the bracketed form, so the rule is restored
                    // again before the next pass, and the cache is dropped because the next
                    // expansion is a different form.
                    restoreWord(word_form, call_param.precondition, call_param.rule, call_param.rule_len, new CString(baseFormBuf), call_param.onlyOneVariant);
                    savedRulesetNum = -1; // invalidate rule cache
                }

                pass++; passesCount++;
            }

            // All passes of this rule were rejected, so the next rule is tried from pass 0.
            nextCallParam();
            pass = 0;
        }

        return false;
    }
}
}
