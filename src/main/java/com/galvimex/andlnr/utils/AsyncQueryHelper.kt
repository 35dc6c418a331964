/*
 * Forwards AsyncQueryHandler completion callbacks to a single listener. ImplAsyncQueryListener
 * provides empty defaults, so a caller overrides only the callbacks it needs. Callbacks that
 * arrive while no listener is set are dropped, except query cursors, which are closed.
 */
package com.galvimex.andlnr.utils

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

class AsyncQueryHelper(cr: ContentResolver) : AsyncQueryHandler(cr) {

    /**
     * Only one listener is held, and setListener replaces any previous one.
     */
    private var mListener: AsyncQueryListener? = null

    fun setListener(listener: AsyncQueryListener) {
        mListener = listener
    }

    interface AsyncQueryListener {
        fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?)
        fun onInsertComplete(token: Int, cookie: Any?, uri: Uri)
        fun onUpdateComplete(token: Int, cookie: Any?, result: Int)
        fun onDeleteComplete(token: Int, cookie: Any?, result: Int)
    }

    abstract class ImplAsyncQueryListener : AsyncQueryListener {
        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {}
        override fun onInsertComplete(token: Int, cookie: Any?, uri: Uri) {}
        override fun onUpdateComplete(token: Int, cookie: Any?, result: Int) {}
        override fun onDeleteComplete(token: Int, cookie: Any?, result: Int) {}
    }

    override fun onUpdateComplete(token: Int, cookie: Any?, result: Int) {
        mListener?.onUpdateComplete(token, cookie, result)
    }

    override fun onInsertComplete(token: Int, cookie: Any?, uri: Uri) {
        mListener?.onInsertComplete(token, cookie, uri)
    }

    override fun onDeleteComplete(token: Int, cookie: Any?, result: Int) {
        mListener?.onDeleteComplete(token, cookie, result)
    }

    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
        if (mListener != null) {
            // When a listener is present it receives the cursor and becomes responsible for
            // closing it.
            mListener?.onQueryComplete(token, cookie, cursor)
        } else {
            // With no listener the cursor would otherwise stay open, so it is closed here.
            cursor?.close()
        }
    }
}
