package com.ralvavan.storekit.entity.enums;

/**
 * How a store element is drawn; its name is the "render" of the element in a store model.
 */
public enum StoreElementRender {

    Banner(101),
    Card(102),
    List(103),
    Grid(104),
    Pager(105);

    private final int _typeCode;

    StoreElementRender(int typeCode) {
        _typeCode = typeCode;
    }

    public int getTypeCode() {
        return _typeCode;
    }
}
