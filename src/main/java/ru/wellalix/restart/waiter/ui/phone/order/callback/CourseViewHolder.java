/*
 * Holds the views of one course row in a RecyclerView and turns taps into course callbacks on the
 * adapter. The whole row and the delay icon share this one listener. onClick tells them apart by
 * the view passed in, looks up the course at the current adapter position and passes its course
 * number to the adapter's static handlers.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

final class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final TextView courseName;
    final TextView courseDelay;
    final ImageView courseDelayIcon;
    final ImageView guestIcon;
    final ImageView amountIcon;
    CourseItemAdapter listener;

    CourseViewHolder(View view, CourseItemAdapter listener) {
        super(view);
        courseName = (TextView) view.findViewById(R.id.tvCourseName);
        courseDelay = (TextView) view.findViewById(R.id.tvCourseDelay);
        courseDelayIcon = (ImageView) view.findViewById(R.id.ivCourseDelay);
        guestIcon = (ImageView) view.findViewById(R.id.ivGuestNum);
        amountIcon = (ImageView) view.findViewById(R.id.ivItemAmount);
        this.listener = listener;
        courseDelayIcon.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The item is looked up when the click arrives, not when the row is bound, so the row
        // reports whatever course now sits at its position; the cast requires the item at a course
        // row to be a Course.
        Course course = (Course) listener.getItem(getAdapterPosition());
        if (view == itemView) {
            CourseItemAdapter.onCourseClick(listener, course.getCourseNumber());
        } else if (view == courseDelayIcon) {
            CourseItemAdapter.onCourseActionClick(listener, course.getCourseNumber());
        }
    }
}
