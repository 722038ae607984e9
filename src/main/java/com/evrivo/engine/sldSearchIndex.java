package com.evrivo.engine;

/**
* Quick access index over a sorted set of words, searched by word or by index.
*<p>Each record holds: int index; int shift; int high shift word; text.
* The number of entries for each word is read from a separate bit stream.</p>
*/
public class sldSearchIndex implements IQuickAccess
{
    /**Size of one record in bytes.*/
    private static final int SIZE_OF = 28;

    private sldResource res;
    private int count, offset;
    private sldStream countData;
    private int countRecordSize;
    private sldStr stringHandler;

    /**
     * Opens the search index: loads the quick access table and opens the stream containing the amounts of entries for the words in this index.
     * @param prc opened sldPRC containing the resources
     * @param header dictionary header information
     * @param aStr instance of string handling class
     * @exception sldExceptionResource
     */
    @Override
    public void open(sldPRC prc, sldHeader header, sldStr aStr) throws sldExceptionResource
    {
        res = new sldResource();
        prc.getResource(res, "Iqat", 0);
        count = HexUtils.readInt(res.data, 0);
        // The table begins with a 4-byte record count, and records start at byte 4.
        offset = 4;
        countData = new sldStream();
        countData.open(prc, "Icnt");
        countRecordSize = header.getSearchIndexCountSize();
		stringHandler = aStr;
    }

    public int getCount(int index) throws sldExceptionResource
    {
        // Bit offset example: countRecordSize 12 and index 5 give bit 60.
        int bit = countRecordSize*index;
        countData.goTo(bit);
        return countData.getData(countRecordSize);
    }

	private int compare(Object o, QAData ref)
	{
		// A null key or record yields -1, steering the search toward lower records.
		int result = -1;
		if (o != null && ref != null) {
			if (o.getClass().isArray()) {
				char[] buf = new char[ref.Text.length];
				stringHandler.split(ref.Text, buf, null);
				result = stringHandler.strWCMP((char[])o, buf);
			} else {
				result = ((Integer)o).intValue() - ref.Index;
			}
		}
		return result;
	}

    private int exactCmp(char[] a, QAData ref) {
        char[] buf = new char[ref.Text.length];
        stringHandler.split(ref.Text, buf, null);
        return stringHandler.strWCmp(a, buf);
    }

    @Override
    public QAData getQAByIndex(int index)
    {
        // A boxed Integer makes compare() match by Index; a char array matches by text.
        return getQAImpl(new Integer(index));
    }

    @Override
    public QAData getQAByText(char[] text)
    {
    	return getQAImpl(text);
    }

    private QAData readQAData(int index, QAData ref, boolean full)
    {
        // Record layout: Index at 0, Shift at 4, ShiftHW at 8, and text in the last 16 of the 28
        // bytes. ref.Text must be large enough for the decoded string.
        ref.Index = HexUtils.readInt(res.data, offset + index * SIZE_OF);
        ref.Shift = HexUtils.readInt(res.data, offset + index * SIZE_OF + 4);
        ref.ShiftHW = HexUtils.readInt(res.data, offset + index * SIZE_OF + 8);
        String text = HexUtils.readUnicodeString(res.data, offset + index*SIZE_OF + 12, 16);
        text.getChars(0, text.length(), ref.Text, 0);
        if (full) {
            if (ref.Index>=0) {
    	        getSICount(ref);
            	// Shift is reduced by this word's own count; next() adds the count back before
            	// reading the following one.
            	ref.Shift -= ref.Count;
        	}
        }
        return ref;
    }
    private void getSICount(QAData ref) {
        int bit = ref.Index*countRecordSize;
        try {
            countData.goTo(bit);
            ref.Count = countData.getData(countRecordSize);
        } catch(sldExceptionResource exc) {
            exc.printStackTrace();
            // Stream failures surface unchecked, so next() declares no checked exception.
            throw new IllegalArgumentException();
        }
    }
    public QAData next(QAData ref) {
        ref.Index++;
        ref.Shift += ref.Count;
        getSICount(ref);
        return ref;
    }

	private QAData getQAImpl(Object o)
	{
		int numitems = count, min = 0;
		QAData ref = new QAData();
		
		// Halving keeps min at the last record not above the key and stops with one candidate
		// left.
		while (numitems > 1) {
			int probe = numitems / 2;
			ref = readQAData(min + probe, ref, false);
			int compare = compare(o, ref);
			if (compare > 0)
			{
				min += probe;
				numitems -= probe;
			}
			else if (compare < 0)
			{
				numitems = probe;
			}
			else
			{
				min += probe;
                // A text equal under strWCMP but not under strWCmp steps back one record.
                if (o.getClass().isArray() && min > 0 && exactCmp((char[])o, ref)!=0) {
                    min--;
                }
				break;
			}
		}

        ref = readQAData(min, ref, true);
        // The returned Index is one below the stored record, since next() increments it before
        // reading a count.
        ref.Index--;

		return ref;
	}
}
