/*
 * Wraps a DMWebVideoView that is looked up in onViewCreated and receives the fragment's pause and
 * resume calls. A video is assigned through setVideo, which passes its sig and false to the
 * player. isVideoHere reports whether a video has been set.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.views.DMWebVideoView
import com.galvimex.data.Videos

class VideosPlayerFragment : NetcoDataFragment() {

    private var mPlayer: DMWebVideoView? = null
    private var mVideo: Videos? = null

    val isVideoHere: Boolean
        get() = mVideo != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.galvimex.andlnr.R.layout.layout_videos_detail, container, false)
    }

    /**
     * Loads the video into the player only if one was assigned before this call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mVideo != null) {
            mPlayer!!.setVideoId(mVideo!!.sig, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPlayer = findViewById(com.galvimex.andlnr.R.id.webView) as DMWebVideoView
    }

    override fun onPause() {
        super.onPause()
        mPlayer!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPlayer!!.onResume()
    }

    /**
     * Stores the video and loads its sig into the player right away, so onViewCreated must already
     * have set the player.
     */
    fun setVideo(video: Videos) {
        mVideo = video
        if (video != null) {
            mPlayer!!.setVideoId(mVideo!!.sig, false)
        }
    }
}
