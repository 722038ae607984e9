/*
 * Supplies the rows of a dictionary-choice list. Row 0 is a header line, and each following row is
 * the name of one dictionary info entry. The header text is fixed at construction from the
 * publisher string and the device locale. Rows are drawn as large black single-line text views and
 * are recycled through ItemViewHolder tags.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.engine.sldExceptionResource;

import java.util.Locale;

final class DictionaryChoiceAdapter extends BaseAdapter {
    final Start start;
    private Context context;
    private LayoutInflater inflater;
    private Dictionary dictionary;
    private String headerText;
    private int count;

    public DictionaryChoiceAdapter(Start start, Context context, Dictionary dictionary) {
        this.start = start;
        this.context = context;
        this.dictionary = dictionary;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adds one row for the header, so with 3 info entries the list has 4 rows and entry k sits
        // at position k+1.
        count = this.dictionary.getInfoCount() + 1;
        boolean useSoftwareInfo = false;
        String publisher = this.start.getString(R.string.publisher);
        // The literal header replaces the localized ChooseDictionary text for two publisher values
        // only when the default language is German, and for a third publisher always.
        if (publisher.equals("Alpha Press") || publisher.equals("Beta Press")) {
            if (Locale.getDefault().getLanguage().equals("de"))
                useSoftwareInfo = true;
        }
        if (publisher.equals("Gamma Press"))
            useSoftwareInfo = true;
        if (useSoftwareInfo)
            headerText = "Software-Info";
        else
            headerText = this.start.getString(R.string.ChooseDictionary);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        String result = null;
        if (position == 0) {
            result = this.headerText;
        } else {
            try {
                // Shifts by one to skip the header. If the name lookup throws, the error is
                // printed and null is returned, so that row shows no text.
                result = this.dictionary.getInfoName(position - 1).toString();
            } catch (sldExceptionResource e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String s = (String) getItem(position);

        View view = null;
        ItemViewHolder viewHolder = null;
        // A recycled row already carries its holder in its tag, so inflation and findViewById run
        // only for new rows.
        if (convertView == null) {
            view = this.inflater.inflate(android.R.layout.simple_list_item_1, null);
            viewHolder = new ItemViewHolder(this, (TextView) view.findViewById(android.R.id.text1));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }

        // Styling is reapplied on every bind because a recycled view may have come from any row.
        viewHolder.textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        viewHolder.textView.setText(s);
        viewHolder.textView.setTypeface(Utils.getTypeface(context));
        viewHolder.textView.setTextColor(Color.BLACK);

        return view;
    }

}
