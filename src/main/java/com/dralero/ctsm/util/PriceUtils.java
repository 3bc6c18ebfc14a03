/*
 * Formats an integer amount in hundredths, e.g. 123456 becomes "1,234.56", with grouping.
 */
package com.dralero.ctsm.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceUtils {
	static DecimalFormat formatter = new DecimalFormat("#,##0.00");

	public static String getFormatPrice(int price) {
		return formatter.format(BigDecimal.valueOf(price, 2));
	}
}
