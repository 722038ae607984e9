package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.ListActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the entries opened before, latest first (History keeps them oldest first); a tapped one opens again.
 */
public class HistoryActivity extends ListActivity {
    private Launcher launcher;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = ((EvriVoApplication) getApplication()).getLauncherFor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // built again on each return, as an entry opened from here changes the history
        History history = launcher.getHistory();
        ArrayList words = new ArrayList();
        for (int i = 0; i < history.size(); i++) {
            words.add(history.get(history.size() - 1 - i).getText());
        }
        setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, words));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        History history = launcher.getHistory();
        Utils.openWordItem(this, history.get(history.size() - 1 - position));
    }
}
