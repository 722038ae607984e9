package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;

import java.io.IOException;

/**
 * Renders the runs of an entry that the decoder sends (a START with the headword, a CONTINUE for each run, a FINISH)
 * as an HTML page, and keeps the plain text of it. The translation that last finished a page becomes
 * ClientState.primaryTranslation, which the screens, providers and services read after the lookup.
 * It also keeps the engine's registration data through RegistrationService.
 */
public class Translation implements sldTranslatorListener {

    protected StringBuffer sourceText = new StringBuffer();
    private StringBuffer output = new StringBuffer();
    private final Context context;
    /**
     * Kept across entries, unlike the output: style indexes stay stable and appendCss writes every
     * style met so far.
     */
    private final Cache styles = new Cache();
    private TranslationUtils.TableProvider tables = new TranslationUtils.TableProvider();
    private ITranslationProgress progress;
    private Dictionary dictionary;

    public Translation(Context context) {
        this.context = context;
    }

    // The dictionary of the entry shown: the launcher's one for the current item.
    protected Dictionary currentDictionary() {
        Launcher launcher = ((EvriVoApplication) context.getApplicationContext()).getLauncher();
        WordItem item = ClientState.getCurrentItem();
        return (item != null) ? launcher.dictionaryFor(item) : launcher.getDictionary();
    }

    @Override
    public boolean translate(sldInfo info, sldTree tree, char[] text, int state, int count) {
        TranslationBlock block = new TranslationBlock(text, tree);
        // Interning swaps in the shared equal style, so indexOf finds its class number.
        block.style = (TranslationBlock.Style) styles.intern(block.style);
        switch (state) {
            case sldConst.DECODE_TRANSLATION_START:
            case sldConst.DECODE_INFO_START:
                // START resets the page, the plain text and the tables; progress.begin runs before
                // setCount.
                beginOutput();
                if (progress != null)
                    progress.setCount(count);
                // Taken at START from the current item; every run of the entry links through it.
                dictionary = currentDictionary();
                appendHeader(output, true);
                output.append("<div class=\"hw\">");
                appendRun(block, tree);
                output.append("</div>\n");
                // The plain text starts with the headword on a line of its own.
                sourceText.append('\n');
                break;
            case sldConst.DECODE_TRANSLATION_CONTINUE:
                appendRun(block, tree);
                break;
            case sldConst.DECODE_TRANSLATION_FINISH:
                // The CSS comes last because the styles are known only after all runs.
                appendCss(output);
                output.append("</body></html>");
                // From here on this translation is ClientState.primaryTranslation.
                endOutput();
                break;
        }
        // Always true; every state is accepted.
        return true;
    }

