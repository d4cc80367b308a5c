/*
 * A plain data holder for one home-feed section: id, type, two titles, a cover, the bannerShow and
 * contentShow values, and the section's item list. It has only getters and setters, with no checks
 * or defaults beyond Java's own, so each String and the list stay null until set.
 */
package com.renvavel.fzsw.bean;

import java.util.List;

/**
 * One section of a home column feed; commentType picks how RcHomeListAdapter draws it.
 */
public class AppCommentBean {

    private String id;
    private String commentType;
    private String advocateTitle;
    private String assistantTitle;
    private String coverImg;
    private String bannerShow;
    /**
     * The only primitive field, so it reads 0, not null, when never set.
     */
    private int contentShow;
    /**
     * The section's entries; null rather than empty until a list is set, and the getter returns
     * this same list, not a copy.
     */
    private List<AppCommentItemBean> appCommentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getAdvocateTitle() {
        return advocateTitle;
    }

    public void setAdvocateTitle(String advocateTitle) {
        this.advocateTitle = advocateTitle;
    }

    public String getAssistantTitle() {
        return assistantTitle;
    }

    public void setAssistantTitle(String assistantTitle) {
        this.assistantTitle = assistantTitle;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getBannerShow() {
        return bannerShow;
    }

    public void setBannerShow(String bannerShow) {
        this.bannerShow = bannerShow;
    }

    public int getContentShow() {
        return contentShow;
    }

    public void setContentShow(int contentShow) {
        this.contentShow = contentShow;
    }

    public List<AppCommentItemBean> getAppCommentList() {
        return appCommentList;
    }

    public void setAppCommentList(List<AppCommentItemBean> appCommentList) {
        this.appCommentList = appCommentList;
    }
}
