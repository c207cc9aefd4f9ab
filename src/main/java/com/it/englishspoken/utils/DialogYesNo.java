/*
 * Shows a modal yes/no box from dialog_box_yes_no, with the title, message and both button labels
 * taken from the constructor, and passes each answer to the listener. Back presses and outside
 * taps are turned off, so the buttons are the only way out.
 */
package com.it.englishspoken.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.utils.OnDialogConfirmListener;

/**
 * A yes/no dialog with caller-given button texts. Yes closes it before telling the listener; No
 * only tells the listener, which closes it when it wants.
 */
public class DialogYesNo extends Dialog {

    public DialogYesNo(Context context, String yes, String no, String title, String message,
                       final OnDialogConfirmListener listener) {
        super(context);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_box_yes_no);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView tvYes = findViewById(R.id.tv_yes);
        TextView tvNo = findViewById(R.id.tv_no);
        tvYes.setText(yes);
        tvNo.setText(no);
        // The listener is called without a null check, so a null listener fails at the first
        // click.
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed by the time onYes runs.
                dismiss();
                listener.onYes();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so it stays on screen until the listener calls
                // dismiss().
                listener.onNo();
            }
        });
    }
}
