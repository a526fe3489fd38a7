package com.ralvavan.storekit.data.cellviewDTO;

/**
 * What a cell view shows of an item: its id, the width / height ratio of its cover and the size
 * of the cell (0 leaves the cell's own size; LayoutParams values such as WRAP_CONTENT are taken).
 */
public class CellViewDTO {

    private final String _id;
    private float _ratio;
    private int _layoutWidth;
    private int _layoutHeight;

    public CellViewDTO(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public float getRatio() {
        return _ratio;
    }

    public void setRatio(float ratio) {
        _ratio = ratio;
    }

    public int getLayoutWidth() {
        return _layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        _layoutWidth = layoutWidth;
    }

    public int getLayoutHeight() {
        return _layoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        _layoutHeight = layoutHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CellViewDTO that = (CellViewDTO) o;

        return Float.compare(_ratio, that._ratio) == 0 && _layoutWidth == that._layoutWidth && _layoutHeight == that._layoutHeight
                && (_id != null ? _id.equals(that._id) : that._id == null);
    }

    @Override
    public int hashCode() {
        int result = _id != null ? _id.hashCode() : 0;
        result = 31 * result + Float.floatToIntBits(_ratio);
        result = 31 * result + _layoutWidth;
        result = 31 * result + _layoutHeight;
        return result;
    }
}
