/*
 * Screen that shows the test layout and wires its DigitalKeyboardView to a text field as the
 * editable area and to a separate backspace button view.
 */
package ru.wellalix.restart.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        DigitalKeyboardView keyboard = (DigitalKeyboardView)findViewById(R.id.keyboard);
        // Both setters run after setContentView, because findViewById finds these views only once
        // the layout is set.
        keyboard.setEditableArea((TextView)findViewById(R.id.etField));
        keyboard.setBackspaceView(findViewById(R.id.btnBackspace));
    }
}
