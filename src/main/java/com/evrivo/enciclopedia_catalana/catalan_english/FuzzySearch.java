package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.ProgressDialog;
import android.widget.EditText;

/**
 * Finds the words near the typed one (fuzzy button) or matching a pattern with * and ? (wildcard button);
 * a tapped result opens its entry.
 */
public class FuzzySearch extends BaseActivity {
    static Dictionary dictionary;
    EditText searchInput;
    Adp adapter;
    Thread searchThread;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuzzy_search);
        launcher = ((EvriVoApplication) getApplication()).getLauncherFor(this);

        searchInput = (EditText) findViewById(R.id.search_input);
        new ClearTextButton(this, this, searchInput);
        SearchButtonClickListener searchListener = new SearchButtonClickListener(this);
        findViewById(R.id.button_fuzzy).setOnClickListener(searchListener);
        findViewById(R.id.button_wildcard).setOnClickListener(searchListener);

        // no results before the first search
        dictionary = null;
        adapter = new SearchHelper(this, this);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(new ResultItemClickListener(this));
        getListView().setOnKeyListener(new KeyInputListener(this));
    }

    static void startSearch(FuzzySearch search, String text, int viewId) {
        search.progressDialog = ProgressDialog.show(search, null, search.getString(R.string.searching), true, true,
                new SearchCancelListener(search));
        search.searchThread = new Thread(new SearchTask(search, search.launcher.getDictionary(), text,
                viewId == R.id.button_fuzzy));
        search.searchThread.start();
    }

    // On the UI thread when a search ends; the result is null when the search failed or was cancelled.
    final void showResults(Dictionary result) {
        if (result != null) {
            dictionary = result;
            adapter.notifyDataSetChanged();
            getListView().setSelection(0);
        }
        progressDialog.dismiss();
    }
}
