/*
 * Formats currency codes and balances for display. A static initializer builds a map from each
 * currency to a locale that uses it, which lets getCurrencySymbol and the private formatter pick
 * locale-specific symbols and separators; a second map supplies fixed symbols for four codes.
 * balanceRoundOffFunction takes a balance string in minor units, shows amounts under a million as
 * a locale-formatted number without symbol, and shortens larger ones to a short form with an M or
 * B suffix. Any parse or lookup failure inside it returns the input unchanged.
 */
package com.oblaza.osiris.helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CurrencyHelper {

	/**
	 * Keys compare by ISO currency code, so two Currency objects for the same code count as one
	 * key.
	 */
	private static SortedMap<Currency, Locale> currencyLocaleMap = new TreeMap<>(
			new Comparator<Currency>() {
				public int compare(Currency c1, Currency c2) {
					return c1.getCurrencyCode().compareTo(
							c2.getCurrencyCode());
				}
			});

	static {
		// Locales without a country have no currency and make getInstance throw; those are logged
		// and skipped. When several locales share a currency, each put replaces the earlier
		// locale, so the one kept is the last such locale in the platform's list.
		for (Locale locale : Locale.getAvailableLocales()) {
			try {
				Currency currency = Currency.getInstance(locale);
				currencyLocaleMap.put(currency, locale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fixed overrides for four codes; only getCurrencySymbolUsingCurrencyCode reads this map.
	 */
	private static HashMap<String,String> currencySymbolMap;
	static {
		currencySymbolMap = new HashMap<>();
		currencySymbolMap.put("EUR","\u20AC");
		currencySymbolMap.put("USD","$");
		currencySymbolMap.put("GBP","\u00a3");
		currencySymbolMap.put("PLN","z\u0142");
	}

	/**
	 * Returns the mapped symbol for one of the four codes, otherwise the code itself trimmed, e.g.
	 * "CHF " gives "CHF"; unlike getCurrencySymbol it never consults the locale map.
	 */
	public static String getCurrencySymbolUsingCurrencyCode(String currencyCode) {

		if(currencySymbolMap.containsKey(currencyCode))
			return currencySymbolMap.get(currencyCode);
		else
			return currencyCode.trim();
	}

	/**
	 * Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO 4217
	 * currency; the symbol comes from the locale stored at startup for that currency.
	 */
	public static String getCurrencySymbol(String currencyCode) {
		Currency currency = Currency.getInstance(currencyCode);
		return currency.getSymbol(currencyLocaleMap.get(currency));
	}

	/**
	 * Scales amount down by 10 to the power fractionDigits (null counts as zero) and formats it
	 * with the currency pattern of the currency's locale but an empty symbol, keeping that
	 * locale's grouping and decimal marks; e.g. 123456 with 2.0 gives 1234.56, shown as "1,234.56"
	 * in an English-speaking locale.
	 */
	private static String getAmountAsFormattedString(Double amount, Double fractionDigits,
			String currencyCode) {
		Currency currency = Currency.getInstance(currencyCode);
		NumberFormat currencyFormatter;
		if (amount != null) {
			amount /= Math.pow(10, fractionDigits);
		} else {
			amount = 0.00;
		}
		currencyFormatter = NumberFormat.getCurrencyInstance(currencyLocaleMap
				.get(currency));
		DecimalFormatSymbols symbols = ((DecimalFormat) currencyFormatter)
				.getDecimalFormatSymbols();
		// getDecimalFormatSymbols hands back a copy, so the blanked symbol only takes effect once
		// the copy is set back on the formatter.
		symbols.setCurrencySymbol("");
		((DecimalFormat) currencyFormatter).setDecimalFormatSymbols(symbols);
		return currencyFormatter.format(amount);
	}

	/**
	 * Works on the integer part only: commas are removed, anything after the first dot is dropped,
	 * and the rest is divided by 100 with integer division to get whole major units. Example:
	 * "1,234,567.89" becomes 1234567, then 12345, which has at most six digits, so the amount is
	 * formatted as 12345.67 by the locale formatter.
	 */
	public static String balanceRoundOffFunction(String balanceStr,String currencyCode){

		try {

			String stringBuilder=balanceStr.replace(",","");
			String[] balanceSplit = stringBuilder.split("\\.");
			stringBuilder=balanceSplit[0];
			// Integer.parseInt throws for text that is not a plain int, including values past the
			// int range, and the catch then returns balanceStr as given.
			stringBuilder = Integer.toString((Integer.parseInt(stringBuilder) / 100));
			// Seven or more digits means at least one million major units.
			if (stringBuilder.length() > 6) {
				if (Long.parseLong(stringBuilder) <999999999) {

					StringBuilder checkPositionsb = new StringBuilder();
					String checkPositionConv = stringBuilder;
					checkPositionsb.append(checkPositionConv);
					// Reversing puts the units digit at index 0, so index 4 is the ten-thousands
					// digit used for rounding and index 5 is the hundred-thousands digit shown
					// after the point.
					checkPositionsb.reverse();
					// Example without rounding: 1230000 reverses to 0000321; index 4 is 3, so the
					// tail from index 5, "21", gives "M21", then "M2.1", then "1.2M" after
					// reversing back.
					if (Character.getNumericValue(checkPositionsb.toString().charAt(4)) >= 5) {

						// When the shown decimal is 9, rounding up carries into the millions:
						// 1960000 reverses to 0000691, is rebuilt as 1.960000, and Math.round
						// gives "2M".
						if (Character.getNumericValue(checkPositionsb.toString().charAt(5)) >= 9) {


							/* Round off prior to million */
							String placePosSb = checkPositionsb.toString().substring(0, 6);
							String placePosSb1 = checkPositionsb.toString().substring(6, checkPositionsb.toString().length());
							String placePos = placePosSb + "." + placePosSb1;

							StringBuilder rev1 = new StringBuilder();
							rev1.append(placePos);
							rev1.reverse();

							long convertPositiveVal=Math.round(Double.parseDouble(rev1.toString()));

							//Append (M) for Millions
							String stringDispaly = Long.toString(convertPositiveVal) + "M";

							return stringDispaly;


						} else {

							/* Append round off (+1) prior to the Million*/
							int convertpositionValue = Character.getNumericValue(checkPositionsb.toString().charAt(5)) + 1;

							String stringDisplayAppendHead = "M" + Integer.toString(convertpositionValue) + checkPositionsb.toString().substring(6, checkPositionsb.toString().length());

							String displayStringHead = stringDisplayAppendHead.substring(0, 2);
							String displayStringtail = stringDisplayAppendHead.substring(2, stringDisplayAppendHead.length());
							String displayString = displayStringHead + "." + displayStringtail;

							//Round off the updated value with Millions
							StringBuilder roundOffMsb = new StringBuilder();
							roundOffMsb.append(displayString);
							String reverseValmsb = roundOffMsb.reverse().toString();

							return reverseValmsb;
						}
					} else {
						// Append the original value to Millions
						String displayMillions = "M" + checkPositionsb.toString().substring(5, checkPositionsb.toString().length());

						String displayStringHead = displayMillions.substring(0, 2);
						String displayStringtail = displayMillions.substring(2, displayMillions.length());
						String displayString = displayStringHead + "." + displayStringtail;

						StringBuilder rev = new StringBuilder();
						rev.append(displayString);

						String reverseVal = rev.reverse().toString();
						return reverseVal;
					}
				} else if (Long.parseLong(stringBuilder) == 999999999) {

					return "1"+"B";

				} else {

					StringBuilder checkPositionsb = new StringBuilder();
					String checkPositionConv = stringBuilder;
					checkPositionsb.append(checkPositionConv);
					checkPositionsb.reverse();
					if (Character.getNumericValue(checkPositionsb.toString().charAt(7)) >= 5) {

						if (Character.getNumericValue(checkPositionsb.toString().charAt(8)) >= 9) {


							/* Round off prior to billion */
							String placePosSb = checkPositionsb.toString().substring(0, 9);
							String placePosSb1 = checkPositionsb.toString().substring(9, checkPositionsb.toString().length());
							String placePos = placePosSb + "." + placePosSb1;

							StringBuilder rev1 = new StringBuilder();
							rev1.append(placePos);
							rev1.reverse();

							long convertPositiveVal=Math.round(Double.parseDouble(rev1.toString()));

							//Append (B) for Billions
							String stringDispaly = Long.toString(convertPositiveVal) + "B";

							return stringDispaly;


						} else {

							/* Append round off (+1) prior to the Billion*/
							int convertpositionValue = Character.getNumericValue(checkPositionsb.toString().charAt(8)) + 1;

							String stringDisplayAppendHead = "B" + Integer.toString(convertpositionValue) + checkPositionsb.toString().substring(9, checkPositionsb.toString().length());

							String displayStringHead = stringDisplayAppendHead.substring(0, 2);
							String displayStringtail = stringDisplayAppendHead.substring(2, stringDisplayAppendHead.length());
							String displayString = displayStringHead + "." + displayStringtail;

							//Round off the updated value with Billions
							StringBuilder roundOffMsb = new StringBuilder();
							roundOffMsb.append(displayString);
							String reverseValmsb = roundOffMsb.reverse().toString();

							return reverseValmsb;
						}
					} else {
						// Append the original value to Billions
						String displayMillions = "B" + checkPositionsb.toString().substring(8, checkPositionsb.toString().length());

						String displayStringHead = displayMillions.substring(0, 2);
						String displayStringtail = displayMillions.substring(2, displayMillions.length());
						String displayString = displayStringHead + "." + displayStringtail;

						StringBuilder rev = new StringBuilder();
						rev.append(displayString);

						String reverseVal = rev.reverse().toString();
						return reverseVal;
					}
				}
			}
			else {

				// Passes the undivided integer part with two fraction digits, which gives the same
				// value as the division above but keeps its last two digits as decimals; trailing
				// whitespace left by the locale pattern is removed.
				return getAmountAsFormattedString(Double.parseDouble(balanceSplit[0]), 2.0, currencyCode).replaceAll("\\s+$", "");
			}

		}
		catch (Exception ex){

			ex.printStackTrace();
			return balanceStr;
		}
	}
}
