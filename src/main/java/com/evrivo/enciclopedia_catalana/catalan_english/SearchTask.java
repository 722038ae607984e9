/*
 * Runs one search of the FuzzySearch screen on its own thread. It calls fuzzyMatch for the fuzzy
 * button and regexFilter on the pattern otherwise.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class SearchTask implements Runnable {
    final FuzzySearch search;
    final Dictionary dictionary;
    final String text;
    final boolean fuzzy;

    SearchTask(FuzzySearch search, Dictionary dictionary, String text, boolean fuzzy) {
        this.search = search;
        this.dictionary = dictionary;
        this.text = text;
        this.fuzzy = fuzzy;
    }

    @Override
    public final void run() {
        Dictionary result = null;
        try {
            result = fuzzy ? dictionary.fuzzyMatch(text, 0) : dictionary.regexFilter(text);
        } catch (Exception e) {
            // an interrupted filter (the search was cancelled) ends here too
            e.printStackTrace();
        }
        // An interrupted thread posts nothing, so a cancelled search does not replace the list.
        if (!Thread.currentThread().isInterrupted())
            search.runOnUiThread(new SearchCompleteTask(search, result));
    }
}
