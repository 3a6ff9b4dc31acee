/*
 * Holds the effect catalogue version and its category list. There are no setters, and the getter
 * returns the stored list itself.
 */
package com.raltalix.qsapp.model.effect;

import java.util.List;

/**
 * The effect catalogue and its version.
 */
public class Categories {
    private String version;
    private List<Categorie> categories;

    public String getVersion() {
        return version;
    }

    public List<Categorie> getCategories() {
        return categories;
    }
}
