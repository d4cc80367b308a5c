/*
 * Carries one book or goods item as a serializable record: catalogue metadata, a download state
 * code, reading and purchase fields, counters kept as strings, related comment items and a list of
 * ClassifyData categories. Besides plain getters and setters, it defines equality and hashing by
 * id. Lists and sets therefore treat two records with the same id, both null included, as the same
 * item. The nested ClassifyData holds a category id and name pair. toString prints most fields for
 * logging.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {
    /**
     * Fixed version id that Java serialization compares when reading a stored record back;
     * changing it makes records written under the old value fail to read.
     */
    private static final long serialVersionUID = 1L;
    public static final int DOWNLOADING = 0;// 下载中
    public static final int DOWNLOAD_SUCCESS = 1;// 下载完成
    public static final int DOWNLOAD_UN = 2;// 没有下载
    public static final int CONNECT_ERROR = -2;// 网络错误
    /**
     * Public and preset to DOWNLOADING, not DOWNLOAD_UN, so a new record reads as downloading
     * until a caller assigns one of the four codes; it has no getter or setter.
     */
    public int state = DOWNLOADING;
    /**
     * ISBN
     */
    private String ISBN;
    /**
     * author
     */
    private String author;
    /**
     * coverImg
     */
    private String coverImg;
    /**
     * fileUrl
     */
    private String fileUrl;
    /**
     * id
     */
    private String id;
    /**
     * name
     */
    private String name;
    /**
     * publisher
     */
    private String publisher;
    /**
     * space1
     */
    private String space1;
    /**
     * summary
     */
    private String summary;
    /**
     * type
     */
    private String type;

    private List<AppCommentItemBean> relatedList;
    /**
     * A plain long with no unit fixed in this class; it stays 0 until set.
     */
    private long readTime;
    private List<ClassifyData> classifications;
    /**
     * progress (string, optional): 阅读进度 ,
     * sfgm (integer, optional): 是否购买 0 已经购买 1,免费体验 ,
     */
    private String progress;
    /**
     * Preset to 1, which the comment above lists as free trial, so a record not yet told otherwise
     * counts as not bought.
     */
    private int sfgm = 1;
    /**
     * Counts are kept as strings, so callers must parse them before doing arithmetic, and they
     * read null when the value was never set.
     */
    private String commentCount;
    private String favoriteCount;
    private String readCount;
    /**
     * 点赞数量
     */
    private String startNum;
    private String bookType;
    private String catName;
    private String isAddShelf;

    private String wordCount;

    /**
     * Download progress is a string here, unlike the numeric progress fields of CataLogBean;
     * nothing in this class updates it.
     */
    private String mDownloadProgress;// 下载进度

    private String playOrder;// 已购买顺序
    /**
     * downLoadNum, bookcase and orderType are plain ints that default to 0, and none of them takes
     * part in equality.
     */
    private int downLoadNum;
    private int bookcase;

    private int orderType;
    private String shareUrl;

    @Override
    public boolean equals(Object obj) {
        // Compares only id, so two records that differ in every other field are equal when their
        // ids match.
        GoodsBean other = (GoodsBean) obj;
        // A null id matches only another record whose id is also null, which keeps this in line
        // with hashCode returning 0 for a null id.
        if (id == null) {
            return other.getId() == null;
        } else {
            return id.equals(other.getId());
        }
    }

    @Override
    public int hashCode() {
        // Follows equals: records with the same id, null included, hash alike.
        return id == null ? 0 : id.hashCode();
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSpace1() {
        return space1;
    }

    public void setSpace1(String space1) {
        this.space1 = space1;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<ClassifyData> getClassifications() {
        return classifications;
    }

    public void setClassifications(List<ClassifyData> classifications) {
        this.classifications = classifications;
    }

    public int getSfgm() {
        return sfgm;
    }

    public void setSfgm(int sfgm) {
        this.sfgm = sfgm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public List<AppCommentItemBean> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<AppCommentItemBean> relatedList) {
        this.relatedList = relatedList;
    }

    /**
     * Category pair attached to a book through classifications; it defines no equality of its own,
     * so two instances are equal only when they are the same object.
     */
    public static class ClassifyData implements Serializable{
        /**
         * colId (string, optional): 分类ID ,
         * colName (string, optional): 分类名称
         */
        private String colId;
        private String colName;

        public String getColId() {
            return colId;
        }

        public void setColId(String colId) {
            this.colId = colId;
        }

        public String getColName() {
            return colName;
        }

        public void setColName(String colName) {
            this.colName = colName;
        }
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getStartNum() {
        return startNum;
    }

    public void setStartNum(String startNum) {
        this.startNum = startNum;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getIsAddShelf() {
        return isAddShelf;
    }

    public void setIsAddShelf(String isAddShelf) {
        this.isAddShelf = isAddShelf;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getmDownloadProgress() {
        return mDownloadProgress;
    }

    public void setmDownloadProgress(String mDownloadProgress) {
        this.mDownloadProgress = mDownloadProgress;
    }

    public String getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(String playOrder) {
        this.playOrder = playOrder;
    }

    public int getDownLoadNum() {
        return downLoadNum;
    }

    public void setDownLoadNum(int downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

    public int getBookcase() {
        return bookcase;
    }

    public void setBookcase(int bookcase) {
        this.bookcase = bookcase;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String toString() {
        // Leaves out downLoadNum, bookcase, orderType and shareUrl; the two lists print through
        // their elements' own toString.
        return "GoodsBean{" +
                "state=" + state +
                ", ISBN='" + ISBN + '\'' +
                ", author='" + author + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", space1='" + space1 + '\'' +
                ", summary='" + summary + '\'' +
                ", type='" + type + '\'' +
                ", relatedList=" + relatedList +
                ", readTime=" + readTime +
                ", classifications=" + classifications +
                ", progress='" + progress + '\'' +
                ", sfgm=" + sfgm +
                ", commentCount='" + commentCount + '\'' +
                ", favoriteCount='" + favoriteCount + '\'' +
                ", readCount='" + readCount + '\'' +
                ", startNum='" + startNum + '\'' +
                ", bookType='" + bookType + '\'' +
                ", catName='" + catName + '\'' +
                ", isAddShelf='" + isAddShelf + '\'' +
                ", wordCount='" + wordCount + '\'' +
                ", mDownloadProgress='" + mDownloadProgress + '\'' +
                ", playOrder='" + playOrder + '\'' +
                '}';
    }
}
