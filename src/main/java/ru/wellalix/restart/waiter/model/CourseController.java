/*
 * Tracks which of five courses an order uses and which one is current, and pushes every change to
 * registered listeners. loadFrom marks the courses found in the items' row indexes and makes the
 * lowest one current. advance opens the next unmarked course, setCurrentCourse switches to an
 * already marked one, and setDuration writes a per-course time into the items. advance, markDone,
 * setDuration and setCurrentCourse do nothing while the order's flag is off. Marking the last of
 * the five courses fires onCleared on each listener.
 */
package ru.wellalix.restart.waiter.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;

public final class CourseController {
    /**
     * The order's item list as returned by getItemsList; setDuration and the course queries walk
     * it.
     */
    private List items;
    /**
     * Copy-on-write set: a duplicate registration is ignored, and each notification iterates a
     * snapshot, so a listener may add or remove listeners while it is being called.
     */
    private CopyOnWriteArraySet listeners;
    /**
     * 1-based course number; starts at 1 and is changed only by loadFrom, advance or
     * setCurrentCourse.
     */
    private int currentCourse;
    /**
     * Mirrors the order's flag after loadFrom; when false, the mutators return at once and
     * getReadyCourses is empty.
     */
    private boolean enabled;
    // Courses are numbered 1 to 5; index i holds course i + 1.
    private final boolean[] courseDone;

    public CourseController(Order2 order) {
        super();
        this.listeners = new CopyOnWriteArraySet();
        this.courseDone = new boolean[]{false, false, false, false, false};
        this.currentCourse = 1;
        this.enabled = true;
        // Runs after the defaults are set, so a flagged order replaces course 1 with its lowest
        // marked course.
        this.loadFrom(order);
    }

