package com.ralvavan.storekit.entity;

import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store page in one language: its name and its store elements, read from the backend's JSON.
 */
public class StoreModel {

    private final String _key;
    private final String _local;
    private final String _displayName;
    private final boolean _localisationsSwitch;
    private final List<StoreElementInterface> _storeElements = new ArrayList<>();

    public StoreModel(JSONObject json) {
        _key = json.optString("key");
        _local = json.optString("locale");
        _displayName = json.optString("displayName");
        _localisationsSwitch = json.optBoolean("localisationsSwitch");
        JSONArray elements = json.optJSONArray("elements");
        for (int i = 0; elements != null && i < elements.length(); i++) {
            JSONObject element = elements.optJSONObject(i);
            if (StoreElementRender.Pager.name().equals(element.optString("render"))) {
                _storeElements.add(new StoreElementPager(element));
            } else if (StoreElementType.VIDEO.name().equals(element.optString("type"))) {
                _storeElements.add(new StoreElement.Video(element));
            } else {
                _storeElements.add(new StoreElement(element));
            }
        }
    }

    public String getKey() {
        return _key;
    }

    /**
     * The language of the model, such as "fr".
     */
    public String getLocal() {
        return _local;
    }

    public String getDisplayName() {
        return _displayName;
    }

    /**
     * Tells whether the store offers to show the model in its other languages.
     */
    public boolean hasLocalisationsSwitch() {
        return _localisationsSwitch;
    }

    /**
     * The elements in the model's order, hidden ones included, in a new list the caller may change.
     */
    public List<StoreElementInterface> getStoreElementsInterface() {
        return new ArrayList<>(_storeElements);
    }
}
