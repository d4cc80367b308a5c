/*
 * Collects a book's id, title, author, cover and chapter list through setters only;
 * setBookChapters keeps the list it is given rather than a copy, so later edits to that list show
 * through.
 */
package com.renvavel.reader.model.bean;

import java.util.List;

/**
 * A book with its chapters, as the book page builds it.
 */
public class CollBookBean {

    private String _id;
    private String title;
    private String author;
    private String cover;
    private List<BookChapterBean> bookChapters;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
