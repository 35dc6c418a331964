/*
 * A DialogFragment that shows an image from a URL inside an AlertDialog with an OK button.
 * newInstance puts the URL into the argument Bundle, and onCreateDialog builds an ImageView in
 * code and starts the Picasso load into it.
 */
package com.galvimex.stadium.videos

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.squareup.picasso.Picasso

/**
 * Shows one animation image full width in a dialog.
 */
class ImageDetailsFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val image = ImageView(requireContext()).apply {
            // adjustViewBounds with a WRAP_CONTENT height lets the view follow the image's aspect
            // ratio at full width.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // requireArguments throws when no arguments were set, so the fragment must be created
        // through newInstance.
        Picasso.with(requireContext()).load(requireArguments().getString(EXTRA_URL)).into(image)
        return AlertDialog.Builder(requireContext())
            .setView(image)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val EXTRA_URL = "url"

        /**
         * The URL goes into the arguments rather than a field, so it survives the fragment being
         * recreated.
         */
        fun newInstance(url: String) = ImageDetailsFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_URL, url) }
        }
    }
}
