package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.utils.JSONUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A node of the kiosk's category tree.
 */
public class Category implements Serializable {

    private final String _id;
    private final String _name;
    private final HashMap<String, Object> _metaDatas;
    private final Category _categoryParent;
    private final int _subcategoriesCount;
    private final List<String> _headerImagesIds;

    public Category(JSONObject json) {
        _id = json.optString("id");
        _name = json.optString("name");
        _metaDatas = JSONUtils.toMap(json.optJSONObject("metaDatas"));
        JSONObject parent = json.optJSONObject("parent");
        _categoryParent = parent != null ? new Category(parent) : null;
        _subcategoriesCount = json.optInt("subcategoriesCount");
        _headerImagesIds = JSONUtils.toStringList(json.optJSONArray("headerImages"));
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    /**
     * Free data of the category, as for a title.
     */
    public HashMap<String, Object> getMetaDatas() {
        return _metaDatas;
    }

    /**
     * The parent category, null at the root of the tree.
     */
    public Category getCategoryParent() {
        return _categoryParent;
    }

    public int getSubcategoriesCount() {
        return _subcategoriesCount;
    }

    /**
     * Ids of the category's header images, for the image service; never null.
     */
    public List<String> getHeaderImagesIds() {
        return _headerImagesIds;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Category && _id.equals(((Category) other)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
