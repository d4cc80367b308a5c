/*
 * Holds one catalog resource of a book as a serializable record: its descriptive strings, file
 * size both as text and as a byte count, local video path, ordering and play counters, and
 * download progress and state for the cached video. Callers fill each field through plain setters,
 * and apart from the defaults below no field is derived from another. Two entries count as equal,
 * and hash alike, when their resourceId strings are equal. Collections that dedupe or look up
 * entries therefore match them by resourceId alone, whatever their other fields hold.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;

public class CataLogBean implements Serializable {
    private String id;
    /**
     * Starts as "1" until a caller sets another play status.
     */
    private String coursePlayStatus = "1";
    private String bookId;
    private String resourceCover;
    private String resourceId;
    private String resourceName;
    private String resourceSummary;
    private String resourceType;
    private String resourceUrl;
    /**
     * Text form of the size, preset to "0M" so a display has a value before the real size is set;
     * it is never computed from fileSize.
     */
    private String fileSizeS = "0M";
    private long fileSize;
    /**
     * Amount of the video downloaded so far, kept apart from fileSize; nothing in this class keeps
     * the two in step.
     */
    private long videoDownSize;
    private String videoPath;
    private String bookType;
    private String timeLine;

    private String playProgress;
    private int mOrder;
    private int orderNumber;
    private int playCount;
    // 0 代表下载中 1代表下载完成 -1未开始(显示无缓存) -2网络异常
    public static  final int DOWNLOADING = 0;
    public static  final int DOWNLOAD_SUCCESS = 1;
    public static  final int NO_CACHE = -1;
    public static  final int  CONNECT_ERROR = -2;
    /**
     * A fresh entry starts as NO_CACHE, so it reads as not downloaded until a caller moves it to
     * DOWNLOADING, DOWNLOAD_SUCCESS or CONNECT_ERROR.
     */
    private int videoState = NO_CACHE;
    // 已下载的进度
    private double videoDownProgress;
    // 当前下载的百分比
    private double mCurrentRate = 0.0;
    /**
     * The accessors are named isSelected and setSelected, so bean-style tools see this as a
     * property called selected; it is false until set.
     */
    private boolean isSelected = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getResourceCover() {
        return resourceCover;
    }

    public void setResourceCover(String resourceCover) {
        this.resourceCover = resourceCover;
    }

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

    public String getResourceSummary() {
        return resourceSummary;
    }

    public void setResourceSummary(String resourceSummary) {
        this.resourceSummary = resourceSummary;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getCoursePlayStatus() {
        return coursePlayStatus;
    }

    public void setCoursePlayStatus(String coursePlayStatus) {
        this.coursePlayStatus = coursePlayStatus;
    }

    public String getFileSizeS() {
        return fileSizeS;
    }

    public void setFileSizeS(String fileSizeS) {
        this.fileSizeS = fileSizeS;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getVideoDownSize() {
        return videoDownSize;
    }

    public void setVideoDownSize(long videoDownSize) {
        this.videoDownSize = videoDownSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The accessors keep the m prefix of the field, so bean-style tools see the property as
     * mOrder; mOrder and orderNumber are separate fields with no link between them.
     */
    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public double getVideoDownProgress() {
        return videoDownProgress;
    }

    public void setVideoDownProgress(double videoDownProgress) {
        this.videoDownProgress = videoDownProgress;
    }

    public double getmCurrentRate() {
        return mCurrentRate;
    }

    public void setmCurrentRate(double mCurrentRate) {
        this.mCurrentRate = mCurrentRate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    @Override
    public String toString() {
        // Lists only part of the state: id, bookId, bookType, timeLine, playProgress, orderNumber
        // and playCount are left out.
        return "CataLogBean{" +
                "resourceCover='" + resourceCover + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resourceName='" + resourceName + '\'' +
                ", resourceSummary='" + resourceSummary + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", coursePlayStatus='" + coursePlayStatus + '\'' +
                ", fileSizeS='" + fileSizeS + '\'' +
                ", fileSize=" + fileSize +
                ", videoDownSize=" + videoDownSize +
                ", videoPath='" + videoPath + '\'' +
                ", mOrder=" + mOrder +
                ", videoState=" + videoState +
                ", videoDownProgress=" + videoDownProgress +
                ", mCurrentRate=" + mCurrentRate +
                ", isSelected=" + isSelected +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // CataLogBean, even with the same resourceId.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CataLogBean that = (CataLogBean) o;
        // Only resourceId decides equality, so two entries with different progress or download
        // state but the same resourceId are equal.
        return resourceId.equals(that.getResourceId());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal entries land in the same
        // hash bucket.
        return resourceId.hashCode();
    }
}
