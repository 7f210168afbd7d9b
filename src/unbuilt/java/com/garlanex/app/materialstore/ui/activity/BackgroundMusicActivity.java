/*
 * Lets the user pick background music from two tabbed lists and returns the choice to the caller.
 * A caller opens it with start(), which packs a template id and the current music into the Intent.
 * onCreate reads these back before the base setup runs. initData builds one fragment per tab,
 * pages them in a ViewPager and hands the current music to a MaterialPresenter. The view callbacks
 * selectMusic and onMusicSelected keep selectedMusic up to date, and the done button returns that
 * value under EXTRA_MUSIC_MODEL with RESULT_OK, while presenter resume, pause and destroy follow
 * the activity lifecycle.
 */
package com.garlanex.app.materialstore.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.materialstore.contract.MaterialStoreView;
import com.garlanex.app.materialstore.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.ui.fragment.MusicLibFragment;
import com.garlanex.app.materialstore.ui.fragment.UserMusicFragment;
import com.garlanex.app.store.ui.adapter.MaterialPagerAdapter;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.view.createproject.view.MakaViewPager;

import java.util.List;

/**
 * Description:背景音乐
 */
public class BackgroundMusicActivity extends MakaCommonActivity implements MaterialStoreView {

    /**
     * Key under which the chosen music is put in the result Intent when done is pressed.
     */
    public static final String EXTRA_MUSIC_MODEL = "musicModel";
    public static final String EXTRA_TEMPLATE_ID = "templateId";
    public static final String EXTRA_CURRENT_MUSIC = "currentMusic";
    /**
     * These indexes are both ViewPager positions and slots in fragments, so the tab order depends
     * on them.
     */
    private static final int TAB_MUSIC_LIB = 0;
    private static final int TAB_USER_MUSIC = 1;

    @BindView(R.id.tv_material_library)
    TextView mMusicLib;
    @BindView(R.id.tv_material_bought)
    TextView mUserMusic;
    @BindView(R.id.tv_material_right_text)
    TextView mDone;
    @BindView(R.id.music_tab)
    LinearLayout mMusicTab;
    @BindView(R.id.tv_music_choose)
    TextView mSelectedName;
    @BindView(R.id.iv_music_play)
    ImageView mPlay;
    @BindView(R.id.vp_material_store_pager)
    MakaViewPager mViewPager;

    /**
     * Music passed in by the caller; it seeds both fragments and the presenter but is never copied
     * into selectedMusic.
     */
    private MaterialsModel currentMusic;
    private String templateId;

    private Fragment[] fragments = new Fragment[2];
    private MusicLibFragment musicLibFragment;
    private UserMusicFragment userMusicFragment;

    private MaterialPresenter presenter;
    /**
     * What done returns; null until a selection callback sets it, and null again after the close
     * button.
     */
    private MaterialsModel selectedMusic;

    /**
     * Opens the picker for a result; the caller gets the pick back under requestCode, with
     * MaterialsModel travelling as a Parcelable extra.
     */
    public static void start(Activity context, String templateId, MaterialsModel model, int requestCode) {
        Intent intent = new Intent(context, BackgroundMusicActivity.class);
        intent.putExtra(EXTRA_TEMPLATE_ID, templateId);
        intent.putExtra(EXTRA_CURRENT_MUSIC, model);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The lint suppression is needed because the one-argument super.onCreate is replaced by the
     * base class's overload that takes a layout. The Intent is read first so templateId and
     * currentMusic are already set for anything that overload runs.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        readIntent();
        super.onCreate(savedInstanceState, R.layout.activity_material_store);
    }

