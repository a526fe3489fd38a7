/*
 * Holds the display data for one store-kit cell: an item class, a type int, cover parameters, and
 * a title and subtitle, each tagged with a DescriptionType from StoreKitCellViewDTOBuilder. The ID
 * goes to CellViewDTO, and every other field is plain mutable state set through the setters or the
 * four-argument constructor. Equality and hashing combine the parent's with only some of these
 * fields.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import android.content.Context;
import android.graphics.Point;

import com.ralvavan.dp.kioskwidgets.model.utils.CoverParams;
import com.ralvavan.storekit.data.cellviewDTO.builder.StoreKitCellViewDTOBuilder;

import java.util.List;

public class StoreKitCellViewDTO extends CellViewDTO {

    protected int _type;
    protected Class _itemClass;
    protected CoverParams _coverParams;
    protected String _title;
    /**
     * Both description types start as none until a setter changes them.
     */
    protected StoreKitCellViewDTOBuilder.DescriptionType _titleType =  StoreKitCellViewDTOBuilder.DescriptionType.none;
    protected String _subtitle;
    protected StoreKitCellViewDTOBuilder.DescriptionType _subtitleType =  StoreKitCellViewDTOBuilder.DescriptionType.none;

    public StoreKitCellViewDTO(String pId) {
        super(pId);
    }

    /**
     * Wraps the cover ID list in a new CoverParams and uses the name as the title and the date
     * string as the subtitle. Type, item class and both description types keep their defaults.
     */
    public StoreKitCellViewDTO(String pId, List<String> coverIdList, String pName, String pDate) {
        super(pId);
        _coverParams = new CoverParams(coverIdList);
        _title = pName;
        _subtitle = pDate;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String pTitle) {
        _title = pTitle;
    }

    public String getSubtitle() {
        return _subtitle;
    }

    public void setSubtitle(String pSubtitle) {
        _subtitle = pSubtitle;
    }

    public String getCoverUrl(Context pContext, Point pSize) {
        return "";
    }

    public CoverParams getCoverParams() {
        return _coverParams;
    }

    public void setCoverParams(CoverParams pCoverParams) {
        _coverParams = pCoverParams;
    }

    public Class getItemClass() {
        return _itemClass;
    }

    public void setItemClass(Class pClass) {
        _itemClass = pClass;
    }

    /**
     * Get the type of CellViewDTO
     *
     * @return the type
     */
    public int getType() {
        return _type;
    }

    /**
     * Set type of CellViewDTO
     */
    public void setType(int pType) {
        _type = pType;
    }

    public StoreKitCellViewDTOBuilder.DescriptionType getTitleType() {
        return _titleType;
    }

    public void setTitleType(StoreKitCellViewDTOBuilder.DescriptionType pDescriptionType) {
        _titleType = pDescriptionType;
    }

    public StoreKitCellViewDTOBuilder.DescriptionType getSubtitleType() {
        return _subtitleType;
    }

    public void setSubtitleType(StoreKitCellViewDTOBuilder.DescriptionType pDescriptionType) {
        _subtitleType = pDescriptionType;
    }

    /**
     * Requires the exact same runtime class and an equal parent, then compares item class, cover
     * params, title and subtitle with null-safe checks. _type, _titleType and _subtitleType are
     * not compared, so DTOs that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        StoreKitCellViewDTO that = (StoreKitCellViewDTO) o;

        if (_itemClass != null ? !_itemClass.equals(that._itemClass) : that._itemClass != null)
            return false;
        if (_coverParams != null ? !_coverParams.equals(that._coverParams) : that._coverParams != null)
            return false;
        if (_title != null ? !_title.equals(that._title) : that._title != null)
            return false;
        return _subtitle != null ? _subtitle.equals(that._subtitle) : that._subtitle == null;

    }

    /**
     * Folds the same four fields that equals compares into the parent hash with a multiply-by-31
     * chain, counting null as 0. Example: a parent hash of 1 with all four fields null gives 31,
     * 961, 29791, then 923521.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (_itemClass != null ? _itemClass.hashCode() : 0);
        result = 31 * result + (_coverParams != null ? _coverParams.hashCode() : 0);
        result = 31 * result + (_title != null ? _title.hashCode() : 0);
        result = 31 * result + (_subtitle != null ? _subtitle.hashCode() : 0);
        return result;
    }
}
