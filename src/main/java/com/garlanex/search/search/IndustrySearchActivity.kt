/*
 * A search screen that shows hot keywords in a rotating text banner and in a grid with search
 * history below them, and asks a SearchPresenter for suggestions while the user types. onCreate
 * copies the intent extras into searchParams, builds the views in initView, attaches the
 * presenter, and then either searches at once or opens the keyboard. Every way of searching
 * funnels through startSearch: the editor action, a hot keyword tap, a history tap, a suggestion
 * tap and an external keyword. startSearch records tracking data, writes the keyword into the box
 * without asking for suggestions, saves it to history, and adds or updates the
 * SearchCategoryFragment. After the first search, searchStarted changes how the cancel button and
 * focus on the box behave.
 */
package com.garlanex.search.search

import com.common.base.log.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel.HotSearchKeyword
import com.common.core.SoftKeyboardWatcher
import com.common.core.util.ScreenUtils
import com.common.core.view.textbanner.adapter.SimpleTextBannerAdapter
import com.garlanex.search.HistoryCacheUtil
import com.garlanex.search.R
import com.garlanex.search.adapter.SearchRecyclerAdapter
import com.garlanex.search.adapter.SuggestKeywordsRecyclerAdapter
import com.garlanex.search.bean.HistorySearch
import com.garlanex.search.bean.HotSearchTitle
import com.garlanex.search.bean.SearchTrack
import com.garlanex.search.bean.SuggestKeywordsModel
import com.garlanex.search.bean.toMap
import com.garlanex.search.domain.SearchRepository
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.store.ui.search.SearchTracker
import com.garlanex.store.ui.search.category.SearchCategoryFragment
import kotlinx.android.synthetic.main.search_activity.*
import org.json.JSONObject

@Route(path = "/search/IndustrySearch")
class IndustrySearchActivity : AppCompatActivity(), SearchContract.SearchView {
    /**
     * Source codes passed to startSearch, where each one maps to tracking strings. SOURCE_EXTERNAL
     * matches no branch there, so it gets empty strings, "未知" and no request id.
     */
    companion object {
        private const val SOURCE_SUGGESTION = 1 //联想关键词
        private const val SOURCE_RECOMMEND = 2 //大家都在搜
        private const val SOURCE_HISTORY = 3 //历史关键词
        private const val SOURCE_MANUAL_INPUT = 4 //主动输入
        private const val SOURCE_EXTERNAL = 5 //外部传入
    }

    private lateinit var presenter: SearchPresenter
    private var bannerAdapter: SimpleTextBannerAdapter? = null
    private var searchAdapter: SearchRecyclerAdapter? = null
    private var suggestAdapter: SuggestKeywordsRecyclerAdapter? = null

    /**
     * The last non-empty, trimmed text the user typed. It is sent as inputText when a suggestion
     * is tapped, so the tracking keeps what was typed and not the suggestion itself.
     */
    private var currentInput: String? = null
    /**
     * Set to true at the end of startSearch and reset in onDestroy. While it is true, cancel hides
     * the keyword panel instead of finishing, and focusing the box reopens the panel.
     */
    private var searchStarted = false
    /**
     * True only around the setText call in startSearch, so afterTextChanged skips the suggestion
     * request for text the program wrote.
     */
    private var suppressTextChange = false

    // 之前的搜索词
    private var keyword: String? = null
    // 搜索词来源
    private var searchTrack: SearchTrack? = null
    // 是否从搜索页面跳转过来
    private var searchSource = false
    // 是否显示搜索页面
    private var searchPageShown = false

    private val jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider


    /**
     * 是否直接用传入的关键字搜索
     */
    @Autowired(name = "isUri")
    @JvmField
    var isUri: Boolean? = false

    /**
     * 关键字
     */
    @Autowired
    @JvmField
    var keywords: String? = null

    /** 行业  */
    @kotlin.jvm.JvmField
    @Autowired(name = "store_category")
    var storeCategory: String? = null

    /** 规格  */
    @kotlin.jvm.JvmField
    @Autowired(name = "spec")
    var spec: String? = null

    /** 场景  */
    @kotlin.jvm.JvmField
    @Autowired(name = "scene")
    var scene: String? = null

    /** 实际的行业分类  */
    @kotlin.jvm.JvmField
    @Autowired(name = "real_industry")
    var realIndustry: String? = null

