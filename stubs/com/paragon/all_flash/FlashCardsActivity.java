/*
 * Stand-in for the activity of the family's flash cards app (com.paragon.all_flash, another app) that answers
 * com.paragon.all_flash.action.RUN (it shows the words of the cards) and com.paragon.all_flash.action.INSERT (it
 * adds the card the dictionary sends: extra "card" = {word, sound URI, entry URI, translation URI}, extra "sound"
 * whether the word has a sound) as a new card, due today, to its FlashCardsDB.
 */
package com.paragon.all_flash;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

public class FlashCardsActivity extends Activity {
    public static final String RUN = "com.paragon.all_flash.action.RUN";
    public static final String INSERT = "com.paragon.all_flash.action.INSERT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (INSERT.equals(getIntent().getAction())) {
            String[] card = getIntent().getStringArrayExtra("card");
            ContentValues values = new ContentValues();
            values.put("expression", card[0]);
            values.put("expression_sound_uri", getIntent().getBooleanExtra("sound", false) ? card[1] : null);
            values.put("expression_uri", card[2]);
            values.put("definition_uri", card[3]);
            values.put("created", System.currentTimeMillis());
            values.put("due", System.currentTimeMillis());
            values.put("ease", 0);
            values.put("type", 0);
            values.put("lastAnswer", 0);
            getContentResolver().insert(FlashCardsDB.CARDS, values);
            finish();
            return;
        }
        StringBuilder words = new StringBuilder();
        Cursor cursor = getContentResolver().query(FlashCardsDB.RAW_QUERY, null,
                "select expression from cards order by _id", null, null);
        while (cursor.moveToNext()) {
            words.append(cursor.getString(0)).append('\n');
        }
        cursor.close();
        TextView view = new TextView(this);
        view.setText(words);
        setContentView(view);
    }
}
