/*
 * CourseController calls onAdded from advance, onRemoved from setCurrentCourse, onTimeChanged from
 * setDuration, and onCleared once all five courses are marked.
 */
package ru.wellalix.restart.waiter.model;

public interface ModifierSelectionListener {
    void onCleared();

    void onRemoved(int course);

    void onTimeChanged(int course, int minutes);

    void onAdded(int course);
}
