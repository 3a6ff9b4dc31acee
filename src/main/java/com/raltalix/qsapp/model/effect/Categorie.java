/*
 * Holds an effect category read by Gson. The SerializedName annotations map the JSON keys
 * category_id, category_name and category_icon onto the fields, while orderby and resources keep
 * their own names. equals and hashCode use the four descriptive fields but not resources. So two
 * categories with the same header but different resource lists count as equal.
 */
package com.raltalix.qsapp.model.effect;

import com.google.gson.annotations.SerializedName;
import com.raltalix.qsapp.model.EffectRes;

import java.util.List;
import java.util.Objects;

/**
 * An effect category and its resources. Two are equal when their id, name, icon and order are, so
 * EffectUI can group the effect rows by category.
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

    /**
     * Returns the stored list itself, so a caller's changes reach this category. It is null when
     * the JSON had no resources key.
     */
    public List<EffectRes> getResources() {
        return resources;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Categorie)) {
            return false;
        }
        Categorie other = (Categorie) o;
        // Objects.equals treats two nulls as equal, so categories that lack the same fields still
        // match.
        return Objects.equals(categoryId, other.categoryId) && Objects.equals(categoryName, other.categoryName)
                && Objects.equals(categoryIcon, other.categoryIcon) && Objects.equals(orderby, other.orderby);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal categories always hash alike. For example,
        // id "1", name "A", a null icon and orderby "2" give the same hash wherever they appear.
        return Objects.hash(categoryId, categoryName, categoryIcon, orderby);
    }
}
