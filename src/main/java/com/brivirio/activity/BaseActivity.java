package com.brivirio.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. A FragmentActivity, so screens that hold fragments (WebFragmentActivity)
 * can use getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {
}
