/*
 * Callback with one method for reacting to a back press.
 */
package com.it.englishspoken.leaveapplication.utils;

public interface OnBackPressedListener {

    void onBackPressed();
}
