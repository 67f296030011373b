package solar.com.s9launcherv2.screen

import android.content.Context
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import solar.com.s9launcherv2.R
import solar.com.s9launcherv2.base.BaseFragment
import solar.com.s9launcherv2.base.CenterPagerAdapter
import solar.com.s9launcherv2.base.SearchAdapter
import solar.com.s9launcherv2.base.ViewPagerPageChangeListener
import solar.com.s9launcherv2.model.AppModel
import solar.com.s9launcherv2.model.SolarModel
import solar.com.s9launcherv2.task.AppManager
import solar.com.s9launcherv2.tool.DeviceInfo
import solar.com.s9launcherv2.tool.PrefData
import solar.com.s9launcherv2.tool.PrefManager
import solar.com.s9launcherv2.view.CellLayout
import solar.com.s9launcherv2.view.CircleIndicator
import solar.com.s9launcherv2.view.ItemApp

/**
 * The app drawer: every launchable app in name order on pages of the list grid, with a search
 * field above them. While the search is open, a list replaces the pages: the recent searches when
 * the field is empty, the apps whose name matches otherwise.
 */
class AppListFragment : BaseFragment() {

    companion object {
        private var instance: AppListFragment? = null

        /**
         * The same fragment is returned on every call after the first.
         */
        @JvmStatic
        fun getInstance(): AppListFragment {
            if (instance == null) {
                instance = AppListFragment()
            }
            return instance!!
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_app_list

    private var mAdapter = CenterPagerAdapter()
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private lateinit var edtSearch: EditText
    private lateinit var recyclerSearch: RecyclerView
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var historyAdapter: SearchAdapter
    private var isSearchOpen = false

    override fun onPrepareLayout() {
        val root = mRoot!!
        // The pages are kept clear of the status bar and navigation bar, as on home.
        root.setPadding(0, DeviceInfo.statusBarHeight, 0, DeviceInfo.navBarHeight)
        viewPager = root.findViewById(R.id.viewPagerAppList)
        indicator = root.findViewById(R.id.appListIndicator)
        edtSearch = root.findViewById(R.id.edtSearchApp)
        recyclerSearch = root.findViewById(R.id.recyclerSearchApp)

        mAdapter = CenterPagerAdapter()
        mAdapter.clearAndAdd(buildPages())
        viewPager.adapter = mAdapter
        indicator.setViewPager(viewPager)
        viewPager.setPageTransformer(false, PrefData.getPageTransformer(PrefManager.getTransformerList(parentActivity)))
        viewPager.addOnPageChangeListener(object : ViewPagerPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // As on home: touches are cleared before the swipe, and every page stays attached
                // while it lasts so the transformer reaches all of them.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    resetAllItemInCurrentPage()
                    viewPager.offscreenPageLimit = mAdapter.count
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.offscreenPageLimit = 1
                }
            }
        })

        searchAdapter = SearchAdapter(parentActivity, SearchAdapter.SEARCH)
        historyAdapter = SearchAdapter(parentActivity, SearchAdapter.HISTORY)
        recyclerSearch.layoutManager = GridLayoutManager(parentActivity, PrefManager.getSizeAppList(parentActivity).column)
        edtSearch.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showSearch() }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!isSearchOpen) return
                if (s.isNullOrEmpty()) {
                    showHistory()
                } else {
                    recyclerSearch.adapter = searchAdapter
                    searchAdapter.filter.filter(s)
                }
            }
        })
    }

    /**
     * One NORMAL page per column × row apps of the list grid, at least one page.
     */
    private fun buildPages(): ArrayList<CellLayout> {
        val size = PrefManager.getSizeAppList(parentActivity)
        val pages = arrayListOf(newPage())
        for (model in AppManager.getInstance().listApp) {
            if (pages.last().childCount >= size.column * size.row) pages.add(newPage())
            pages.last().addViewNormal(newItem(model))
        }
        return pages
    }

    private fun newPage(): CellLayout {
        val page = CellLayout(parentActivity, CellLayout.Mode.NORMAL)
        // A CellLayout's id comes from the current millisecond and equals() compares ids, so pages
        // built together would all count as the first one in the adapter. Each gets its own id.
        page.id = View.generateViewId()
        return page
    }

    private fun newItem(model: AppModel): ItemApp =
            ItemApp(parentActivity, arrayListOf<SolarModel>(model), ItemApp.Mode.NORMAL, ItemApp.StateIcon.NORMAL, model.appName)

    private fun isReady(): Boolean = ::viewPager.isInitialized

    fun isSearch(): Boolean = isSearchOpen

    private fun showSearch() {
        isSearchOpen = true
        viewPager.visibility = View.INVISIBLE
        indicator.visibility = View.INVISIBLE
        recyclerSearch.visibility = View.VISIBLE
        if (edtSearch.text.isEmpty()) showHistory()
    }

    private fun showHistory() {
        recyclerSearch.adapter = historyAdapter
        historyAdapter.refreshHistory()
    }

    /**
     * Closes the search: clears the text, hides the keyboard and shows the pages again.
     */
    fun hideSearch() {
        if (!isReady()) return
        isSearchOpen = false
        edtSearch.setText("")
        edtSearch.clearFocus()
        val imm = parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edtSearch.windowToken, 0)
        recyclerSearch.visibility = View.GONE
        viewPager.visibility = View.VISIBLE
        indicator.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the pages from the current app list and list grid size. Before the view exists
     * there is nothing to rebuild: onPrepareLayout builds from the current data.
     */
    fun resetData() {
        if (!isReady()) return
        mAdapter.clearAndAdd(buildPages())
        indicator.setViewPager(viewPager)
        (recyclerSearch.layoutManager as GridLayoutManager).spanCount = PrefManager.getSizeAppList(parentActivity).column
    }

    /**
     * Puts the app into the first page with a free cell, or onto a new last page when all are
     * full.
     */
    fun addItemToFirstFreeCell(model: AppModel) {
        val size = PrefManager.getSizeAppList(parentActivity)
        val item = newItem(model)
        val page = mAdapter.data.firstOrNull { it.childCount < size.column * size.row }
        if (page != null) {
            page.addViewNormal(item)
        } else {
            val newPage = newPage()
            newPage.addViewNormal(item)
            mAdapter.add(newPage)
            if (isReady()) indicator.setViewPager(viewPager)
        }
    }

    fun setTransformation(transformation: ViewPager.PageTransformer) {
        if (!isReady()) return
        // As on home, what the previous transformer set on the pages is cleared first.
        mAdapter.data.forEach { v ->
            v.visibility = View.VISIBLE
            v.scaleX = 1f
            v.scaleY = 1f
            v.alpha = 1f
            v.pivotX = v.width / 2f
            v.pivotY = v.height / 2f
            v.translationX = 0f
            v.translationY = 0f
            v.cameraDistance = 1280 * v.resources.displayMetrics.density
            v.rotationX = 0f
            v.rotationY = 0f
        }
        viewPager.setPageTransformer(false, transformation)
    }

    fun resetAllItemInCurrentPage() {
        if (!isReady() || mAdapter.count == 0) return
        mAdapter.get(viewPager.currentItem).resetItemTouching()
    }
}
