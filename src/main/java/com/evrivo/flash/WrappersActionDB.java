/*
 * Reads flashcard data from another app's content provider and picks cards to study. A singleton
 * created by init holds the ContentResolver that every static query uses, so init must run before
 * any count or pick method. Counts and card-id lookups go out as raw SQL through a raw-query URI
 * and come back as one long. Each pick method counts the matching cards, selects one id at a
 * random offset below that count, and then loads that card's full row into a CardFact through the
 * card URI.
 */
package com.evrivo.flash;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class WrappersActionDB {

	/**
	 * Projection used by loadCard; readEntryItem relies on each side having "<name>", "<name>_uri"
	 * and "<name>_sound_uri" columns in this naming pattern.
	 */
	public static final String[] CARD_COLUMNS = {
			BaseColumns._ID,
			"expression",
			"expression_uri",
			"expression_sound_uri",
			"definition",
			"definition_uri",
			"definition_sound_uri",
			"created",
			"factId",
			"ease",
			"type",
			"due",
			"due_cram",
			"answerAgain",
			"answerBad",
			"answerGood",
			"answerEasy",
			"lastAnswer",
			"dueAnswer"
	};

    public static final  String[] TAG_FACT_COLUMNS = {
			BaseColumns._ID,
			"tag_id",
			"fact_id"
	};

	public static final String[] NAME_COLUMNS = {
			BaseColumns._ID,
			"name"
	};

    public static final  String[] LAST_TEST_COLUMNS = {
			BaseColumns._ID,
			"lastTest"
	};
	
	/**
	 * Set once by init and read by every static query; it stays null until init has run.
	 */
	private static WrappersActionDB instance ;
	private ContextWrapper context;
	private ContentResolver resolver;

    private static HashSet CARD_COLUMN_SET= new HashSet(Arrays.asList(CARD_COLUMNS));
	
	private WrappersActionDB(ContextWrapper context){
		this.context = context;
		this.resolver = this.context.getContentResolver();
	}

	/**
	 * Counts every row of cards, with no dictionary or due-date filter.
	 */
	public synchronized static long countCards() {
		return queryCount("select count(*) from cards");
	}
	
	 /**
	  * Returns the first column of the first row, or 0 when the cursor is null, empty or throws
	  * while reading; the cursor is closed in every case, so callers must not use it afterwards.
	  */
	 private static long readSingleLong(Cursor c) {
	        try {
	            if (c != null && c.getCount() > 0) {
	                c.moveToFirst();
	                return c.getLong(0);
	            }
	            return 0L;
	        } catch (Exception e) {
	            return 0L;
	        } finally {
	            if (c != null) {
	                c.close();
	            }
	        }
	    }
	
	private static Uri parseUri(String uriStr) {
        return uriStr == null ? null : Uri.parse(uriStr);
    }
	
	/**
	 * When the text column is null, the item is built from the parsed "_uri" column plus the sound
	 * URI; otherwise it is built from the text plus the sound URI. For "definition" it reads
	 * definition, definition_uri and definition_sound_uri.
	 */
	private static CardFact.EntryItem readEntryItem(Cursor cursor,
            String entryItemTagName) {
        String textField = readString(cursor, entryItemTagName);
        return textField == null ? new CardFact.EntryItem(parseUri(readString(cursor, entryItemTagName + "_uri")),
                parseUri(readString(cursor, entryItemTagName + "_sound_uri")))
                : new CardFact.EntryItem(
                        textField,
                        parseUri(readString(cursor, entryItemTagName + "_sound_uri")));
    }
	
	/**
	 * Loads one card by id from the cards content URI and reads only the first row; returns null
	 * when the query throws, yields no cursor or matches no row.
	 */
	private static CardFact loadCard(long cardId) {
        Uri cardUri = ContentUris.withAppendedId(FlashCardsDB.CardsDB.contentUri, cardId);
        Cursor cursor = null;
        
        try {
           
            // A provider exception is dropped here, which leaves cursor null so the method falls
            // through to return null.
            cursor = instance.resolver.query(cardUri, CARD_COLUMNS, null, null, null);
        } catch (Exception e) {
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            final CardFact card = new CardFact();
            // factId is read as a long straight from its column index, unlike the other fields,
            // which use the typed helpers.
            card.factId = cursor.getLong(cursor.getColumnIndex("factId"));
            card.front = readEntryItem(cursor, "expression");
            card.back =  readEntryItem(cursor, "definition");
            card.ease = readFloat(cursor, "ease");
            card.type = readInt(cursor, "type");
            card.due = readFloat(cursor, "due");
            card.dueCram = readFloat(cursor, "due_cram");
            card.answerAgain = readInt(cursor, "answerAgain");
            card.answerBad = readInt(cursor, "answerBad");
            card.answerGood = readInt(cursor, "answerGood");
            card.answerEasy = readInt(cursor, "answerEasy");
            card.lastAnswer = readInt(cursor, "lastAnswer");
            card.dueAnswer = readInt(cursor, "dueAnswer");
            cursor.close();
            
            return card;
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }

	/**
	 * Counts new cards (ease 0, type 0) that are due by the end of today, meaning due is above 0
	 * and at most getEndOfDayMillis. Their definition_uri must contain dictId, or pairDictId when
	 * it is not 0. A pairDictId of 0 leaves out the second LIKE, so only dictId is matched. Both
	 * ids are matched as text with LIKE '%id%'.
	 */
	public static Long countDueNewCards(int dictId, int pairDictId) {
        return queryCount(
        		"select count(*) from cards where due <="+getEndOfDayMillis()
        		+" and due > 0 and ease = 0 and type = 0 "
        		+ "and (definition_uri like '%"+dictId+"%'"+
        		(pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")");
    }
	
	/**
	 * Returns the package of the first activity answering the RUN action intent with
	 * ".FlashCardsDB" appended, for example package p gives "p.FlashCardsDB"; returns null when no
	 * activity matches.
	 */
	public static String getAuthority(Context context) {
		Intent intent = new Intent("com.paragon.all_flash.action.RUN");
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			ResolveInfo resolveInfo = list.get(0);
			String pkg = resolveInfo.activityInfo.packageName;
			return pkg + ".FlashCardsDB";
		}
		return null;
	}
	
	/**
	 * Only the first call creates the singleton, and later calls keep that first context;
	 * FlashCardsDB.CardsDB.init still runs with the new context on every call.
	 */
	public static synchronized void init(ContextWrapper ctx) {
		
		if(instance == null){
			instance = new WrappersActionDB(ctx);
		}
		FlashCardsDB.CardsDB.init(ctx);
	}
	
	/**
	 * Adds the milliseconds left until local midnight to the current time. At 18:00:00,
	 * curInSeconds is 64800, so 86400000 - 64800000 = 21600000 ms (6 hours) is added. The
	 * milliseconds of the current second are kept, so the result can fall up to 999 ms past
	 * midnight.
	 */
	private static long getEndOfDayMillis() {
		long result = System.currentTimeMillis();

        final Calendar cal = Calendar.getInstance();
        int curInSeconds = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
        result += (1000 * 24 * 60 * 60 - 1000 * curInSeconds);
		return result;
	}
	/**
	 * Passes rawQuery as the selection against the raw-query URI with no projection and returns
	 * its first long, or 0 on a null cursor or read error; this requires init to have run.
	 */
	private static long queryCount(String rawQuery) {

		Cursor cursor =instance.resolver.query(FlashCardsDB.CardsDB.rawQueryUri, null, rawQuery, null, null);
		return readSingleLong(cursor);
    }
	
	/**
	 * Uses the same filter as countDueNewCards. SQLite's "LIMIT offset, count" form skips
	 * abs(random()) % count rows and takes one, so with count 5 the offset is 0 to 4.
	 */
	public static CardFact pickRandomDueCard(int dictId, int pairDictId) {
		long count = countDueNewCards(dictId, pairDictId);
		if (count == 0) return null; // an empty deck: no card (a random offset % 0 fails in SQLite)
        final StringBuilder builder = new StringBuilder();

        builder.append("select " + BaseColumns._ID + " from ")
                .append("(select * from cards cards ")
                .append("where due <="+getEndOfDayMillis()
                		+" and due > 0 and ease = 0 and type = 0 "
                		+ "and (definition_uri like '%"+dictId+"%'"+
                		(pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")"
                		+")").append(" limit (abs(random()) % ")
                .append(count).append("),1");
        // The id comes back through queryCount, which reads the first column of the first row
        // whatever it holds.
        return loadCard(queryCount(builder.toString()));
	}
	

	/**
	 * getColumnIndex gives -1 for a name that is not in the cursor, so each field read by these
	 * helpers must be in the query's projection.
	 */
	private static String readString(Cursor cursor, String fieldName) {
        return cursor.getString(cursor.getColumnIndex(fieldName));
    }
	
	private static int readInt(Cursor cursor, String fieldName) {
		return cursor.getInt(cursor.getColumnIndex(fieldName));
    }
	
	/**
	 * Uses the same dictionary and due-today filter as countDueNewCards, but selects cards whose
	 * lastAnswer is below 3 instead of ease 0.
	 */
	public static long countDueLearningCards(int dictId, int pairDictId) {
        return queryCount(
        		"select count(*) from cards where due <="+getEndOfDayMillis()
        		+" and due > 0 and lastAnswer < 3 and type = 0 "
        		+ "and (definition_uri like '%"+dictId+"%'"+
                (pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")");
    }
	
	private static float readFloat(Cursor cursor, String fieldName) {
		return cursor.getFloat(cursor.getColumnIndex(fieldName));
    }
	
	/**
	 * The filter here repeats countDueLearningCards and must stay in step with it so the random
	 * offset stays below the number of matching rows.
	 */
	public static CardFact pickRandomDueLearningCard(int dictId, int pairDictId) {
		long count = countDueLearningCards(dictId, pairDictId);
		if (count == 0) return null;
        final StringBuilder builder = new StringBuilder();

        builder.append("select " + BaseColumns._ID + " from ")
                .append("(select * from cards cards ")
                .append("where due <="+getEndOfDayMillis()
                		+" and due > 0 and lastAnswer < 3 and type = 0 "
                		+ "and (definition_uri like '%"+dictId+"%'"+
                		(pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")"
                		+")").append(" limit (abs(random()) % ")
                .append(count).append("),1");
        return loadCard(queryCount(builder.toString()));
    }

	/**
	 * Counts new cards (ease 0, type 0) for the dictionary pair with no due-date limit.
	 */
	public static Long countNewCards(int dictId, int pairDictId) {
		return queryCount("select count(*) from cards where ease = 0 and type = 0 and (definition_uri like '%"+dictId+"%'"
				+ (pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")");
	}

	/**
	 * Random pick among countNewCards' matches; returns null when there are none.
	 */
	public static CardFact pickRandomNewCard(int dictId, int pairDictId) {
		 long count = countNewCards(dictId, pairDictId);
		 if (count == 0) return null;
	        final StringBuilder builder = new StringBuilder();
	        builder.append("select "+BaseColumns._ID+" from ")
	               .append("(select * from cards cards ")
	               .append("where ease = 0 and type = 0 and (definition_uri like '%"+dictId+"%'" + (pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "")+"))")
	               .append(" limit (abs(random()) % ").append(count).append("),1");
	        return loadCard(queryCount(builder.toString()));
	}
	/**
	 * Counts cards with lastAnswer below 3 and type 0 for the dictionary pair, whatever their due
	 * date.
	 */
	public static long countLearningCards(int dictId, int pairDictId) {
	return	queryCount("select count(*) from cards where lastAnswer < 3 and type = 0 and (definition_uri like '%"+dictId+"%'"+
                (pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "") + ")");
	}

	/**
	 * Random pick among countLearningCards' matches, built the same way as pickRandomDueCard.
	 */
	public static CardFact pickRandomLearningCard(int dictId, int pairDictId) {
		 long count = countLearningCards(dictId, pairDictId);
		 if (count == 0) return null;
	        final StringBuilder builder = new StringBuilder();
	        builder.append("select "+BaseColumns._ID+" from ")
	               .append("(select * from cards cards ")
	               .append("where lastAnswer < 3 and type = 0 and (definition_uri like '%"+dictId+"%'"+
	                       (pairDictId != 0 ? " or definition_uri like '%"+pairDictId+"%'" : "" )+ "))")
	               .append(" limit (abs(random()) % ").append(count).append("),1");
	   
	        return loadCard(queryCount(builder.toString()));
	}

}
