package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.adapter.TextAdapter;

/**
 * One line of a paragraph, shifted right by offset (indentation or alignment) from the
 * paragraph's x.
 */
public class ParagraphLine {
    private String text;
    private int offset;

    public ParagraphLine(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

    /**
     * Moves by the offset, shows the text, moves back and steps to the next line with T*.
     */
    public String getText() {
        return offset + " 0 Td\r\n(" + TextAdapter.checkText(text) + ") Tj\r\n" + (-offset) + " 0 Td\r\nT*\r\n";
    }
}
