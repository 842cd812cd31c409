/*
 * Shows one Workout passed in the "data" extra, with its title, description and first gif frame,
 * and lets the user switch between that gif and its YouTube video. The player reference is kept
 * only after initialization succeeds, so loading the video does nothing before then. Leaving by
 * the back arrow or the system back key broadcasts ACTION_RESUME_WORKOUT before closing.
 */
package com.priberio.exercise.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.priberio.exercise.App
import com.priberio.exercise.R
import com.priberio.exercise.model.Workout
import kotlinx.android.synthetic.main.activity_video_intro.*

class VideoIntroActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener,
        View.OnClickListener {
    lateinit var workout: Workout

    companion object {
        val ACTION_RESUME_WORKOUT = "ACTION_RESUME_WORKOUT"
    }

    private var youtubePlayer: YouTubePlayer? = null
    private var isVideo = true
    private val KEY = "YOUR_YOUTUBE_API_KEY"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_intro)
        iv_back.setOnClickListener(this)
        tv_change_type.setOnClickListener(this)
        updateUI()
        video.initialize(KEY, this)
        App.instance?.admod?.loadNativeAds(fr_ads)
    }

    private fun updateUI() {
        // The extra must hold a Workout; a missing or differently typed value makes this cast
        // throw.
        workout = intent.getSerializableExtra("data") as Workout
        // For example, anim "squat" loads gif/squat/squat_0.gif from assets.
        Glide.with(this).load("file:///android_asset/gif/${workout.anim}/${workout.anim}_0.gif").into(iv_gif)
        tv_title.setText(workout.title)
        tv_content.setText(workout.description)
        // isVideo starts true, so this first call shows the gif and flips the flag; the first tap
        // on tv_change_type then loads the video.
        loadData()
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
        youtubePlayer = player
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorResult: YouTubeInitializationResult?) {

    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            onBackPressed()
        } else if (v.id == R.id.tv_change_type) {
            loadData()
        }
    }

    override fun onBackPressed() {
        sendBroadcast(Intent(ACTION_RESUME_WORKOUT))
        super.onBackPressed()
    }

    // Switches between the gif and the video on each call
    private fun loadData() {
        if (isVideo) {
            loadGif()
        } else {
            loadVideo()
        }
        isVideo = !isVideo
    }

    private fun loadGif() {
        iv_gif.visibility = View.VISIBLE
        video.visibility = View.INVISIBLE

        // Pausing stops the video from playing while hidden behind the gif.
        youtubePlayer?.pause()

        tv_change_type.setText("Gif")
    }

    private fun loadVideo() {
        iv_gif.visibility = View.INVISIBLE
        video.visibility = View.VISIBLE

        youtubePlayer?.loadVideo(workout.video)
        tv_change_type.setText("Video")
    }
}
