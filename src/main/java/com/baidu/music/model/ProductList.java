/*
 * Reads result.product from a JSON response and builds the products list from its detail array
 * with JSONHelper. It passes JSONHelper a Product holding the product's name, type and desc as the
 * second argument. calculateMemSize always reports 0.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品列表
 * 
 */
public class ProductList extends BaseObject {

    public List<com.baidu.music.model.Product> products;

    @Override
    public long calculateMemSize() {
        return 0;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // When result or product is absent, products keeps its previous value.
        if (jsonObj.has("result")) {

            JSONObject resultObj = jsonObj.optJSONObject("result");
            if (resultObj.has("product")) {
                Product tempProduct = new Product();
                JSONObject productObj = resultObj.optJSONObject("product");
                tempProduct.name = productObj.optString("name");
                tempProduct.type = productObj.optString("type");
                tempProduct.desc = productObj.optString("desc");
                JSONArray array = productObj.optJSONArray("detail");
                products = new JSONHelper<Product>().parseJSONArray(array, tempProduct);
            }

        }
    }

}
