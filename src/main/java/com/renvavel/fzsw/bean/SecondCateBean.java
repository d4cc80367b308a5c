package com.renvavel.fzsw.bean;

import java.util.List;

/**
 * One entry of the sub-category response as SecondCategoryActivity reads it: the sub-categories
 * of a top category.
 */
public class SecondCateBean {

    private List<CateBean> resourceList;

    public List<CateBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<CateBean> resourceList) {
        this.resourceList = resourceList;
    }
}
