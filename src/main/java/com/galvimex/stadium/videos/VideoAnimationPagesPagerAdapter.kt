/*
 * Supplies a one-page pager for a single category. The page shows the video list when the category
 * is a video one and the animation list otherwise.
 */
package com.galvimex.stadium.videos

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galvimex.andlnr.R
import com.galvimex.data.stadium.Category

class VideoAnimationPagesPagerAdapter(val context: Context,
                                      fragmentManager: FragmentManager,
                                      val data: Category) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return if (data.isVideo)
            VideosFragment.newInstance(data)
        else
            AnimationsFragment.newInstance(data)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Event categories use a fixed resource title. Others use their own title, or an empty
        // string when it is null.
        if (data.isEvent) return context.getString(R.string.show_events)
        return data.title ?: ""
    }

    override fun getCount(): Int = 1
}
