/*
 * Wraps a Product with the display flags for one subscription row: darker color, last in its
 * family, enabled and subscribed. A new wrapper starts enabled, not subscribed, not last in family
 * and not darker. Equality and hashing use the product and all four flags.
 */
package com.ralvavan.storekit.data.cellviewDTO;

import com.ralvavan.dp.kioskkit.model.Product;

public class SubscriptionItemCellViewDTO {

    private Product _product;
    private boolean _isColorDarker;
    private boolean _isLastInFamily = false;
    private boolean _isEnabled = true;
    private boolean _isSubscribed = false;

    public SubscriptionItemCellViewDTO(Product product) {
        this._product = product;
    }

    public boolean isEnabled() {
        return _isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this._isEnabled = enabled;
    }

    public Product getProduct() {
        return _product;
    }

    public void setProduct(Product product) {
        this._product = product;
    }

    public boolean isColorDarker() {
        return _isColorDarker;
    }

    public void setColorDarker(boolean colorDarker) {
        this._isColorDarker = colorDarker;
    }

    public boolean isLastInFamily() {
        return _isLastInFamily;
    }

    public void setLastInFamily(boolean lastInFamily) {
        this._isLastInFamily = lastInFamily;
    }

    public boolean isSubscribed() {
        return _isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this._isSubscribed = subscribed;
    }

    /**
     * Every flag takes part, so changing a flag through a setter also changes the result. A
     * wrapper should not be mutated while it is a key in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SubscriptionItemCellViewDTO that = (SubscriptionItemCellViewDTO) o;

        if (_isColorDarker != that._isColorDarker)
            return false;
        if (_isLastInFamily != that._isLastInFamily)
            return false;
        if (_isEnabled != that._isEnabled)
            return false;
        if (_isSubscribed != that._isSubscribed)
            return false;
        return _product != null ? _product.equals(that._product) : that._product == null;

    }

    /**
     * Each flag adds 1 or 0 after the running value is multiplied by 31. Example: a null product
     * that is enabled, with the other flags false, gives 0, 0, 0, 1, then 31.
     */
    @Override
    public int hashCode() {
        int result = _product != null ? _product.hashCode() : 0;
        result = 31 * result + (_isColorDarker ? 1 : 0);
        result = 31 * result + (_isLastInFamily ? 1 : 0);
        result = 31 * result + (_isEnabled ? 1 : 0);
        result = 31 * result + (_isSubscribed ? 1 : 0);
        return result;
    }
}
