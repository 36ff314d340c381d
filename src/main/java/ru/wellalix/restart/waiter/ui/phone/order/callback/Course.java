/*
 * Value type for a numbered course with a changeable delay in minutes, which stays 0 until it is
 * set.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

public final class Course {
    private final int courseNumber;
    private long delayInMinutes;

    public Course(final int courseNumber) {
        this.courseNumber = courseNumber;
    }

    public final int getCourseNumber() {
        return courseNumber;
    }

    public final void setDelayInMinutes(final long delayInMinutes) {
        this.delayInMinutes = delayInMinutes;
    }

    public final long getDelayInMinutes() {
        return delayInMinutes;
    }

    /**
     * Equality looks only at courseNumber and ignores the delay, so Course(2) with a delay of 5
     * equals Course(2) with a delay of 10.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            final Course course = (Course) o;
            if (courseNumber != course.courseNumber) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Returns the course number itself, which matches equals because both use only
        // courseNumber.
        return courseNumber;
    }

    @Override
    public final String toString() {
        return "Course{" +
                "courseNumber=" + courseNumber +
                ", delayInMinutes=" + delayInMinutes +
                '}';
    }
}