    /** 风格  */
    @kotlin.jvm.JvmField
    @Autowired(name = "style")
    var style: String? = null

    /** 颜色  */
    @kotlin.jvm.JvmField
    @Autowired(name = "color")
    var color: String? = null

    /** 价格  */
    @kotlin.jvm.JvmField
    @Autowired(name = "price")
    var price: String? = null

    /** 排序  */
    @kotlin.jvm.JvmField
    @Autowired(name = "sort")
    var sort: String? = null

    /** 被动搜索来源  */
    @kotlin.jvm.JvmField
    @Autowired(name = "passive_from")
    var passiveFrom: String? = null

    /** 跳转来源  */
    @kotlin.jvm.JvmField
    @Autowired(name = "bundle_from")
    var bundleFrom: String? = null


    /**
     * Filled in onCreate from the intent extras, then given search_type and request_id by
     * startSearch. The map is handed to the fragment when the fragment is first created.
     */
    private val searchParams = HashMap<String, String>()



    /** fragment 埋点需要的ID  */
    private var requestId = ""


    /**
     * The latest list from showHotKeywords. It is used to rebuild the keyword panel and to find
     * the requestId of a keyword taken from the banner.
     */
    private var hotSearchKeywords = ArrayList<HotSearchKeyword>()

    /**
     * Uses the decor view's window token. peekDecorView returns null before the decor exists, and
     * in that case nothing is hidden.
     */
    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        window.peekDecorView()?.let {
            imm.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }

