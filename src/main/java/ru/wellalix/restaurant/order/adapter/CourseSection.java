package ru.wellalix.restaurant.order.adapter;

/**
 * Section row of a course: its number, the time shown for it and its title.
 */
public final class CourseSection implements ListRow {
	private final int number;
	private final long time;
	private final String title;

	public CourseSection(int number, long time, String title) {
		this.number = number;
		this.time = time;
		this.title = title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	public int getNumber() {
		return number;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
}
