/*
 * Fills in pinyin spellings in place for the AccreditAddItem entries of a list that have no first
 * letter yet; other Item types are skipped.
 */
package com.dralero.ctsm.util;

import android.text.TextUtils;

import com.dralero.ctsm.bean.AccreditAddItem;
import com.dralero.ctsm.pinneview.Item;

import java.util.ArrayList;
import java.util.List;

public class PinYinUtils {
	public static void setSpellText(List<Item> mAllListsA){
		List<AccreditAddItem> listAccreditAddItem = new ArrayList<AccreditAddItem>();
		for (int i = 0; i < mAllListsA.size(); i++) {
			Item item = mAllListsA.get(i);
			if (item instanceof AccreditAddItem) {
				AccreditAddItem addItem = (AccreditAddItem) item;
				// An empty fristSpell marks an item as not yet converted, so items already filled
				// are left as they are.
				if (TextUtils.isEmpty(addItem.fristSpell)) {
					addItem.allSpell = HanyuToPinyin.converterToSpell(addItem.name)
							.toUpperCase();
					addItem.fristAllSpell = HanyuToPinyin.converterToFirstSpell(addItem.name);
					if (addItem.fristAllSpell.length() > 0) {
						addItem.fristSpell = addItem.fristAllSpell.substring(0, 1);
					}
				}
			}
		}
		
	}
}