    /**
     * Either extra may be absent, which leaves the matching field null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID);
        currentMusic = intent.getParcelableExtra(EXTRA_CURRENT_MUSIC);
    }

    @Override
    protected void initView() {
        mMusicLib.setText("音乐库");
        mUserMusic.setText("我的音乐");
        mDone.setText(getString(R.string.text_complete));
        mDone.setVisibility(View.VISIBLE);
        mMusicTab.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        musicLibFragment = MusicLibFragment.newInstance(currentMusic);
        fragments[TAB_MUSIC_LIB] = musicLibFragment;
        userMusicFragment = UserMusicFragment.newInstance(templateId, currentMusic);
        fragments[TAB_USER_MUSIC] = userMusicFragment;
        // Fragments and titles are both indexed by page position, so the two arrays must stay in
        // the same order.
        MaterialPagerAdapter adapter = new MaterialPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"音乐库", "我的音乐"});
        mViewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments in place while swiping, so neither
        // page's view is torn down when off screen.
        mViewPager.setOffscreenPageLimit(fragments.length);

        // The highlight is set by hand because the listener is attached only afterwards, and
        // selecting the already current page 0 fires no onPageSelected anyway.
        updateTabs(TAB_MUSIC_LIB);
        mViewPager.setCurrentItem(TAB_MUSIC_LIB);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes as well as taps, since
                // setCurrentItem from a tab tap also lands here.
                updateTabs(position);
            }
        });
        // The presenter gets the activity both as its constructor argument and as its attached
        // view, and setCurrentMusic then hands it the caller's pick.
        presenter = new MaterialPresenter(this);
        presenter.attachView(this);
        presenter.setCurrentMusic(currentMusic);
    }

    /**
     * Exactly one label is selected for positions 0 and 1; any other position clears both.
     */
    private void updateTabs(int position) {
        mMusicLib.setSelected(position == TAB_MUSIC_LIB);
        mUserMusic.setSelected(position == TAB_USER_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is only assigned in initData, so the guard skips the call if that has not run
        // yet.
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @OnClick({R.id.fl_material_store_back, R.id.tv_material_library, R.id.tv_material_bought,
            R.id.iv_music_close, R.id.iv_music_play, R.id.tv_material_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_material_store_back:
                finish();
                break;
            // Returns selectedMusic as it stands, so when nothing was picked the caller still gets
            // RESULT_OK with a null extra.
            case R.id.tv_material_right_text:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MUSIC_MODEL, selectedMusic);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_material_library:
                mViewPager.setCurrentItem(TAB_MUSIC_LIB);
                break;
            case R.id.tv_material_bought:
                mViewPager.setCurrentItem(TAB_USER_MUSIC);
                break;
            // Clears the pick in the presenter, in this field and in both lists at once, so no
            // page keeps showing the old item as chosen.
            case R.id.iv_music_close:
                presenter.clearMusic();
                selectedMusic = null;
                musicLibFragment.clearSelection();
                userMusicFragment.clearSelection();
                break;
            case R.id.iv_music_play:
                // Passes the current pick, which may be null, for the presenter to play or stop.
                presenter.onPlayClick(selectedMusic);
                break;
        }
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailed() {

    }

    /**
     * Records the pick without telling the presenter, unlike selectMusic; the position argument is
     * not used here.
     */
    @Override
    public void onMusicSelected(int position, MaterialsModel model) {
        selectedMusic = model;
    }

    @Override
    public void showSelectedName(String text) {
        mSelectedName.setText(text);
    }

    /**
     * Stores the pick and forwards it to the presenter, so both hold the same model.
     */
    @Override
    public void selectMusic(MaterialsModel model) {
        selectedMusic = model;
        presenter.selectMusic(model);
    }

    /**
     * The drawable is set as the view's background, not as its image source.
     */
    @Override
    public void setPlayIcon(int drawableRes) {
        mPlay.setBackgroundResource(drawableRes);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onCategoriesLoaded(List<MaterialFirstCateModel> list) {

    }

    @Override
    public void onMusicsLoaded(List<MaterialsModel> list) {

    }

    @Override
    public void onUserMusicsLoaded(List<MaterialsModel> list) {

    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void hideDialog() {

    }

    /**
     * Releases the presenter after the base class's teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