    /**
     * Focus is requested first so the keyboard attaches to the search box.
     */
    private fun showSoftInput() {
        et_search.requestFocus()
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT)
    }


    fun getKeyword(): String? {
        return this.keyword
    }

    fun setKeyword(str: String?) {
        this.keyword = str
    }

    /**
     * Called through the SearchView contract.
     */
    override fun hideSuggestions() {
        rv_suggest_keywords.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)


        // Before any search, or while the panel is hidden, cancel closes the screen.
        btn_cancel.setOnClickListener {
            if (searchStarted && rv_search.visibility == View.VISIBLE) {
                rv_search.visibility = View.GONE
                et_search.clearFocus()
                hideSoftInput()

            } else {
                finish()
            }

        }
        // Clearing the text fires afterTextChanged, which shows the banner again and clears the
        // suggestions. The panel is then rebuilt the same way as in showHotKeywords, with the
        // history row added only when history is non-empty.
        btn_clear.setOnClickListener {
            et_search.text.clear()
            rv_search.visibility = View.VISIBLE
            val newData = ArrayList<Any>()
            newData.add(HotSearchTitle("同行都在搜"))
            newData.addAll(hotSearchKeywords)
            val keywords = HistoryCacheUtil.getHistoryKeywords(this)
            if (!keywords.isEmpty()) {
                newData.add(HistorySearch(keywords))
            }
            searchAdapter?.setNewData(newData)
            showSoftInput()
        }

        ll_search_box.setPadding(resources.getDimensionPixelSize(R.dimen.sw_px_15), 0, 0, 0)
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The banner and clear button visibility change on every edit, including program
            // edits. Only text the user typed reaches the suggestion request below.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    banner_search.visibility = View.VISIBLE
                    banner_search.startAutoPlay()
                    btn_clear.visibility = View.GONE
                    presenter.clearSuggestions()
                } else {
                    banner_search.visibility = View.GONE
                    banner_search.stopAutoPlay()
                    btn_clear.visibility = View.VISIBLE
                }

                // suppressTextChange 为 true 说明此时输入框的文字默认是选取的关键词
                // 而不是我们主动在搜索框中输入的
                if (suppressTextChange) return

                val input = et_search.text.toString().trim()
                if (input.isNotEmpty()) {
                    currentInput = input
                    presenter.fetchSuggestions(input)
                } else {
                    rv_suggest_keywords.visibility = View.GONE
                }

            }

        })

        // Search with the typed text, or with the keyword the banner shows when the box is empty.
        et_search.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                presenter.logPageView(applicationContext, "search_result_page")//手动增加一次到达页面
                var isDefaultBanner = false
                var searchWord = ""

                searchWord = et_search.text.toString().trim()
                // 如果没有主动输入关键字，则取 Banner 中的关键词
                if (searchWord.isEmpty()) {
                    // The banner shows at most three keywords (see showHotKeywords), so its
                    // position is wrapped by the item count, e.g. position 4 with 3 items gives
                    // item 1. A missing or empty adapter gives no keyword.
                    val current = banner_search?.currentPosition ?: 0
                    val bannerCount = bannerAdapter?.getCount() ?: 0
                    searchWord = if (bannerCount > 0) bannerAdapter?.getItem(current % bannerCount) as String? ?: "" else ""
                    if (searchWord.isNotEmpty()) {
                        isDefaultBanner = true
                        // If no hot keyword has this content, the shared requestId becomes "".
                        val requestId = hotSearchKeywords.find { it.content == searchWord }?.requestId
                        this@IndustrySearchActivity.requestId = requestId ?: ""
                    }
                }

                if (isDefaultBanner) {
                    startSearch(searchWord, SOURCE_RECOMMEND)
                } else {
                    startSearch(searchWord, SOURCE_MANUAL_INPUT)
                }

            }
            // Returning false leaves the event unconsumed, so the IME's default handling still
            // runs.
            false
        }

        // Losing focus cancels the pending keyboard-hide event. Focusing the box after a search
        // logs a click on the result page, marks later searches as coming from "search", and
        // reopens the unfiltered keyword panel.
        et_search.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                searchPageShown = false
            }
            if (hasFocus && searchStarted) {
                EventTracker.track("search_textbox_click", JSONObject().apply {
                    put("current_page", "搜索结果页")
                }) // 统计
                searchSource = true
                rv_search.visibility = View.VISIBLE
                // 直接设置新数据，不进行过滤
                val newData = ArrayList<Any>()
                newData.add(HotSearchTitle("同行都在搜"))
                newData.addAll(hotSearchKeywords)
                val keywords = HistoryCacheUtil.getHistoryKeywords(this)
                if (!keywords.isEmpty()) {
                    newData.add(HistorySearch(keywords))
                }
                searchAdapter?.setNewData(newData)

            }

        }


        // Two columns, so hot keywords sit in pairs.
        rv_search.layoutManager = GridLayoutManager(this, 2)
        searchAdapter = SearchRecyclerAdapter()


        searchAdapter?.apply {
            // Only hot keyword cells react here. History keywords arrive through keywordListener
            // instead.
            setOnItemClickListener { adapter, _, position ->
                if (adapter.getItem(position) is HotSearchKeyword) {
                    val keyword = (adapter.getItem(position) as HotSearchKeyword).content
                    requestId = (adapter.getItem(position) as HotSearchKeyword).requestId ?: ""
                    startSearch(keyword, SOURCE_RECOMMEND)
                }
            }
            // A child click deletes all stored history and removes the row at that position.
            setOnItemChildClickListener { adapter, _, position ->
                HistoryCacheUtil.clearHistory(this@IndustrySearchActivity)
                searchAdapter?.remove(position)
            }
            keywordListener = (object : SearchRecyclerAdapter.OnKeywordSelectedListener {
                override fun onKeywordSelected(keyword: String) {
                    startSearch(keyword, SOURCE_HISTORY)
                }
            })
        }
        rv_search.adapter = searchAdapter
        rv_suggest_keywords.layoutManager = LinearLayoutManager(this)
        suggestAdapter = SuggestKeywordsRecyclerAdapter()

        // The tapped row's position becomes searchPosition, and the typed text goes along with it
        // for tracking.
        suggestAdapter?.setOnItemClickListener { adapter, _, position ->
            val searchSuggestion = suggestAdapter!!.getItem(position)!!
            val clickedKeyword = searchSuggestion.keyword
            startSearch(clickedKeyword, SOURCE_SUGGESTION, currentInput ?: "", position)

            rv_suggest_keywords.visibility = View.GONE
        }

        rv_suggest_keywords.adapter = suggestAdapter

        // When the keyboard shows while the box has focus, one hide event logs a click on the
        // search page and then resets the flag. If focus is lost before the keyboard hides,
        // nothing is logged.
        SoftKeyboardWatcher.register(this, object : SoftKeyboardWatcher.OnKeyboardChangeListener {
            override fun onKeyboardShown(keyboardHeightCount: Int) {
                if (et_search.hasFocus()) {
                    searchPageShown = true
                }
            }

            override fun onKeyboardHidden(keyboardHeightCount: Int) {
                if (searchPageShown) {

                    EventTracker.track("search_textbox_click", JSONObject().apply {
                        put("current_page", "搜索页")
                    }) // 统计
                    searchPageShown = false
                }
            }

        })

    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)

        ScreenUtils.StatusBarUtil.setStatusBar(this, true)
        // Fills the @Autowired fields from the intent (see IndustrySearchActivityAutowired) before
        // the extras are read below.
        RouterManager.getInstance().inject(this)
        //将 intent 的额外参数解析出来
        val intent = intent
        val extras = intent.extras
        extras?.let {
            for (key in it.keySet()) {
                // These four keys are skipped. Every other extra is stored as a string, and
                // Bundle.getString returns null for a value that is not a String, so such an extra
                // is stored as "".
                if (key == "NTeRQWvye18AkPd6G" ||
                    key == "wmHzgD4lOj5o4241" ||
                    key == "isUri" ||
                    key == "bundle_from") {
                    continue
                }
                searchParams[key] = extras.getString(key) ?: ""
            }
        }

        initView()
        presenter = SearchPresenter(SearchRepository.getInstance())
        presenter.attach(this)
        // The first hot keywords come from the caller, or an empty list if none were passed. The
        // presenter then loads hot searches.
        val hotSearch = intent.getSerializableExtra("search_words") as? ArrayList<HotSearchKeyword> ?: ArrayList()
        showHotKeywords(hotSearch)
        presenter.loadHotSearch()


        // With isUri true, the passed keywords are searched straight away, and a null value
        // becomes an empty keyword.
        if(isUri != null && isUri!!){
            startSearch(keywords ?: "", SOURCE_EXTERNAL)
        } else {
            showSoftInput()
        }



    }

    /**
     * Also clears the shared forward-tracking data, so it does not outlive this screen.
     */
    override fun onDestroy() {
        presenter.detach()
        banner_search?.stopAutoPlay()
        bannerAdapter = null
        searchAdapter = null
        suggestAdapter = null
        searchStarted = false
        SearchTracker.ForwardTracker.clear()
        super.onDestroy()
    }

    /**
     * The banner rotates only while the screen is resumed.
     */
    override fun onPause() {
        super.onPause()
        banner_search.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        banner_search.startAutoPlay()
    }


    /**
     * The banner holds at most three keywords. For example, five hot keywords put only the first
     * three in the banner, while all five go into the grid.
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    override fun showHotKeywords(hotSearchKeywords: List<HotSearchKeyword>) {
        this@IndustrySearchActivity.hotSearchKeywords = ArrayList(hotSearchKeywords)
        var keywords = hotSearchKeywords.map { it.content }.toList()
        if (keywords.size > 3) {
            keywords = keywords.subList(0, 3)
        }
        bannerAdapter = SimpleTextBannerAdapter(this, R.layout.search_item_text_banner, keywords)
        banner_search.setAdapter(bannerAdapter)
        et_search.setHint("")
        // Numbers the keywords 0, 1, 2… in list order. The copy stored above holds the same
        // objects, so it sees these numbers too.
        var no = 0
        hotSearchKeywords.forEach { it.no = no++ }

        val newData = ArrayList<Any>()
        newData.add(HotSearchTitle("同行都在搜"))
        newData.addAll(hotSearchKeywords)
        val historyKeywords = HistoryCacheUtil.getHistoryKeywords(this)
        if (!historyKeywords.isEmpty()) {
            newData.add(HistorySearch(historyKeywords))
        }
        searchAdapter?.setNewData(newData)
    }

    /**
     * The suggestions replace the list and the list is shown. Tapping one hides it again.
     */
    override fun showSuggestKeywords(suggestKeywords: List<SuggestKeywordsModel.SuggestKeyword>) {
        suggestAdapter?.setNewData(suggestKeywords)
        rv_suggest_keywords.visibility = View.VISIBLE
    }

    /**
     * The popup is shown only when rand is true.
     */
    override fun showDialog(rand: Boolean, fromSearch: String) {
        if (rand) {
            HomePopupGate.show(this.applicationContext, supportFragmentManager, fromSearch)
        }
    }

    /**
     * searchPosition and inputText matter only for suggestion taps. Other callers leave them at 0
     * and "".
     */
    private fun startSearch(keyword: String, source: Int, inputText: String = "", searchPosition: Int = 0) {
        // 当前搜索词
        this@IndustrySearchActivity.keyword = keyword
        // 获得请求id
        val adRequestId = when(source) {
            // Suggestions use the presenter's recommend id. Recommended words use the requestId
            // that was set by the banner or grid tap just before.
            SOURCE_SUGGESTION -> {presenter.getRecommendId()}
            SOURCE_RECOMMEND -> {this.requestId}
            else -> ""
        }
        // 搜索来源类型
        val sourceType = when(source) {
            SOURCE_SUGGESTION -> {"suggestion"}
            SOURCE_RECOMMEND -> {"recommend"}
            SOURCE_HISTORY -> {"historical_word"}
            SOURCE_MANUAL_INPUT -> {"keyword"}
            else -> ""
        }
        searchParams["search_type"] = sourceType

        // True for the four in-page sources, so only SOURCE_EXTERNAL searches carry passiveFrom.
        val isAd = source == SOURCE_SUGGESTION || source == SOURCE_RECOMMEND || source == SOURCE_HISTORY || source == SOURCE_MANUAL_INPUT
        val word_position_type = when(source) {
            SOURCE_SUGGESTION -> {"search-suggestion"}
            SOURCE_RECOMMEND -> {"everyone-search"}
            SOURCE_HISTORY -> {"search-history"}
            SOURCE_MANUAL_INPUT -> {"search-button"}
            else -> ""
        }
        // searchSource turns true once the box is focused after a search. Before that, the origin
        // comes from bundle_from.
        val sourceTypeFromType = if (searchSource) "search" else bundleFrom ?: ""
        val word_is_history = source == SOURCE_HISTORY
        val word_is_recommend = source == SOURCE_RECOMMEND
        val is_search_suggestion = source == SOURCE_SUGGESTION
        // 页面内发起的搜索不带被动来源
        val passiveType = if (isAd) "" else passiveFrom ?: ""

        searchTrack = SearchTrack(word_position_type,
            sourceTypeFromType,
            word_is_history,
            word_is_recommend,
            is_search_suggestion,
            searchPosition,
            inputText,
            isAd,
            passiveType
        )

        // setText 会触发 TextWatcher，suppressTextChange 使其不去请求联想词
        suppressTextChange = true
        et_search.setText(keyword)
        et_search.setSelection(et_search.text.length)
        suppressTextChange = false

        val sourceName = when(source) {
            SOURCE_SUGGESTION -> {"关联搜索"}
            SOURCE_RECOMMEND -> {"大家都在搜"}
            SOURCE_HISTORY -> {"历史搜索"}
            SOURCE_MANUAL_INPUT -> {"主动输入搜索"}
            else -> "未知"
        }

        // 保存到历史记录
        HistoryCacheUtil.addKeyword(this, keyword)

        // 更新 ui 界面
        rv_search.visibility = View.GONE
        rv_suggest_keywords.visibility = View.GONE
        et_search.clearFocus()
        hideSoftInput()
        fragment.visibility = View.VISIBLE
        // Sends the track data, with the keyword added, to the shared forward tracker.
        searchTrack?.let { SearchTracker.ForwardTracker.track(it.toMap(keyword)) }
        //只是用于埋点
        if(adRequestId.isNotEmpty()){
            // If adRequestId is empty, any request_id already stored from an earlier search stays
            // in the map.
            searchParams["request_id"] = adRequestId
        }


        // The fragment is created once, with the keyword and searchParams. Later searches reuse it
        // through updateKeyword with the keyword and the ad request id.
        if (supportFragmentManager.findFragmentById(R.id.fragment) as? SearchCategoryFragment == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.fragment,
                SearchCategoryFragment.createWithKeyword(keyword, searchParams)
            ).commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.fragment) as? SearchCategoryFragment)?.run {
                updateKeyword(keyword, adRequestId)
            }
        }


        // Set last, after the fragment exists, so cancel and focus switch to result-page
        // behaviour.
        this@IndustrySearchActivity.searchStarted = true
    }

    override fun setSearchHint() {
        et_search.setHint("搜索你想要的模版")
    }

    override fun showSearchAd(
        imageUrl: String,
        click_content: String,
        wordId: String
    ) {
    }

}
