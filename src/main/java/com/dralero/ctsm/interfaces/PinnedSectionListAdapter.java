/*
 * ListAdapter that also answers, for each view type, whether rows of that type stay pinned.
 */
package com.dralero.ctsm.interfaces;

import android.widget.ListAdapter;

public interface PinnedSectionListAdapter extends ListAdapter {
	boolean isItemViewTypePinned(int viewType);
}
