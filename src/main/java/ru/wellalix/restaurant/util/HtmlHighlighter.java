package ru.wellalix.restaurant.util;

import android.text.Html;
import android.text.Spanned;

/**
 * Provides routines for working with HTML entities.
 */
public final class HtmlHighlighter {
	/** The number of characters kept on each side of the match. */
	private final static int CONTEXT_LENGTH = 70;

	/**
	 * Constructs a string with the highlighted matched substring.
	 * @param from The string where matched substring must be highlighted.
	 * @param substring The substring to be highlighted.
	 * @return A highlighted string with the specified substring marked by 
	 * bold-s tags.
	 */
	public static Spanned highlightMatch(final String from, 
			final String substring) {
		// substring must occur in from, and only its first occurrence is used.
		final int start = from.indexOf(substring);
		final int end = start + substring.length();

		// Crop the specified string.
		int cropStart = start - CONTEXT_LENGTH;
		int cropEnd = end + CONTEXT_LENGTH;
		if (cropStart < 0) cropStart = 0;
		// cropEnd is an inclusive index, hence the length - 1 bound and the +1 below. For a
		// 200-character string with a match at 100..105, the kept range is 30..175, with dots on
		// both sides.
		if (cropEnd >= from.length()) cropEnd = from.length() - 1;
		
		// Append dots to the cropped string.
		final StringBuilder builder = new StringBuilder();
		if (cropStart > 0) {
			builder.append("...");
		}
		builder.append(from.substring(cropStart, cropEnd + 1));
		if (cropEnd < from.length() - 1) {
			builder.append("...");
		}
		
		// Set up matched substring.
		final int index = builder.indexOf(substring);
		final String highlightedSubstring = "<b>" + substring + "</b>";
		builder.replace(index, index + substring.length(), highlightedSubstring);

		// Return cropped string.
		final String result = builder.toString();
		return Html.fromHtml(result);
	}
}
