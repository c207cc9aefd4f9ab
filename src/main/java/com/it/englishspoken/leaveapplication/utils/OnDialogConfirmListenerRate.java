/*
 * Dialog callback with yes and no, plus a third onRateUs choice.
 */
package com.it.englishspoken.leaveapplication.utils;

public interface OnDialogConfirmListenerRate {

    void onYes();

    void onNo();

    void onRateUs();
}
