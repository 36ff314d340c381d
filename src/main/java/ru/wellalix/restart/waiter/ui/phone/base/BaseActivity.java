package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    /**
     * Protected, so subclasses call it directly and fragments reach it through BaseFragment.setToolbar.
     */
    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

    }
}
