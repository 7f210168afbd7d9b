/*
 * Lets the user pick a work's background music from tabs, a search or their own uploads. Tabs load
 * once, and then the selected tab, sub-tag or keyword drives load(). page, hasMore and loading
 * together control paging. reload() clears every pending request, which includes a play-URL fetch
 * that is still running. A tapped track becomes the selection and starts playing, and the done
 * button returns the selection to the caller.
 */
package com.garlanex.app.materialstore.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.Injection
import com.garlanex.app.R
import com.garlanex.app.materialstore.model.MaterialsModel
import com.garlanex.app.materialstore.ui.activity.data.MusicRepository
import com.garlanex.app.materialstore.ui.activity.data.MusicService
import com.garlanex.app.materialstore.ui.activity.data.MyMusicSubTag
import com.garlanex.app.materialstore.ui.activity.data.MyMusicTag
import com.garlanex.app.postereditor.model.EditorModel
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.util.gson.GsonProvider
import com.garlanex.app.util.http.HttpConfig
import com.garlanex.app.util.media.Player
import com.garlanex.app.util.remind.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Picks the background music of a work. The picked track goes back to the caller as the
 * MaterialsModel extra "musicModel" with RESULT_OK (null when the music is removed): a recommended
 * track carries its id as materialId with type and reportData, a library or uploaded track its path.
 */
class MusicActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the result extra the caller reads.
         */
        const val EXTRA_MUSIC_MODEL = "musicModel"
        private const val EXTRA_EDITOR_MODEL = "editorModel"
        private const val EXTRA_KEYWORD = "keyword"

        /** keyword, when not empty, opens the list on a search for it. */
        fun launch(activity: Activity, editorModel: EditorModel, requestCode: Int, keyword: String) {
            val intent = Intent(activity, MusicActivity::class.java)
            intent.putExtra(EXTRA_EDITOR_MODEL, editorModel)
            intent.putExtra(EXTRA_KEYWORD, keyword)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as launch.
         */
        fun start(activity: Activity, editorModel: EditorModel, requestCode: Int, keyword: String) =
            launch(activity, editorModel, requestCode, keyword)

        /** The work's current music as the editor keeps it; a URL not ending in .mp3 is a recommended track's id. */
        fun currentMusic(model: EditorModel?): MaterialsModel? {
            if (model == null || TextUtils.isEmpty(model.musicName)) {
                return null
            }
            val music = MaterialsModel()
            val url = model.musicUrl
            music.setTitle(model.musicName)
            music.setType(model.musicType)
            music.setReportData(model.musicReportData)
            // A musicUrl of "123" marks a recommended track with materialId "123". A URL such as
            // "a/b.mp3" becomes the path, and the materialId then comes from the model. An empty
            // URL counts as not recommended.
            music.setRecommend(!TextUtils.isEmpty(url) && !url.endsWith(".mp3"))
            if (music.isRecommend()) {
                music.setMaterialId(url)
            } else {
                music.setPath(url)
                music.setMaterialId(model.materialId)
            }
            return music
        }
    }

    private val repository = MusicRepository.getInstance()
    private val musicService = Injection.provideApi(MusicService::class.java)
    private val disposables = CompositeDisposable()
    private val player = Player()

    private val tags = ArrayList<MyMusicTag>()
    private val musics = ArrayList<MaterialsModel>()
    private val adapter = MusicAdapter()
    private lateinit var tabsView: LinearLayout
    private lateinit var filterView: TextView
    private lateinit var currentView: TextView
    private lateinit var emptyView: TextView
    private lateinit var searchView: EditText

    /**
     * What done returns. It starts as the editor's current music and is matched to list items by
     * isSelected, not by identity.
     */
    private var selected: MaterialsModel? = null
    /**
     * The list instance being played, compared by identity.
     */
    private var playing: MaterialsModel? = null
    /**
     * -1 while a search is shown or before any tab is chosen.
     */
    private var tagPosition = -1
    private var keyword: String? = null
    /**
     * Starts at 1; only library lists move it forward.
     */
    private var page = 1
    private var hasMore = false
    /**
     * Keeps loadMore from starting a second page while one is in flight.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music)
        selected = currentMusic(intent.getParcelableExtra(EXTRA_EDITOR_MODEL))
        tabsView = findViewById(R.id.ll_music_tabs)
        filterView = findViewById(R.id.tv_music_filter)
        currentView = findViewById(R.id.tv_music_current)
        emptyView = findViewById(R.id.tv_music_empty)
        searchView = findViewById(R.id.et_music_search)
        val list = findViewById<RecyclerView>(R.id.rv_music_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Fires on every scroll at the bottom; loadMore() ignores the calls it should not act on.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })
        findViewById<View>(R.id.iv_music_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_music_done).setOnClickListener {
            // selected is null after clear, so the caller then gets a null extra.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MUSIC_MODEL, selected))
            finish()
        }
        findViewById<View>(R.id.tv_music_clear).setOnClickListener {
            selected = null
            stopPlaying()
            showCurrent()
        }
        filterView.setOnClickListener { showFilter() }
        searchView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString().trim())
                true
            } else {
                false
            }
        }
        showCurrent()
        loadTags(intent.getStringExtra(EXTRA_KEYWORD))
    }

    /** Recommended groups first, then the library's tag groups, then the user's uploads when signed in. */
    private fun loadTags(startKeyword: String?) {
        // Recommended groups are fetched one after another, in order. Any failure empties the
        // whole recommended part, and a failed tag request likewise yields no library tags.
        val recommends = musicService.getRecommends().flatMap { model ->
            Observable.fromIterable(model.recommends).concatMap { tag ->
                musicService.getSubRecommends(tag.type).map { sub ->
                    MyMusicTag(true, tag.type, tag.name, sub.categories.map { MyMusicSubTag(it.id, it.name) }, 0)
                }
            }.toList().toObservable()
        }.onErrorReturnItem(emptyList())
        disposables.add(Observable.zip(recommends, repository.getMusicTags().onErrorReturnItem(emptyList()),
            { a: List<MyMusicTag>, b: List<MyMusicTag> -> a + b })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                tags.clear()
                // Library tags with no sub-tags are dropped. The added mine tab has no sub-tags
                // and is not recommended, which is how load() recognises it.
                tags.addAll(list.filter { it.isRecommend || it.subTags.isNotEmpty() })
                if (UserManager.isLogin()) {
                    tags.add(MyMusicTag(false, "", getString(R.string.poster_music_mine), emptyList(), 0))
                }
                showTabs()
                // A start keyword takes precedence over opening the first tab.
                if (!TextUtils.isEmpty(startKeyword)) {
                    searchView.setText(startKeyword)
                    search(startKeyword!!)
                } else if (tags.isNotEmpty()) {
                    selectTag(0)
                } else {
                    // With no tabs at all, only the empty view shows.
                    showMusics(emptyList(), false)
                }
            })
    }

    private fun showTabs() {
        tabsView.removeAllViews()
        tags.forEachIndexed { index, tag ->
            val tab = LayoutInflater.from(this).inflate(R.layout.item_music_tab, tabsView, false) as TextView
            tab.text = tag.name
            tab.setOnClickListener { selectTag(index) }
            tabsView.addView(tab)
        }
    }

    private fun selectTag(position: Int) {
        tagPosition = position
        keyword = null
        for (i in 0 until tabsView.childCount) {
            tabsView.getChildAt(i).isSelected = i == position
        }
        // The filter button appears only when there are at least two sub-tags to choose between.
        filterView.visibility = if (tags[position].subTags.size > 1) View.VISIBLE else View.GONE
        reload()
    }

    private fun showFilter() {
        if (tagPosition < 0) {
            return
        }
        val tag = tags[tagPosition]
        object : MusicFilterPopupWindow(this, tag.subTags, tag.subPosition, findViewById(R.id.v_music_shadow)) {
            override fun onPositionSelected(position: Int) {
                // Picking the current sub-tag again does not reload.
                if (position != tag.subPosition) {
                    tag.subPosition = position
                    reload()
                }
            }
        }.show(filterView)
    }

    private fun search(words: String) {
        // An empty search changes nothing, so keyword is never empty.
        if (words.isEmpty()) {
            return
        }
        keyword = words
        // A search deselects every tab and hides the filter until a tab is chosen again.
        tagPosition = -1
        for (i in 0 until tabsView.childCount) {
            tabsView.getChildAt(i).isSelected = false
        }
        filterView.visibility = View.GONE
        reload()
    }

    private fun reload() {
        // Clearing stops in-flight pages from appending to the new list. It also stops a pending
        // tag load or play-URL fetch.
        disposables.clear()
        // A cleared request never reaches showMusics, so loading has to be reset here.
        loading = false
        page = 1
        musics.clear()
        adapter.notifyDataSetChanged()
        load()
    }

    private fun loadMore() {
        if (hasMore && !loading) {
            // page moves forward before the request. A failure sets hasMore to false, so paging
            // stops after it.
            page++
            load()
        }
    }

    /** One page of the current search or tag: library pages go on while a page is full, the other lists come whole. */
    private fun load() {
        val words = keyword
        val tag = if (tagPosition >= 0) tags[tagPosition] else null
        val subTag = tag?.subTags?.getOrNull(tag.subPosition)
        val request: Observable<Pair<List<MaterialsModel>, Boolean>> = when {
            words != null -> repository.getMusicsByKeyword(page, words).map { libraryPage(it.materials) }
            // With neither a keyword nor a tab, nothing is requested and loading stays false.
            tag == null -> return
            // Recommended groups come as a single page for the selected sub-tag, or for "" when
            // there is none.
            tag.isRecommend -> repository.getRecommendMusics(tag.type, subTag?.id ?: "").map { model ->
                Pair(model.lists.map { music ->
                    val item = MaterialsModel()
                    item.setRecommend(true)
                    item.setTitle(music.name)
                    item.setMaterialId(music.id)
                    item.setType(model.type)
                    item.setReportData(GsonProvider.getGson().toJson(music.reportData))
                    item
                }, false)
            }
            // The mine tab lists the user's uploaded music.
            tag.subTags.isEmpty() -> repository.getUserUploadedMusics().map { Pair(it, false) }
            else -> repository.getMusicsByTagId(page, subTag!!.id).map { libraryPage(it.materials) }
        }
        loading = true
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showMusics(it.first, it.second) }, {
                loading = false
                ToastUtil.showToast(getString(R.string.poster_music_load_failed))
                showMusics(emptyList(), false)
            }))
    }

    /**
     * A library page counts as having more whenever it is not empty, so pages are requested until
     * an empty one arrives. A duration of "185.6" becomes 185.
     */
    private fun libraryPage(materials: List<com.garlanex.app.materialstore.ui.activity.data.MusicMaterial>): Pair<List<MaterialsModel>, Boolean> =
        Pair(materials.map { music ->
            val item = MaterialsModel()
            item.setRecommend(false)
            item.setTitle(music.title)
            item.setMaterialId(music.material_id)
            item.setPath(music.oss_path)
            item.setPreviewImage(music.preview)
            item.setDuration(music.duration.toDoubleOrNull()?.toInt() ?: 0)
            item
        }, materials.isNotEmpty())

    /**
     * Appends to the list; reload() has already emptied it for a new query.
     */
    private fun showMusics(list: List<MaterialsModel>, more: Boolean) {
        loading = false
        hasMore = more
        musics.addAll(list)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (musics.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showCurrent() {
        currentView.text = selected?.title ?: getString(R.string.poster_music_none)
        adapter.notifyDataSetChanged()
    }

    /**
     * Two tracks match when they are of the same kind and have the same title. Recommended tracks
     * are then compared by materialId, all others by path.
     */
    private fun isSelected(music: MaterialsModel): Boolean {
        val current = selected ?: return false
        return current.isRecommend() == music.isRecommend() && current.title == music.title &&
                (if (music.isRecommend()) current.materialId == music.materialId else current.path == music.path)
    }

    /** Tapping a track picks it and plays it; tapping the played track again pauses or resumes it. */
    private fun onMusicClick(music: MaterialsModel) {
        // Only the very instance being played toggles; a reloaded copy of the same track starts
        // over.
        if (playing === music) {
            if (player.isPlaying) player.pause() else player.play()
            return
        }
        selected = music
        showCurrent()
        playing = music
        if (music.isRecommend()) {
            // The check on playing skips the URL if another track was tapped while it loaded.
            disposables.add(repository.getRecommendMusicUrl(music.materialId, music.type ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (playing === music) player.playUrl(it.music.url) },
                    { ToastUtil.showToast(getString(R.string.poster_music_load_failed)) }))
        } else {
            // A set previewImage is played in place of path. A relative "music/a.mp3" gets
            // BASE_RESOURCE_URL put in front.
            val url = if (!TextUtils.isEmpty(music.previewImage)) music.previewImage else music.path
            if (!TextUtils.isEmpty(url)) {
                player.playUrl(if (url.startsWith("http")) url else HttpConfig.BASE_RESOURCE_URL + url)
            }
        }
    }

    private fun stopPlaying() {
        playing = null
        player.stop()
    }

    /**
     * Playback is paused here and is not resumed on return.
     */
    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlike clear, dispose rejects any later additions.
        disposables.dispose()
        stopPlaying()
    }

    private inner class MusicHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_music_item_title)
        val info: TextView = view.findViewById(R.id.tv_music_item_info)
    }

    private inner class MusicAdapter : RecyclerView.Adapter<MusicHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MusicHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_music_pick, parent, false))

        override fun getItemCount() = musics.size

        override fun onBindViewHolder(holder: MusicHolder, position: Int) {
            val music = musics[position]
            val picked = isSelected(music)
            holder.name.text = music.title
            holder.name.setTextColor(if (picked) Color.parseColor("#FF1A73E8") else Color.parseColor("#222222"))
            holder.info.text = when {
                // The playing label takes the place of the duration. A duration of 125 shows as
                // "02:05".
                playing === music -> getString(R.string.poster_music_playing)
                music.duration > 0 -> String.format("%02d:%02d", music.duration / 60, music.duration % 60)
                else -> ""
            }
            holder.itemView.setOnClickListener { onMusicClick(music) }
        }
    }
}
