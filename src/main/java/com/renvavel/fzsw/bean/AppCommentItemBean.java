/*
 * Holds one list entry's raw fields, all as Strings: id, name, cover, summary, author, bookType,
 * category name, headType and icon. Being Serializable with only String fields, a whole entry can
 * travel in an Intent or Bundle as a Serializable extra. No serialVersionUID is declared, so Java
 * derives one from the class shape and any field change alters it.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;

/**
 * One book, audio or video entry of a list (home sections, categories, history, related books).
 */
public class AppCommentItemBean implements Serializable {

    /**
     * Every field defaults to null and each setter stores its value as given, with no check or
     * trimming.
     */
    private String resourceId;
    private String resourceName;
    private String resourceCover;
    private String resourceSummary;
    private String resourceAuthor;
    /**
     * A String, so compare it with equals; == on strings tests identity, not content.
     */
    private String bookType;
    private String catName;
    private String headType;
    private String resourceIcon;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceCover() {
        return resourceCover;
    }

    public void setResourceCover(String resourceCover) {
        this.resourceCover = resourceCover;
    }

    public String getResourceSummary() {
        return resourceSummary;
    }

    public void setResourceSummary(String resourceSummary) {
        this.resourceSummary = resourceSummary;
    }

    public String getResourceAuthor() {
        return resourceAuthor;
    }

    public void setResourceAuthor(String resourceAuthor) {
        this.resourceAuthor = resourceAuthor;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public String getResourceIcon() {
        return resourceIcon;
    }

    public void setResourceIcon(String resourceIcon) {
        this.resourceIcon = resourceIcon;
    }
}
