/*
 * Shows the about screen: the app version, an underlined license link and an up button, plus
 * buttons that open ShowOtherAppsActivity. The version text comes from the package manager. A
 * failed lookup only prints the stack trace and leaves the label as laid out.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends Activity {
    /**
     * Click handler shared by more than one button. The "apps" extra is the short 0 for the view
     * with id other_apps, and 1 for any other view that calls it.
     */
    public void onClickOtherAppsButton(View view) {
        Intent intent = new Intent(this, ShowOtherAppsActivity.class);
        if (view.getId() == R.id.other_apps) intent.putExtra("apps", (short)0);
        else intent.putExtra("apps", (short)1);
        this.startActivity(intent);
          }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.title_about_programm);

        TextView version = (TextView) findViewById(R.id.version_text);
        TextView link = (TextView) findViewById(R.id.link_license);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A transparent drawable replaces the action bar icon, so only the title and the up arrow
        // are seen.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Joins the version name and code with a dot: versionName "2.1" and versionCode 15
            // give "2.1.15".
            version.setText(String.format("%s.%d", pInfo.versionName, pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int itemId = item.getItemId();
        // The up arrow enabled in onCreate behaves like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
