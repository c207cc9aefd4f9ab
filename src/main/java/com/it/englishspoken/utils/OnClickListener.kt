package com.it.englishspoken.utils

import android.view.View

/**
 * A click listener for list rows: reports the row's position and what was tapped ("item" for the
 * row's button, "item_view" for the whole row) to the callback.
 */
class OnClickListener(private val position: Int, private val onClickCallback: OnClickCallback,
                      private val type: String) : View.OnClickListener {

    override fun onClick(view: View) {
        onClickCallback.onClicked(view, position, type)
    }

    interface OnClickCallback {
        fun onClicked(view: View, position: Int, type: String)
    }
}
