package com.ixleria.android.kooreader.events;

/**
 * Asks for the EPUB file at bookPath to be opened in KooReader.
 */
public class OpenBookEvent {

    private String bookPath;

    public OpenBookEvent(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookPath() {
        return bookPath;
    }
}
