/*
 * Lists one theme's news in a paged VideosListView, either from news passed in the arguments or
 * fetched page by page from LNRApi. The list calls loadItems with a page bundle. loadItems adds
 * the feed category for the theme, runs the request with results on the main thread, and hands
 * them back to the list, which fills the adapter. mDisposable holds the one request in flight and
 * is disposed in onDestroyView, so no result reaches a destroyed view.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.ListViewLoader
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.NewsListAdapter
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.views.VideosListView
import com.galvimex.data.News
import com.galvimex.retrofit.LNRApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The news of one competition, page by page. A tap hands the loaded news and the tapped index
 * to the host, which implements NewsListListener.
 */
class NewsListFragment : NetcoDataFragment(), ListViewLoader {

    interface NewsListListener {
        fun onNewsSelected(newsList: List<News>, index: Int, category: Int)
    }

    /** The theme (a style id) whose news are listed. */
    private var mCategory = 0
    private var mList: VideosListView? = null
    private var mAdapter: NewsListAdapter? = null
    private var mDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fgt_news_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stored CATEGORY argument overrides any category set earlier through
        // setCategoryWithUpdate.
        arguments?.let { mCategory = it.getInt(CATEGORY, mCategory) }
        mAdapter = NewsListAdapter(lifecycleActivity, R.layout.list_item_loader)
        mList = view.findViewById(R.id.list)
        mList?.choiceMode = if (AppHelper.isTablet()) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_NONE
        mList?.initListView(mAdapter, AdapterView.OnItemClickListener { _, _, position, _ ->
            (lifecycleActivity as? NewsListListener)?.onNewsSelected(mAdapter!!.data, position, mCategory)
        }, this)

        val news = arguments?.getParcelableArrayList<News>(NEWS)
        if (news != null) {
            // The given news are shown as they are, the given one checked.
            Util.switchViewSwitcher(view)
            mAdapter?.reset(false)
            mAdapter?.addAll(news)
            val index = arguments?.getInt(INDEX) ?: 0
            mList?.setItemChecked(index, true)
            mList?.setSelection(index)
        } else if (mCategory != 0) {
            // With no news given and theme 0, nothing loads until setCategoryWithUpdate supplies a
            // theme.
            reload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable?.dispose()
    }

    /**
     * Lists the news of the theme's competition, from the first page.
     */
    fun setCategoryWithUpdate(category: Int) {
        mCategory = category
        // Before the view exists the theme is only stored, and onViewCreated then decides whether
        // to load.
        if (mList != null) {
            reload()
        }
    }

    private fun reload() {
        mAdapter?.reset(true)
        mList?.reload()
    }

    override fun loadItems(bundle: Bundle) {
        bundle.putString("category", AppHelper.getNewsFeedCategoryByTheme(mCategory))
        // Only page 0 swaps in the loading view and shows the error text on failure; a failed
        // later page keeps the rows already shown.
        val firstPage = bundle.getInt("page") == 0
        if (firstPage) {
            Util.switchViewSwitcher(view, 0)
            Util.setLoadingViewSwitcher(view)
        }
        // Drops any request still running, so a late result from an older page or theme never
        // reaches the list.
        mDisposable?.dispose()
        mDisposable = LNRApi.lnrApiManager.getNews(bundle)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ news ->
                mList?.onRequestFinished(news, mAdapter)
                // Shows the list when the adapter holds any row after this page, and the
                // no-results view otherwise.
                if (mAdapter?.dataCount ?: 0 > 0) {
                    Util.switchViewSwitcher(view)
                } else {
                    Util.setNoResults(view)
                }
            }, {
                // An empty result ends the list's loading state and, being shorter than the page
                // limit, stops further paging.
                mList?.onRequestFinished(emptyList<News>(), mAdapter)
                if (firstPage) {
                    Util.setNoResults(view, R.string.error_common)
                }
            })
    }

    companion object {
        private const val CATEGORY = "category"
        private const val INDEX = "index"
        private const val NEWS = "news"

        /**
         * With news, the list shows them and checks the one at index; without, it loads the
         * category's news.
         */
        fun newInstanceWithNews(category: Int, index: Int, news: News?, newsList: ArrayList<News>?): NewsListFragment =
            NewsListFragment().apply {
                // Theme and index are always stored, but the list only when given, so
                // onViewCreated fetches instead when it is null.
                arguments = Bundle().apply {
                    putInt(CATEGORY, category)
                    putInt(INDEX, index)
                    if (newsList != null) {
                        putParcelableArrayList(NEWS, newsList)
                    }
                }
            }
    }
}
