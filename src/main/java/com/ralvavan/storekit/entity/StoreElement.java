/*
 * Builds every field from one JSON object in the constructor; missing keys mostly fall back to the
 * org.json defaults ("" for strings, 0 for ints, false for booleans), while limit falls back to
 * -1. All fields are final except the reference list, which setReferences can swap, and
 * getReference always reads the current list. The getters serve the media banner, card, grid and
 * list interfaces, and Video adds three flags read from the same object.
 */
package com.ralvavan.storekit.entity;

import com.ralvavan.storekit.entity.enums.StoreElementRender;
import com.ralvavan.storekit.entity.enums.StoreElementTarget;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementCardInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementGridInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementListInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementMediaBannerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementVideoBannerInterface;
import com.ralvavan.utils.JSONUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * One element of a store model, read from its JSON: a banner, card, list or grid of the entity
 * its reference names, as its type and render say. Carousels are StoreElementPager, videos
 * StoreElement.Video.
 */
public class StoreElement implements StoreElementMediaBannerInterface, StoreElementCardInterface, StoreElementGridInterface, StoreElementListInterface {

    private final String _id;
    private final StoreElementType _type;
    private final StoreElementRender _render;
    private final StoreElementTarget _target;
    private final Content _content;
    private final int _order;
    private final int _height;
    private final boolean _sticky;
    private final boolean _hidden;
    private final HashMap<String, Object> _extraFields;
    private List<String> _references;
    private final String _backgroundColor;
    private final List<String> _imageIdList;
    private final boolean _hasParallax;
    private final List<String> _parallaxElementIdList;
    private final String _parallaxElementHtml;
    private final boolean _userInteractionEnable;
    private final String _label;
    private final int _limit;
    private final boolean _seeAllButton;
    private final boolean _autoFill;
    private final int _minNumberOfElements;

    public StoreElement(JSONObject json) {
        _id = json.optString("id");
        // A missing or unknown type throws IllegalArgumentException, since valueOf matches no
        // constant for it; the same holds for render.
        _type = StoreElementType.valueOf(json.optString("type"));
        _render = StoreElementRender.valueOf(json.optString("render"));
        // isNull is true for a missing key as well as a JSON null, so both give a null target; an
        // unknown name still throws.
        _target = json.isNull("target") ? null : StoreElementTarget.valueOf(json.optString("target"));
        // A missing content object passes null, which Content turns into 0 x 0.
        _content = new Content(json.optJSONObject("content"));
        _order = json.optInt("order");
        _height = json.optInt("height");
        _sticky = json.optBoolean("sticky");
        _hidden = json.optBoolean("hidden");
        _extraFields = JSONUtils.toMap(json.optJSONObject("extraFields"));
        // Either one "reference" or a list of "references" (the SKUs of a subscription banner)
        _references = JSONUtils.toStringList(json.optJSONArray("references"));
        // The single reference is read only when the references array gave nothing, so when both
        // keys exist "reference" is ignored.
        if (_references.isEmpty() && !json.isNull("reference")) {
            _references.add(json.optString("reference"));
        }
        // A missing colour gives "", which makes hasBackgroundColor false.
        _backgroundColor = json.optString("backgroundColor");
        _imageIdList = JSONUtils.toStringList(json.optJSONArray("imageIds"));
        JSONObject parallax = json.optJSONObject("parallax");
        // Parallax is on whenever a parallax object exists, even an empty one; without it the id
        // list is built from null and the html is "".
        _hasParallax = parallax != null;
        _parallaxElementIdList = JSONUtils.toStringList(_hasParallax ? parallax.optJSONArray("elementIds") : null);
        _parallaxElementHtml = _hasParallax ? parallax.optString("html") : "";
        _userInteractionEnable = json.optBoolean("userInteraction");
        _label = json.optString("label");
        // Defaults to -1 rather than 0, so an element without a limit is told apart from one with
        // limit 0.
        _limit = json.optInt("limit", -1);
        _seeAllButton = json.optBoolean("seeAll");
        _autoFill = json.optBoolean("autoFill");
        _minNumberOfElements = json.optInt("minNumberOfElements");
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public StoreElementTarget getTarget() {
        return _target;
    }

    @Override
    public StoreElementType getType() {
        return _type;
    }

    @Override
    public StoreElementRender getRender() {
        return _render;
    }

    @Override
    public Content getContent() {
        return _content;
    }

    @Override
    public int getOrder() {
        return _order;
    }

    @Override
    public int getHeight() {
        return _height;
    }

    @Override
    public boolean isSticky() {
        return _sticky;
    }

    @Override
    public boolean isHidden() {
        return _hidden;
    }

    /**
     * Hands out the map built from extraFields, typed as Object.
     */
    @Override
    public Object getExtraFields() {
        return _extraFields;
    }

    /**
     * Replaces the list wholesale; getReference and getReferences follow the new list, and null is
     * allowed because getReference checks for it.
     */
    @Override
    public void setReferences(List<String> references) {
        _references = references;
    }

    @Override
    public List<String> getReferences() {
        return _references;
    }

    /**
     * The first reference, null when there is none.
     */
    @Override
    public String getReference() {
        // Example: ["a", "b"] gives "a"; an empty or null list gives null.
        return _references == null || _references.isEmpty() ? null : _references.get(0);
    }

    @Override
    public String getBackgroundColor() {
        return _backgroundColor;
    }

    @Override
    public boolean hasBackgroundColor() {
        // Only an empty string counts as no colour; any other text, even blanks, counts as one.
        return !_backgroundColor.isEmpty();
    }

    @Override
    public List<String> getImageIdList() {
        return _imageIdList;
    }

    @Override
    public List<String> getParallaxElementIdList() {
        return _parallaxElementIdList;
    }

    @Override
    public String getParallaxElementHtml() {
        return _parallaxElementHtml;
    }

    @Override
    public boolean hasParallax() {
        return _hasParallax;
    }

    @Override
    public boolean isUserInteractionEnable() {
        return _userInteractionEnable;
    }

    @Override
    public String getLabel() {
        return _label;
    }

    @Override
    public int getLimit() {
        return _limit;
    }

    @Override
    public boolean hasSeeAllButton() {
        return _seeAllButton;
    }

    @Override
    public boolean isAutoFill() {
        return _autoFill;
    }

    @Override
    public int getMinNumberOfElements() {
        return _minNumberOfElements;
    }

    /**
     * The size of the element's content (a web page or a video), 0 x 0 when not given.
     */
    public static class Content {

        private final int _width;
        private final int _height;

        /**
         * Private, so only StoreElement builds a Content from its JSON.
         */
        private Content(JSONObject json) {
            _width = json != null ? json.optInt("width") : 0;
            _height = json != null ? json.optInt("height") : 0;
        }

        public int getWidth() {
            return _width;
        }

        public int getHeight() {
            return _height;
        }
    }

    /**
     * An element of type VIDEO.
     */
    public static class Video extends StoreElement implements StoreElementVideoBannerInterface {

        private final boolean _providerPublic;
        private final boolean _autoPlay;
        private final boolean _resizable;

        /**
         * Reads every base field first, so a video needs a valid type and render too; each flag is
         * false when its key is absent.
         */
        public Video(JSONObject json) {
            super(json);
            _providerPublic = json.optBoolean("providerPublic");
            _autoPlay = json.optBoolean("autoPlay");
            _resizable = json.optBoolean("resizable");
        }

        @Override
        public boolean isProviderPublic() {
            return _providerPublic;
        }

        @Override
        public boolean isAutoPlay() {
            return _autoPlay;
        }

        @Override
        public boolean isResizable() {
            return _resizable;
        }
    }
}
