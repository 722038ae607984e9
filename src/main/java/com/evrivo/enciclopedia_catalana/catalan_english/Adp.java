/*
 * Abstract list adapter over a dictionary's word list that can splice one extra morphology row
 * into it. search asks the dictionary for a MorphoState; when the state has word forms but no
 * direct entry, the adapter keeps it. getCount then grows by one, and getItem serves the
 * morphology item at the state's wordIndex and shifts later positions back by one to reach the
 * plain word list. Subclasses supply the dictionary, the sound player, and the edit text whose
 * width sets the tab stop. clearSelection drops the extra row, and each change to the state
 * notifies observers.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

public abstract class Adp extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Last known count, returned while getDictionary() is null.
     */
    private int cachedCount;
    private Typeface typeface;

    public Adp(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount runs inside the constructor; if getDictionary() returns null at this point, the
        // cached count stays 0.
        cachedCount = getCount();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    /**
     * Non-null only while a morphology row is inserted; its wordIndex is that row's list position.
     */
    private MorphoState morphoState;

    private boolean hasState() {
        return morphoState != null;
    }

    protected abstract IPlaySound getSoundPlayer();

    /**
     * The state is replaced only for a non-empty form list with hasEntry false; otherwise any
     * previous state stays. Engine exceptions are printed and give false.
     */
    public final boolean search(String word) {
        boolean searched = false;
        try {
            MorphoState ms = getDictionary().getMorphoState(word);
            if (ms != null && ms.wordForms != null && ms.wordForms.length > 0 && !ms.hasEntry) {
                morphoState = ms;
                searched = true;
            }
            if (searched) {
                notifyDataSetChanged();
                return true;
            }

        } catch (sldExceptionResource sldExceptionResource) {
            sldExceptionResource.printStackTrace();
        } catch (sldExceptionInternal sldExceptionInternal) {
            sldExceptionInternal.printStackTrace();
        }
        return searched;

    }

    protected abstract Dictionary getDictionary();

    protected abstract EditText getEditText();

    public final int getSelectedPosition() {
        return morphoState != null ? morphoState.wordIndex : -1;
    }

    public final void clearSelection() {
        if (hasState()) {
            morphoState = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (getDictionary() == null) {
            count = cachedCount;
        } else {
            // The inserted row adds one to the dictionary's word count, and the result refreshes
            // the cache.
            count = getDictionary().getWordCount() + (morphoState != null ? 1 : 0);
            cachedCount = count;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // With the morphology row at 5, position 5 returns the morphology item, position 7 reads
        // dictionary item 6, and position 3 reads item 3 unchanged.
        if (hasState()) {
            int selectedPosition = getSelectedPosition();
            if (position == selectedPosition) {
                return getDictionary().getMorphoItem(position, morphoState);
            } else if (position > selectedPosition) {
                position--;
            }
        }
        return getDictionary().lookupItem(null, position, false);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderList viewHolder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item, null);
            viewHolder = new ViewHolderList(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolderList) view.getTag();
        }

        WordItem item = (WordItem) getItem(position);
        SpannableString ss = new SpannableString(item.getText());
        // The tab stop is two thirds of the edit text width, e.g. 300 px for a 450 px field,
        // applied to the whole text as a paragraph span.
        ss.setSpan(new TabStopSpan.Standard(getEditText().getWidth() * 2 / 3), 0, ss.length(), Spannable.SPAN_PARAGRAPH);
        viewHolder.textView.setText(ss);
        viewHolder.textView.setTypeface(typeface);
        // The holder's position field holds the sound id, not the list position. A value of -1
        // hides the play button and skips attaching the listener.
        viewHolder.position = item.getSoundId();

        viewHolder.actionButton.setVisibility(item.getSoundId() == -1 ? View.GONE : View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);

        int dictionaryId = getDictionary().dictId;
        IPlaySound soundPlayer = getSoundPlayer();

        if (-1 != viewHolder.position) {
            // A focusable child would keep the list row from receiving item clicks.
            viewHolder.actionButton.setFocusable(false);
            viewHolder.actionButton.setOnClickListener(new PlaySoundClickListener(viewHolder,
                                                                                  soundPlayer,
                                                                                  dictionaryId));
        }

        boolean hasIcon = item.getIcon() != null;
        viewHolder.iconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        // itemId holds the list position.
        viewHolder.itemId = position;
        return view;
    }
}
