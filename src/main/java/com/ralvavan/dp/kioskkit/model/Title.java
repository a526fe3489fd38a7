package com.ralvavan.dp.kioskkit.model;

import com.ralvavan.utils.JSONUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A publication of the kiosk, whose issues come out over time.
 */
public class Title implements Serializable {

    private final String _id;
    private final String _name;
    private final HashMap<String, Object> _metaDatas;
    private final List<String> _headerImages;

    public Title(JSONObject json) {
        _id = json.optString("id");
        _name = json.optString("name");
        _metaDatas = JSONUtils.toMap(json.optJSONObject("metaDatas"));
        _headerImages = JSONUtils.toStringList(json.optJSONArray("headerImages"));
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    /**
     * Free data of the title, e.g. "periodicity" ("weekly", "monthly", "Annual") and
     * "physicalData" (the cover's "width" and "height", the header's "textColor" and
     * "backgroundColor" as "#RRGGBB").
     */
    public HashMap<String, Object> getMetaDatas() {
        return _metaDatas;
    }

    /**
     * Ids of the title's header images, for the image service.
     */
    public List<String> getHeaderImages() {
        return _headerImages;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Title && _id.equals(((Title) other)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }
}
