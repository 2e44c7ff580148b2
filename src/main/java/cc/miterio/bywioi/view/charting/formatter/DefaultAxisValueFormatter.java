/*
 * Turns axis values into text with a fixed number of decimals and thousands grouping.
 */
package cc.miterio.bywioi.view.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes an axis value with a fixed number of decimals.
 */
public class DefaultAxisValueFormatter {

	private final DecimalFormat format;

	public DefaultAxisValueFormatter(int digits) {
		StringBuilder pattern = new StringBuilder("###,###,###,##0");
		// For digits 2 the pattern is "###,###,###,##0.00", so 1234.5 becomes "1,234.50"; zero or
		// negative digits give whole numbers with no decimal point.
		if (digits > 0) {
			pattern.append('.');
			for (int i = 0; i < digits; i++) {
				pattern.append('0');
			}
		}
		format = new DecimalFormat(pattern.toString());
	}

	public String getFormattedValue(float value) {
		return format.format(value);
	}
}
