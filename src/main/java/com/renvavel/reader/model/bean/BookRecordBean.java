package com.renvavel.reader.model.bean;

/**
 * The chapter (index into the book's chapter list) last read in a book.
 */
public class BookRecordBean {

    private String bookId;
    private int chapter;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }
}
