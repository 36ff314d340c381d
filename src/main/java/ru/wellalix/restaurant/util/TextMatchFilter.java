package ru.wellalix.restaurant.util;

import ru.wellalix.restaurant.model.MenuNode;

/**
 * A simple textual filtering criteria.
 */
public final class TextMatchFilter implements Filter {
	/** The text to be matched. */
	private final String query;

	/**
	 * Initializes a new instance of the {@link TextMatchFilter} class.
	 * @param query The text to be matched.
	 */
	public TextMatchFilter(final String query) {
		this.query = query;
	}

	@Override
	public boolean matches(final Object object) {
		// Every object passed in must be a MenuNode.
		final MenuNode menuNode = (MenuNode) object;
		
		final String code = String.valueOf(menuNode.getFastCode());
		final String index = String.valueOf(menuNode.getIndex());
		
		// The match is a case-sensitive substring test: query "12" matches code 3120. An empty
		// query matches every node.
		return (code.contains(query) || index.contains(query));
	}
}
