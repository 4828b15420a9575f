package com.lannolio.hajiriapplication;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the QR scanner activity: its toolbar with a back arrow, and the toolbar title that the
 * scanner and its fragments change as pages open.
 */
public class BaseScannerActivity extends AppCompatActivity {

    /**
     * Uses the layout's R.id.toolbar as the action bar (unless the theme already gives one) and
     * shows the back arrow. The title is left as it is.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows the given title in the toolbar.
     */
    public void onToolbarColorChange(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