    /**
     * Called each time a mark leaves all five courses set, so calling markDone again on a full set
     * fires onCleared again.
     */
    private void notifyCompleted() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((ModifierSelectionListener)iterator.next()).onCleared();
        }
    }

    /**
     * Opens the lowest unmarked course, makes it current and announces it with onAdded; e.g. marks
     * [T,T,F,F,F] become [T,T,T,F,F] with current course 3. Does nothing when all five are marked.
     */
    public final void advance() {
        if (this.enabled) {
            boolean[] array = this.courseDone;
            int index = 0;
            int freeIndex = -1;
            while (index < array.length) {
                if (!this.courseDone[index]) {
                    freeIndex = index;
                    break;
                }
                ++index;
            }
            if (freeIndex != -1) {
                this.courseDone[freeIndex] = true;
                this.currentCourse = freeIndex + 1;
                int preloadCourse = this.currentCourse;
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    ((ModifierSelectionListener)iterator.next()).onAdded(preloadCourse);
                }
                // Filling the fifth slot also reports completion, after the onAdded calls.
                if (this.allCoursesMarked()) {
                    this.notifyCompleted();
                }
            }
        }
    }

    /**
     * Marks a course in 1..5 without changing the current course or calling onAdded; numbers
     * outside that range are ignored.
     */
    public final void markDone(int course) {
        if ((this.enabled) && (course > 0) && (course <= 5)) {
            this.courseDone[course - 1] = true;
            if (this.allCoursesMarked()) {
                this.notifyCompleted();
            }
        }
    }

    /**
     * Stores the minutes as milliseconds on every item and child in that course, e.g. 15 minutes
     * becomes 900000; listeners then get onTimeChanged with the minutes read back through
     * minutesFor.
     */
    public final void setDuration(int course, int minutes) {
        if (this.enabled) {
            long timeForCourse = minutes * 60 * 1000;
            if ((course > 0) && (course <= 5)) {
                for (NamedOrderItem item : (List<NamedOrderItem>) this.items) {
                    if (item.getRowIndex() == course) {
                        item.setTimeAdded(timeForCourse);
                    }
                    for (NamedOrderItem child : item.getChildren()) {
                        if (child.getRowIndex() == course) {
                            child.setTimeAdded(timeForCourse);
                        }
                    }
                }
            }
            // Read from the first top-level item in the course, so it is 0 when the course has
            // none; the notice goes out even for a course number outside 1..5.
            int courseMinutes = this.minutesFor(course);
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((ModifierSelectionListener)iterator.next()).onTimeChanged(course, courseMinutes);
            }
        }
    }

    public final void addListener(ModifierSelectionListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Marks are not cleared first, so marks from an earlier load stay set, and currentCourse
     * changes only when the order is flagged.
     */
    public final void loadFrom(Order2 order) {
        this.enabled = order.isFlagged();
        this.items = order.getItemsList();
        if (this.enabled) {
            if (this.items.isEmpty()) {
                // An empty order still gets course 1, so a current course exists.
                this.courseDone[0] = true;
            }
            else {
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    // Each row index must lie in 1..5 or the array access throws; e.g. row indexes
                    // 2 and 4 give marks [F,T,F,T,F] and current course 2.
                    this.courseDone[((NamedOrderItem) iterator.next()).getRowIndex() - 1] = true;
                }
            }
            int index;
            for (index = 0; index < 5; ++index) {
                if (this.courseDone[index]) {
                    this.currentCourse = index + 1;
                    break;
                }
            }
        }
    }

    public final int getCurrentCourse() {
        return this.currentCourse;
    }

    /**
     * Switches only to a course that is already marked, then calls onRemoved with it; an unmarked
     * or out-of-range course leaves everything unchanged.
     */
    public final void setCurrentCourse(int course) {
        int i;
        if ((this.enabled) && (course > 0) && (course <= 5)) {
            i = 0;
            // The loop amounts to reading courseDone[course - 1]; i becomes 1 when that course is
            // marked.
            for (int j = 0; j < 5; ++j) {
                if (j == course - 1) {
                    if (!this.courseDone[j]) break;
                    i = 1;
                    break;
                }
            }
            if (i != 0) {
                this.currentCourse = course;
                Iterator modifierIterator = this.listeners.iterator();
                while (modifierIterator.hasNext()) {
                    ((ModifierSelectionListener) modifierIterator.next()).onRemoved(course);
                }
            }
        }
    }

    public final void removeListener(ModifierSelectionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Truncating division of the stored milliseconds, e.g. 150000 ms gives 2 minutes.
     */
    public final int minutesFor(int course) {
        return ((int)(this.timeFor(course) / 60000));
    }

    public final List getAvailableCourses() {
        ArrayList courses = new ArrayList();
        for (int i = 0; i < this.courseDone.length; ++i) {
            if (this.courseDone[i]) {
                courses.add(i + 1);
            }
        }
        return courses;
    }

    /**
     * Only top-level items are searched, and the first match wins.
     */
    public final long timeFor(int course) {
        for (NamedOrderItem item : (List<NamedOrderItem>) this.items) {
            if (item.getRowIndex() == course) {
                return item.getTimeAdded();
            }
        }
        return 0;
    }

    /**
     * True when disabled, or when no item has status 1, which includes an empty list.
     */
    public final boolean allServed() {
        if (this.enabled) {
            for (NamedOrderItem item : (List<NamedOrderItem>) this.items) {
                if (item.getStatus() == 3) {
                    continue;
                }
                if (item.getStatus() == 1) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Ignores the enabled flag and looks only at course-1 items that are not at status 3; returns
     * false on the first whose status is not 1, so an order with no such items gives true.
     */
    public final boolean firstCourseServed() {
        for (NamedOrderItem item : (List<NamedOrderItem>) this.items) {
            if (item.getStatus() == 3 || item.getRowIndex() != 1) {
                continue;
            }
            if (item.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the immutable empty list when disabled; otherwise the course numbers, ascending and
     * without duplicates, that hold an item at status 1, e.g. such items in courses 3, 1 and 3
     * give [1, 3].
     */
    public final List getReadyCourses() {
        if (!this.enabled) {
            return Collections.emptyList();
        }
        boolean[] prepared = new boolean[]{false, false, false, false, false};
        for (NamedOrderItem item : (List<NamedOrderItem>) this.items) {
            if (item.getStatus() != 1) {
                continue;
            }
            prepared[item.getRowIndex() - 1] = true;
        }
        ArrayList result = new ArrayList();
        for (int i = 0; i < prepared.length; ++i) {
            if (prepared[i]) {
                result.add(i + 1);
            }
        }

        return result;
    }

    /**
     * True only when all five slots are marked.
     */
    public final boolean allCoursesMarked() {
        boolean[] courses = this.courseDone;
        for (boolean marked : courses) {
            if (!marked) {
                return false;
            }
        }
        return true;
    }
}
