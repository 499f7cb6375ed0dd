/*
 * Represents one product type node in a tree: its ID, name and parent ID, plus a list of child
 * nodes of the same class, so a hierarchy of any depth can be built.
 */
package com.zennelio.appliance.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品类型（含下级类型列表）
 */

public class ProductTypeModel {
    private String mProductTypeID;// 类别ID
    private String mProductTypeName;// 类型名称
    private String mProductTypeParentID;// 上一级ID

    /**
     * Starts as an empty list, so getChildList returns null only after setChildList(null). The
     * getter hands out this same list, so adding to it changes this node's children.
     */
    private List<ProductTypeModel> childList = new ArrayList<ProductTypeModel>();
    public String getmProductTypeID() {
        return mProductTypeID;
    }

    public void setmProductTypeID(String mProductTypeID) {
        this.mProductTypeID = mProductTypeID;
    }

    public String getmProductTypeName() {
        return mProductTypeName;
    }

    public void setmProductTypeName(String mProductTypeName) {
        this.mProductTypeName = mProductTypeName;
    }

    public String getmProductTypeParentID() {
        return mProductTypeParentID;
    }

    public void setmProductTypeParentID(String mProductTypeParentID) {
        this.mProductTypeParentID = mProductTypeParentID;
    }

    public List<ProductTypeModel> getChildList() {
        return childList;
    }

    public void setChildList(List<ProductTypeModel> childList) {
        this.childList = childList;
    }
}
