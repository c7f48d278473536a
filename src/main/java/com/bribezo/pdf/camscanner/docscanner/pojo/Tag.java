/*
 * Pairs a tag's text with an int colour, both fixed at construction.
 */
package com.bribezo.pdf.camscanner.docscanner.pojo;

/**
 * A tag title with its colour.
 */
public class Tag {
    private final String text;
    private final int color;

    public Tag(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }
}
