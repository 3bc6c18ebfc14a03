/*
 * Row contract: prepareItemView finds child views, then setObject binds an Item.
 */
package com.dralero.ctsm.pinneview;

public interface ItemView {
    void prepareItemView();
    void setObject(Item obj);
}
