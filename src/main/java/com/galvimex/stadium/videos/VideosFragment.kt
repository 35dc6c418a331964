/*
 * Shows the videos of one category in a two-column grid and opens a detail screen when a video is
 * tapped. newInstance stores the category as an argument. onViewCreated wires up the adapter, span
 * lookup and decoration, then subscribes to the video API and passes each result list to the
 * adapter. The subscription is kept so it can be cancelled when the view is rebuilt or destroyed.
 */
package com.galvimex.stadium.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.stadium.Category
import com.galvimex.retrofit.LNRApi
import com.galvimex.stadium.FilterSpanSizeLookup
import com.galvimex.stadium.GridSymmetryDecoration
import com.galvimex.utils.withArguments
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_recycler.*

class VideosFragment: Fragment(), OnImageClickedListener {

    companion object {
        private const val EXTRA_VIDEO = "extra_video"

        fun newInstance(section: Category) = VideosFragment().withArguments {
            putSerializable(EXTRA_VIDEO, section)
        }
    }

    private var disposable: Disposable? = null

    override fun onVideoClicked(videoId: String?) {
        requireContext().startActivity(IntentActionHelper.getVideosDetailActionIntent(requireContext(), videoId))
    }

    // Image taps are ignored here; only video taps lead anywhere.
    override fun onImageClicked(url: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null cast throws if the fragment was created without the argument that
        // newInstance sets.
        val category = arguments?.getSerializable(EXTRA_VIDEO) as Category
        val adapter = VideoAnimationAdapter().apply { onImageClickedListener = this@VideosFragment }
        // The layout manager and the decoration share one lookup, so the spacing matches each
        // row's span width.
        val lookup = FilterSpanSizeLookup(adapter, 2)
        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.spanSizeLookup = lookup

        val dividerOffset = resources.getDimensionPixelOffset(R.dimen.m1)
        val horizontalOffset = resources.getDimensionPixelOffset(R.dimen.m3)
        val verticalOffset = resources.getDimensionPixelOffset(R.dimen.m3)
        val decor = GridSymmetryDecoration(dividerOffset, horizontalOffset, verticalOffset, lookup,2,2)
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(decor)
        recycler.adapter = adapter

        // Cancels any earlier request so a rebuilt view is not fed by two subscriptions.
        disposable?.dispose()
        // A category without videos requests an empty list. Results are handled on the main thread
        // because they update the adapter. Errors are only printed, which leaves the grid empty.
        disposable = LNRApi.dmApiManager
                .getVideos(category.videos ?: listOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    adapter.setData(list)
                },
                        { error -> error.printStackTrace() }
                )
    }

    // Disposing here stops a late result from reaching the adapter of a destroyed view.
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
