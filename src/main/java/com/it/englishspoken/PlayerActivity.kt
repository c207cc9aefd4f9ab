package com.it.englishspoken

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.it.englishspoken.utils.MediaControlar

/**
 * Plays the clip given under "audio" through the shared player and stops it on leaving.
 */
class PlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mediaControlar = MediaControlar.getInstance(this)
        mediaControlar.setMediaPlayer(intent.getStringExtra("audio"))
        mediaControlar.startMedia()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (MediaControlar.mediaPlayer != null && MediaControlar.mediaPlayer.isPlaying) {
            MediaControlar.mediaPlayer.stop()
        }
    }
}
