/*
 * A list item holding a text string and a span passed to Item; the no-argument form uses span 0,
 * and newView supplies no view.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.view.ViewGroup;

public class TextItem extends Item {

    public String text;

    public TextItem(){
        super(0);
    }

    public TextItem(String text,int span){
        super(span);
        this.text = text;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return null;
    }

}
