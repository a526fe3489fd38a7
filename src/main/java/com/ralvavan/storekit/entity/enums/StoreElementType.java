package com.ralvavan.storekit.entity.enums;

/**
 * What a store element shows or opens; its name is the "type" of the element in a store model.
 * The type codes are apart from those of StoreElementRender, as both serve as view types of the
 * store element views.
 */
public enum StoreElementType {

    ISSUE(1),
    TITLE(2),
    CATEGORY(3),
    STORE_MODEL(4),
    SUBSCRIPTION(5),
    HTML_WEB(6),
    VIDEO(7),
    FEATURED_ITEM(8);

    private final int _typeCode;

    StoreElementType(int typeCode) {
        _typeCode = typeCode;
    }

    public int getTypeCode() {
        return _typeCode;
    }
}
