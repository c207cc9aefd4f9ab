/*
 * Gives fragments shared helpers that act on their hosting activity. These helpers check
 * connectivity, replace the fragment in the liner_layout container with or without a back stack
 * entry, and show a yes/no confirmation dialog. Fragments added with a back stack entry are popped
 * first by ActivityHome's back handling. Fragments added without one leave nothing to pop. The
 * dialog field is shared between dialogConfirm and its button handlers so each click can dismiss
 * it.
 */
package com.it.englishspoken

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.it.englishspoken.leaveapplication.utils.OnDialogConfirmListener

open class BaseFragment : Fragment() {

    internal var dialog: Dialog? = null
    private var cm: ConnectivityManager? = null

    /**
     * Looks up the connectivity service through the hosting activity, so a detached fragment
     * throws inside the try and gets false. It returns true only for an active, connected network.
     */
    open fun isNetworkAvailable(): Boolean {
            try {
                cm = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm!!.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }


    /**
     * Replaces the container's fragment under the given tag with an open transition and no back
     * stack entry. It returns silently when the fragment has no activity, and any exception is
     * only printed.
     */
    fun replaceFragmentWithoutBack(targetFragment: Fragment, className: String) {
        try {
            if (activity != null) {
                if (activity!!.supportFragmentManager != null) {
                    activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.liner_layout, targetFragment, className)
                            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Like replaceFragmentWithoutBack, but records the transaction under className so a back press
     * restores the previous fragment. commitAllowingStateLoss allows committing after the activity
     * saved its state.
     */
    fun replaceFragmentWithBack(targetFragment: Fragment, className: String) {
        try {
            if (activity != null) {
                if (activity!!.supportFragmentManager != null) {
                    activity!!.supportFragmentManager.beginTransaction()
                            .replace(R.id.liner_layout, targetFragment, className)
                            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .addToBackStack(className)
                            .commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows a non-cancelable two-button dialog whose message is parsed as HTML and scrolls when
     * long. Each button runs its listener callback first and then dismisses the dialog.
     */
    fun dialogConfirm(context: Context, title: String,
                      message: String, listener: OnDialogConfirmListener) {

        this.dialog = Dialog(context)
        val window = dialog!!.window
        this.dialog!!.setCancelable(false)
        this.dialog!!.setCanceledOnTouchOutside(false)
        this.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialog!!.setContentView(R.layout.dialog_box_yes_no)
        window!!.setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvTitle = window.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvMessage = window.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = Html.fromHtml("" + message)
        tvMessage.movementMethod = ScrollingMovementMethod()
        val tvYes = window.findViewById<TextView>(R.id.tv_yes)
        val tvNo = window.findViewById<TextView>(R.id.tv_no)
        tvYes.setOnClickListener {
            listener.onYes()
            dialog!!.dismiss()
        }

        tvNo.setOnClickListener {
            listener.onNo()
            dialog!!.dismiss()
        }
        dialog!!.show()
    }


}
