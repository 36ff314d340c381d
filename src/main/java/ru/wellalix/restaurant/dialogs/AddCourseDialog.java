/*
 * Asks the user which course to add an item to and reports the choice through courseCallback.
 * onCreateView inflates the layout and keeps references to its views, and onStart fills them from
 * courseNumbers: a single number becomes a message with confirm and cancel buttons, while any
 * other count becomes a tappable list with the message and footer hidden. Both listeners are built
 * with a reference to this dialog, and selectCourse passes a number on and then closes the dialog.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * courseNumbers (Integer elements) and courseCallback must be assigned before the dialog starts;
 * onStart dismisses the dialog if either is missing, as happens after the system recreates it.
 */
public final class AddCourseDialog extends BaseDialog {
    private TextView messageView;
	private ListView courseList;
    Button confirmButton, cancelButton;
	private View footerView;
	List courseNumbers;
	ItemCallback courseCallback;

	private final View.OnClickListener buttonListener = new AddCourseButtonListener(this);

	private final AdapterView.OnItemClickListener itemListener = new CourseSelectListener(this);

	/**
	 * Calls courseCallback before dismiss. It can rely on a non-null callback because onStart
	 * attaches the listeners only after its null check.
	 */
	void selectCourse(int courseNumber) {
		courseCallback.accept(courseNumber);
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title feature is requested here because a window feature must be set before content
		// is added, and content is added after this method returns.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_add_course, null);
        TextView titleView = (TextView) view.findViewById(R.id.label_title);
        messageView = (TextView) view.findViewById(R.id.message);
        courseList = (ListView) view.findViewById(R.id.list);
        footerView = view.findViewById(R.id.dialog_footer);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        titleView.setText(R.string.add_new_course);
		return view;
	}

	@Override
	public void onStart() {
        if (courseNumbers == null || courseCallback == null) {
            super.onStart();
            dismiss();
            return;
        }
        // An empty courseNumbers also takes the else branch, which shows an empty list and no
        // footer buttons.
        if (courseNumbers.size() == 1) {
            messageView.setText(String.format(getActivity().getString(R.string.add_new_course_to_order), courseNumbers.get(0)));
            confirmButton.setOnClickListener(buttonListener);
            cancelButton.setOnClickListener(buttonListener);
            courseList.setVisibility(View.GONE);
        } else {
            List items = new ArrayList(courseNumbers.size());

            for (Object courseNumber : courseNumbers) {
                // Each element is unboxed as Integer, so any other element type throws
                // ClassCastException here.
                int guestNum = (Integer) courseNumber;
                items.add(String.format(getActivity().getString(R.string.course_number), guestNum));
            }

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
            courseList.setAdapter(adapter);
            courseList.setOnItemClickListener(itemListener);
            footerView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }

		super.onStart();
	}
}
