package com.jalratia.documentscanner;

/** One entry of the filter strip: its title and the filter number getBitMap renders. */
public class EffectsThumbnail {

    private final String title;
    final int filter;
    private boolean selected;

    public EffectsThumbnail(String title, int filter) {
        this.title = title;
        this.filter = filter;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
