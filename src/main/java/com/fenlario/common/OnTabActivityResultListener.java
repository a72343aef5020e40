/*
 * Callback for passing an activity result on to a tab's screen.
 */
package com.fenlario.common;

import android.content.Intent;

public interface OnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
