/*
 * Pairs a fixed line of text with two ints, index and offset, whose meaning depends on which list
 * holds the paragraph.
 */
package com.torrimex.zhang.ishareyouenjoy;

/**
 * A line of text with the list it belongs to (a book, group or essay position) and its place there.
 */
public class TextParagraph {

    private final String text;
    public final int index;
    public final int offset;

    public TextParagraph(String text, int index, int offset) {
        this.text = text;
        this.index = index;
        this.offset = offset;
    }

    public String getText() {
        return text;
    }
}
