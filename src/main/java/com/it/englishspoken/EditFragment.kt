/*
 * Shows one stored text in an editable field and lets the user share it or save the edited
 * version. onViewCreated reads the "data" and "id" arguments and sets up the toolbar with an up
 * arrow. initView then renders the HTML text into the field and connects the three icons to
 * onClick. onClick routes each icon: sharing sends the field's text to a messaging app or to a
 * mail chooser, while done converts the field back to HTML, hands it to DataBaseHelper under the
 * same id and pops this fragment off the back stack.
 */
package com.it.englishspoken

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.it.englishspoken.leaveapplication.dao.DataBaseHelper

class EditFragment : Fragment(), View.OnClickListener {


    internal lateinit var context: Context
    internal lateinit var imm: InputMethodManager
    internal lateinit var etMessage: EditText
    /**
     * HTML source passed in the arguments; initView reads it, so the "data" argument must be
     * present before the view is set up.
     */
    internal lateinit var data: String
    /**
     * Row id passed through to insertNewContent; it stays 0 when the argument is absent, since
     * getInt returns 0 for a missing key.
     */
    internal var id: Int = 0
    internal var ivFav: ImageView? = null
    internal lateinit var ivWhatsApp: ImageView
    internal lateinit var ivMail: ImageView
    internal lateinit var ivDone: ImageView
    internal lateinit var mView: View


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.edit_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = activity
        imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mView = view
        if (arguments.getString("data") != null) {
            data = arguments.getString("data")
        }

        if (arguments.getInt("id") != 0) {
            id = arguments.getInt("id")
        }

        initToolbar(view)
        initView(view)
    }

    private fun initView(view: View) {

        ivFav = view.findViewById(R.id.iv_fav)
        ivWhatsApp = view.findViewById(R.id.iv_whatsapp)
        ivMail = view.findViewById(R.id.iv_mail)
        ivDone = view.findViewById(R.id.iv_done)
        etMessage = view.findViewById(R.id.et_message)
        // Html.fromHtml turns the stored markup into styled spans, so the user edits rendered text
        // rather than tags.
        etMessage.setText(Html.fromHtml(data))
        ivWhatsApp.setOnClickListener(this)
        ivMail.setOnClickListener(this)
        ivDone.setOnClickListener(this)

    }

    private fun initToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.toolbar_home)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        val actionBar=(activity as AppCompatActivity).supportActionBar
        actionBar!!.show()
        actionBar.setDisplayHomeAsUpEnabled(true)
    }


    fun onClickWhatsApp(view: View?) {
        val appContext = activity.applicationContext
        val pm = appContext.packageManager
        try {
            val waIntent = Intent(Intent.ACTION_SEND)
            waIntent.type = "text/plain"
            val text = etMessage.text.toString()
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp")
            // The edit field already holds the rendered text, so it is shared as typed.
            waIntent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(waIntent, "Share with"))
        } catch (e: Exception) {
            // Any exception raised in the try block ends here with the same message, not only a
            // missing package.
            Toast.makeText(activity.getApplicationContext(), "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show()
        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_whatsapp -> onClickWhatsApp(mView)

            R.id.iv_done -> {
                try {
                    val db = DataBaseHelper(getContext())
                    // Html.toHtml converts the edited spans back to markup, the reverse of the
                    // fromHtml call in initView, so saved content keeps the format it was loaded
                    // in.
                    db.insertNewContent(id, Html.toHtml(etMessage.text))
                    fragmentManager.popBackStack()
                    // Uses the clicked icon's window token to close the keyboard left open by the
                    // edit field.
                    imm.hideSoftInputFromWindow(view.windowToken, 0)

                } catch (e: Exception) {
                    // If the insert throws, the stack trace is printed and the fragment is not
                    // popped.
                    e.printStackTrace()
                }


            }

            R.id.iv_mail -> {

                // With an empty mailto address, the recipient is left for the mail app to fill in;
                // ACTION_SENDTO with this scheme limits the chooser to apps that handle mailto.
                val uri = Uri.fromParts("mailto", "", null)
                val email = Intent(Intent.ACTION_SENDTO, uri)
                // Unlike the messaging path, the editable CharSequence is passed as it is rather
                // than converted to a String.
                email.putExtra(Intent.EXTRA_TEXT, etMessage.text)
                startActivity(Intent.createChooser(email, "Choose an Email client :"))

            }
        }
    }
}
