/*
 * Extends the support Toolbar with a search-mode flag set from outside and its own copy of the
 * navigation click listener; the three constructors only pass their arguments on to Toolbar.
 */
package ru.wellalix.restart.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * Класс собственной реализации тулбара
 */
public class CustomToolbar extends Toolbar {

    private boolean inSearchMode = false;
    private OnClickListener navigationClickListener;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInSearchMode(boolean searchMode) {
        inSearchMode = searchMode;
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // The reference is kept here as well as handed to Toolbar, which still dispatches the
        // clicks.
        navigationClickListener = listener;
        super.setNavigationOnClickListener(listener);
    }
}
