package ru.wellalix.restaurant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that carries a number, e.g. the row position it acts on.
 */
public class NumberedButton extends Button {
    private int number;

    public NumberedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
