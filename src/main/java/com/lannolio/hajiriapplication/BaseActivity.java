package com.lannolio.hajiriapplication;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the dashboard activity.
 */
public class BaseActivity extends AppCompatActivity {
}
