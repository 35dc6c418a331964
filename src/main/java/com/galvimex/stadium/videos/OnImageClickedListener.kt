/*
 * Callbacks a list uses to report a tapped video id or image URL.
 */
package com.galvimex.stadium.videos

interface OnImageClickedListener {
    fun onVideoClicked(id: String?)
    fun onImageClicked(url: String)
}
