package com.ralvavan.storekit.entity.enums;

/**
 * Where a web store element shows its page; its name is the "target" of the element in a store
 * model. _self shows the page inside the element.
 */
public enum StoreElementTarget {

    _self
}
