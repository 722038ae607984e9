package com.evrivo.enciclopedia_catalana.catalan_english;

import android.widget.TextView;

// The title bar of the word list: the header (the result title) and the direction in use.
public class TitleWindow {
    private Start start;
    private TextView titleView;
    private TextView directionView;

    public TitleWindow(Start start) {
        this.start = start;
        titleView = (TextView) start.findViewById(R.id.title_window);
        directionView = (TextView) start.findViewById(R.id.direction);
    }

    public final TextView getTitleWindow() {
        return titleView;
    }

    public final void update(String title) {
        titleView.setText(title);
    }

    public final void refresh() {
        directionView.setText(start.getDirection().getShortCode());
    }
}
