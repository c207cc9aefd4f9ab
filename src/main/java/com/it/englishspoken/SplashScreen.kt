package com.it.englishspoken

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Category
import com.it.englishspoken.dto.Content

import java.io.IOException

/**
 * Shows the logo for three seconds, then creates both databases on a background thread before
 * opening ActivityHome.
 */
class SplashScreen : AppCompatActivity() {
    private var listCategories: List<Category>?= null
    private var listContents:List<Content>?=null
    private var dbExist: Boolean = false
    private var applicationresponse: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.splash_screen)

        //Thread for displaying logo
        val timerThread = object : Thread() {
            override fun run() {
                try {
                    sleep(3000) //Sleep for 3 Seconds
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    // This runs in finally, so setup and navigation happen even if the sleep is
                    // interrupted.
                    try {
                        val lessonsDbHelper = DataBaseHelper(applicationContext)
                        // Both databases are created before ActivityHome starts. An IOException
                        // from either one is only printed, as ActivityHome does with its own.
                        lessonsDbHelper.createDataBase()

                        val lettersDbHelper = com.it.englishspoken.leaveapplication.dao.DataBaseHelper(applicationContext)
                        lettersDbHelper.createDataBase()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // A splash already finished by onPause opens nothing.
                    if (!isFinishing) {
                        val intent = Intent(this@SplashScreen, ActivityHome::class.java)
                        startActivity(intent)
                        finish()
                    }

                }
            }
        }
        timerThread.start()
    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause ends the splash when it leaves the foreground. The thread keeps
        // running and creates the databases, but no longer starts ActivityHome.
        finish()
    }

}
