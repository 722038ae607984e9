/*
 * Stand-in for the content provider of the family's flash cards app (com.paragon.all_flash, another app), with
 * the authority com.paragon.all_flash.FlashCardsDB that WrappersActionDB derives from the app's package. It keeps
 * the cards in a real SQLite table, cards, with the columns WrappersActionDB reads: content://<authority>/cards/<id>
 * gives one card, content://<authority>/rawQuery runs the SQL passed as the selection, and an insert into
 * content://<authority>/cards adds a card (FlashCardsActivity, on INSERT).
 */
package com.paragon.all_flash;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FlashCardsDB extends ContentProvider {
    public static final String AUTHORITY = "com.paragon.all_flash.FlashCardsDB";
    public static final Uri CARDS = Uri.parse("content://" + AUTHORITY + "/cards");
    public static final Uri RAW_QUERY = Uri.parse("content://" + AUTHORITY + "/rawQuery");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "flash_cards.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table cards (_id integer primary key autoincrement, expression text,"
                        + " expression_uri text, expression_sound_uri text, definition text, definition_uri text,"
                        + " definition_sound_uri text, created integer, factId integer, ease real, type integer,"
                        + " due integer, due_cram real, answerAgain integer, answerBad integer, answerGood integer,"
                        + " answerEasy integer, lastAnswer integer, dueAnswer integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if ("rawQuery".equals(uri.getLastPathSegment())) {
            return db.rawQuery(selection, selectionArgs);
        }
        return db.query("cards", projection, "_id = " + ContentUris.parseId(uri), null, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(CARDS, helper.getWritableDatabase().insert("cards", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
