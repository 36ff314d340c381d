package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    /**
     * Package-private, so fragments reach it through BaseFragment.setToolbar.
     */
    void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

    }
}
