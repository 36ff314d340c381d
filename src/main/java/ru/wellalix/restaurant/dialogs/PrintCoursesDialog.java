/*
 * Lists course numbers plus a final "print all" row and reports the tapped choice through a
 * ValueCallback. The builder sets courses and callback directly on the fields; onCreateView only
 * inflates and titles the view, and onStart fills the list and attaches CourseItemClickListener.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.util.ValueCallback;

public final class PrintCoursesDialog extends BaseDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so only the layout's own title label shows.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    private TextView labelTitle;
    private ListView coursesList;

    ValueCallback callback;
    /**
     * Expected to hold Integer values, since onStart unboxes each to int.
     */
    List courses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_print_courses, container);

        labelTitle = (TextView) root.findViewById(R.id.label_title);
        coursesList = (ListView) root.findViewById(R.id.list_courses);

        labelTitle.setText(R.string.title_choose_printing_variants);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the system recreates the dialog, courses and callback are gone, so it closes.
        if (courses == null || callback == null) {
            dismiss();
            return;
        }

        // Rebuilt on every start, so the adapter reflects the current courses list.
        List<String> lst = new ArrayList<String> ();
        for (int course : (List<Integer>)courses) {
            // Each number fills the course_num format string.
            lst.add(String.format(getActivity().getString(R.string.course_num), course));
        }
        // Appended last, so its position equals courses.size(), which CourseItemClickListener maps
        // to 0.
        lst.add(App.getInstance().getString(R.string.print_all));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lst);
        coursesList.setAdapter(adapter);
        coursesList.setOnItemClickListener(new CourseItemClickListener(this, callback, courses));
    }
}
