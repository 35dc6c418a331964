/*
 * Shows one Category's animation sections and event features as a single vertical list.
 * newInstance stores the Category in the arguments, and onViewCreated reads it back and flattens
 * it into mixed rows for VideoAnimationAdapter. Image taps come back through
 * OnImageClickedListener and open ImageDetailsFragment under the child fragment manager.
 */
package com.galvimex.stadium.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andlnr.R
import com.galvimex.data.stadium.Category
import com.galvimex.utils.withArguments
import io.reactivex.disposables.Disposable

class AnimationsFragment : Fragment(), OnImageClickedListener {
    private var disposable: Disposable? = null

    /**
     * The tapped URL goes straight to ImageDetailsFragment, hosted by childFragmentManager so it
     * belongs to this fragment rather than the activity.
     */
    override fun onImageClicked(url: String) {
        ImageDetailsFragment.newInstance(url)
                .show(childFragmentManager, TAG)
    }

    override fun onVideoClicked(id: String?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = VideoAnimationAdapter()

        adapter.onImageClickedListener = this
        // Both lookups find the same RecyclerView from fragment_recycler; requireView is valid
        // here because onCreateView has already returned.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        (arguments?.getSerializable(EXTRA_ANIMATION) as Category?)?.let {
            // Rows are mixed types: one VideoCategoryItem header per section, then that section's
            // items, then the features object last; two sections with 3 and 2 items give 7 rows.
            val list = mutableListOf<Any>()
            if (it.isAnimation) {
                // A section without a title still gets a header with empty text, so every section
                // starts with exactly one header row.
                it.anims?.forEach { animation ->
                    val item = animation.titleSection?.let(::VideoCategoryItem) ?: VideoCategoryItem("")
                    list.add(item)
                    list.addAll(animation.list.orEmpty())
                }
            }
            // A Category that is both animation and event gets its features appended after all
            // sections.
            if (it.isEvent && it.features != null) {
                list.add(it.features!!)
            }
            adapter.setData(list)
        }
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "AnimationsFragment"
        private const val EXTRA_ANIMATION = "extra_animations"

        /**
         * The Category goes in as Serializable under EXTRA_ANIMATION, the same key onViewCreated
         * reads it back from.
         */
        fun newInstance(section: Category) = AnimationsFragment()
                .withArguments { putSerializable(EXTRA_ANIMATION, section)}
    }
}
