/*
 * Describes one category node: id, name, type, cover, item count and, for a sub-category, a list
 * of ClassifyData children, plus a client-only selected flag. Serializable so a screen can hand
 * the whole node, children included, to another. Java serialization then needs every non-transient
 * field value to be serializable, so the children list's own class must be Serializable too, as
 * java.util.ArrayList is.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category (top category or sub-category). Passed between screens as a Serializable extra.
 */
public class CateBean implements Serializable {

    private String resourceId;
    private String resourceName;
    private String resourceType;
    private String resourceCover;
    /**
     * Primitive, so an unset count reads 0 rather than null.
     */
    private int resourceCount;
    /**
     * The children of a sub-category; the JSON key is spelled this way.
     */
    private List<ClassifyData> knowledgeKistsResourceList;
    /**
     * Client-side only: marks the chosen entry of a category list.
     */
    private boolean selected;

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

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceCover() {
        return resourceCover;
    }

    public void setResourceCover(String resourceCover) {
        this.resourceCover = resourceCover;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    /**
     * Returns the stored list itself, null if never set; changes made through it change this bean.
     */
    public List<ClassifyData> getKnowledgeKistsResourceList() {
        return knowledgeKistsResourceList;
    }

    public void setKnowledgeKistsResourceList(List<ClassifyData> knowledgeKistsResourceList) {
        this.knowledgeKistsResourceList = knowledgeKistsResourceList;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The field is not transient, so the flag is serialized with the bean and a receiving screen
     * sees it as the sender left it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A child of a sub-category. Static so it serializes without an outer CateBean instance.
     */
    public static class ClassifyData implements Serializable {
        /**
         * All four fields are Strings that stay null until set; the nested class is Serializable,
         * so children serialize inside their CateBean.
         */
        private String resourceId;
        private String resourceName;
        private String resourceType;
        private String resourceCover;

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

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setResourceCover(String resourceCover) {
            this.resourceCover = resourceCover;
        }
    }
}
