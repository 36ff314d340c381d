package ru.wellalix.restaurant.util;

import android.content.res.Resources;
import android.text.Spanned;

import java.util.Locale;

import ru.wellalix.restaurant.model.MenuNode;

/**
 * A search filter that is able to highlight the matched string.
 */
public final class HighlightSearchFilter implements Filter {
	/** The text to be matched. */
	private final String query;
	/** The current locale. */
	private final Locale locale = 
		Resources.getSystem().getConfiguration().locale;

	/**
	 * Initializes a new instance of the {@link HighlightSearchFilter} class.
	 * @param query The search query.
	 */
	public HighlightSearchFilter(final String query) {
		// The query is lowercased once with the same locale as the titles, so matching ignores
		// case.
		this.query = query.toLowerCase(locale);
	}

	@Override
	public boolean matches(final Object object) {
		boolean result = false;

		final MenuNode menuNode = ((MenuNode) object);
		final String text = menuNode.getName().toLowerCase(locale);
		// Clears a highlight left by an earlier query, so a title match shows plain text.
		menuNode.setText((Spanned) null);

		if (text.contains(query)) {
			result = true;
		} else {
			final String subtext = menuNode.getName2().toLowerCase(locale);
			if (subtext.contains(query)) {
				// Only a match in name2 is highlighted, and the highlighted text is the lowercased
				// copy.
				menuNode.setText(HtmlHighlighter.highlightMatch(subtext, query));
				result = true;
			}
		}
		return result;
	}
}
