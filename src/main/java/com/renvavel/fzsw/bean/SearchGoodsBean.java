/*
 * Carries one search hit as plain properties: an id, name, authors, summary, cover address and
 * numeric type, each set and read through a matching getter and setter with no checks, parsing or
 * defaults beyond Java's own.
 */
package com.renvavel.fzsw.bean;

/**
 * One hit of the online book search; bookType is a number (14 video, 15/17 audio, else book).
 */
public class SearchGoodsBean {

    private String bookId;
    private String bookName;
    private String bookAuthors;
    private String bookSummary;
    private String coverUrl;
    /**
     * Left unset this stays 0, which falls in the book case of the numbering above, not video or
     * audio.
     */
    private int bookType;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getBookSummary() {
        return bookSummary;
    }

    public void setBookSummary(String bookSummary) {
        this.bookSummary = bookSummary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