    private void appendRun(TranslationBlock block, sldTree tree) {
        String text = new String(block.chars);
        String link = null;
        // Without a dictionary no run gets a link.
        switch (dictionary == null ? 0 : tree.getLinkType()) {
            case 1:
                // Example: dictionary 5, language 1 and the text "casa a" give
                // dict:/5?lang=1#casa%20a.
                link = "dict:/" + dictionary.getDictId() + (tree.getLanguage() == 1 ? "?lang=1#" : "#") + Uri.encode(text);
                break;
            case 2:
                // A language-1 sound is looked up in the pair dictionary when there is one.
                Dictionary target = (tree.getLanguage() == 1 && dictionary.hasPairDictionary())
                        ? dictionary.toPairDictionary() : dictionary;
                int soundId = -1;
                try {
                    soundId = target.getSoundId(text);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With no sound found the run stays plain text.
                if (soundId != -1)
                    link = "sound:/" + target.getDictId() + "?id=" + soundId;
                break;
            case 3:
                // Images and tables write their own markup and are not wrapped in a span.
                appendImage(text);
                return;
            case 4:
                appendTable(text);
                return;
            case 5:
                link = text;
                break;
        }
        // Class sN comes from the style's place in the cache; phonetic runs also get ph, which
        // PhoneticRenderer styles.
        output.append("<span class=\"s").append(styles.indexOf(block.style))
              .append(tree.getLanguage() == sldConst.DECODER_LANGUAGE_PHONETIC ? " ph\">" : "\">");
        // The link is HTML-encoded for the attribute.
        if (link != null)
            output.append("<a href=\"").append(TextUtils.htmlEncode(link)).append("\">");
        // Line breaks inside a run become <br>.
        output.append(TextUtils.htmlEncode(text).replace("\n", "<br>"));
        output.append(link != null ? "</a></span>" : "</span>");
        sourceText.append(text);
    }

    // The run names a META resource of the dictionary (e.g. PICT1), served by its ResourceServer.
    private void appendImage(String name) {
        IResourceProvider provider = dictionary.getResourceProvider();
        // Without a resource provider the image is left out; its name never reaches the plain
        // text.
        if (provider != null) {
            Uri uri = ResourceServer.getServer(provider).publish(name, name);
            output.append("<a href=\"image://").append(uri.getEncodedAuthority()).append(uri.getEncodedPath())
                  .append("\"><img src=\"").append(uri).append("\"></a>");
        }
    }

    // The table's text (rows by '\n', cells by '\t') stays in sourceText, from currentOffset to the offset kept under it.
    private void appendTable(String text) {
        // The table starts on a line of its own in the plain text.
        if (sourceText.length() > 0 && sourceText.charAt(sourceText.length() - 1) != '\n')
            sourceText.append('\n');
        TranslationUtils.Table table = new TranslationUtils.Table(sourceText.length());
        sourceText.append(text);
        // Example: after "head\n" (5 chars), the table "a\tb\nc\td" takes offsets 5 to 12, and a
        // newline follows it.
        table.addEntry(table.currentOffset, sourceText.length());
        sourceText.append('\n');
        // The id goes into the table:/ link and is what renderTable takes.
        String id = tables.register(table);
        output.append("<a href=\"table:/").append(id).append("\">").append(renderTable(id)).append("</a>");
    }

    public final String renderTable(String id) {
        TranslationUtils.Table table = tables.tablesById.get(id);
        // An unknown id, such as one from a page since replaced, renders as nothing.
        if (table == null)
            return "";
        StringBuffer html = new StringBuffer("<table border=\"1\">");
        // beginOutput replaces the tables together with sourceText, so the offsets always refer to
        // the current page.
        String rows = sourceText.substring(table.currentOffset, table.entries.get(table.currentOffset));
        for (String row : rows.split("\n")) {
            html.append("<tr>");
            // Cells are HTML-encoded; an empty row still gives one empty cell.
            for (String cell : row.split("\t"))
                html.append("<td>").append(TextUtils.htmlEncode(cell)).append("</td>");
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    // A word that has no article of its own is shown as itself.
    public final String renderWord(WordItem item) {
        // HTML-encoded so the word's characters cannot form markup.
        return TextUtils.htmlEncode(item.getText());
    }

    protected final void beginOutput() {
        output = new StringBuffer();
        sourceText = new StringBuffer();
        tables = new TranslationUtils.TableProvider();
        if (progress != null)
            progress.begin();
    }

    protected final StringBuffer getOutput() {
        return output;
    }

    protected final void endOutput() {
        ClientState.primaryTranslation = this;
        if (progress != null)
            progress.finish();
    }

    // openBody: the body starts after the head.
    protected final void appendHeader(StringBuffer out, boolean openBody) {
        // The meta tag has the page read as UTF-8.
        out.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>\n");
        if (openBody)
            out.append("<body>\n");
    }

    // The styles met so far, as classes s0, s1, ... (Cache keeps one of each), and the phonetic class.
    protected final void appendCss(StringBuffer out) {
        out.append("<style type=\"text/css\">\n");
        PhoneticRenderer.appendCss(out);
        for (int i = 0; i < styles.objects.size(); i++)
            out.append(".s").append(i).append(' ').append(styles.objects.get(i)).append('\n');
        out.append("</style>\n");
    }

    protected final Context getContext() {
        return context;
    }

    public final void setProgressListener(ITranslationProgress progress) {
        this.progress = progress;
    }

    // The plain text of the page.
    public final CharSequence getText() {
        return sourceText.toString();
    }

    public final String getHtml() {
        return output.toString();
    }

    @Override
    public final boolean getRegistrationData(int dictId, int[] data) {
        // Registration data is keyed by dictId through RegistrationService over the app's
        // preferences.
        return RegistrationService.getInstance(Start.getPrefs(context)).get(dictId, data);
    }

    @Override
    public final void saveRegistrationData(int dictId, int[] data) {
        RegistrationService.getInstance(Start.getPrefs(context)).put(dictId, data, false);
    }
}
