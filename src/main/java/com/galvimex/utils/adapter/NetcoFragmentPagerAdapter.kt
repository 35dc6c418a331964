package com.galvimex.utils.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Hands each page's fragment to setFragmentForPosition, whether the pager has just created it or
 * the FragmentManager has restored it, so subclasses can keep references to their pages.
 */
abstract class NetcoFragmentPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        setFragmentForPosition(fragment, position)
        return fragment
    }

    protected open fun setFragmentForPosition(fragment: Fragment, position: Int) {
    }
}
