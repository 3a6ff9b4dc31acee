package com.raltalix.qsapp.model.effect;

import com.google.gson.annotations.SerializedName;
import com.raltalix.qsapp.model.EffectRes;

import java.util.List;

/**
 * An effect category and its resources.
 */
public class Categorie {
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_icon")
    private String categoryIcon;
    private String orderby;
    private List<EffectRes> resources;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public List<EffectRes> getResources() {
        return resources;
    }
}
