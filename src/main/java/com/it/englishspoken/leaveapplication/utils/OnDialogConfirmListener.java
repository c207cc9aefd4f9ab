/*
 * Callback pair for a two-choice dialog's positive and negative answers.
 */
package com.it.englishspoken.leaveapplication.utils;

public interface OnDialogConfirmListener {

    void onYes();

    void onNo();


}
