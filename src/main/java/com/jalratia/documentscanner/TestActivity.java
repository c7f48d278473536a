/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.jalratia.documentscanner;

import android.app.Activity;

public class TestActivity extends Activity {
}
