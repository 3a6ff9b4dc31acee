package com.baidu.music.model;

import org.json.JSONObject;

/**
 * A VIP product offer (pay/product): the product's name, type and description, and one of its
 * details, the number of months bought.
 */
public class Product extends BaseObject {
    public String name;
    public String type;
    public String desc;
    public String month;

    @Override
    public String toString() {
        return "Product [name=" + name + ", type=" + type + ", desc=" + desc + ", month=" + month + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += name == null ? 0 : name.length();
        size += type == null ? 0 : type.length();
        size += desc == null ? 0 : desc.length();
        size += month == null ? 0 : month.length();
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        month = jsonObj.optString("month");
    }
}
