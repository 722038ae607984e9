/*
 * Posted by SearchTask through runOnUiThread, so that showResults, which touches views, runs on
 * the UI thread.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class SearchCompleteTask implements Runnable {
    final FuzzySearch search;
    final Dictionary result;

    SearchCompleteTask(FuzzySearch search, Dictionary result) {
        this.search = search;
        this.result = result;
    }

    @Override
    public final void run() {
        search.showResults(result);
    }
}
