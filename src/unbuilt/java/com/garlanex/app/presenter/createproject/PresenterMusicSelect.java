/*
 * Drives the music picker. It loads the user's cloud music through AMineCloudMusic and shows it as
 * list rows, then requests the paged music list through MusicSelectMission with call code 3, and
 * visitSuccess turns each result into more rows. Each row is a map keyed "1" to "6" for name,
 * musician, icon, text colour, play url and id. The row whose id equals the url given to the
 * constructor is shown as playing, is started through invokeMethod and becomes the list's
 * selection. An OnlinePlayerMusic created on first play handles playback.
 */
package com.garlanex.app.presenter.createproject;

import android.text.TextUtils;

import com.garlanex.app.R;
import com.garlanex.app.mission.createProject.AMineCloudMusic;
import com.garlanex.app.mission.createProject.MineCloudCallBack;
import com.garlanex.app.mission.createProject.MusicSelectMission;
import com.garlanex.app.model.createproject.CloudMusic;
import com.garlanex.app.model.createproject.MusicListModel;
import com.garlanex.app.model.createproject.MusicModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.media.OnlinePlayerMusic;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.string.StringUtil;
import com.garlanex.app.util.system.SystemUtil;
import com.garlanex.app.util.view.ListViewWhitSelect;
import com.garlanex.app.util.view.MakaOperationListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresenterMusicSelect extends BasePresenter implements MineCloudCallBack {

    private static final String TAG = "PresenterMusicSelect";
    private OnlinePlayerMusic mPlayer = null;  //播放 音乐
    /**
     * Compared with each row's id in getMap to decide which row is shown as playing.
     */
    private String mMusicUrl;  //当前 正在播放的 音乐路径
    private AMineCloudMusic mAMineCloudMusic;

    /**
     * Rows are built when the data loads, so this must be set beforehand to give the template its
     * own row and to keep its id out of both loaded lists.
     */
    private MusicModel mTemplateMusic; //模板的音乐;

    public PresenterMusicSelect(MakaCommonActivity activity, MakaOperationListView mMakaOperationListView,String url) {
        super(activity, mMakaOperationListView);
        mMusicUrl = url;
        mAMineCloudMusic=new AMineCloudMusic(this);
    }

    /**
     * Shows a progress dialog when an activity is attached, then starts the cloud request, whose
     * result arrives in getCloudMusicSuccess or onServiceError.
     */
    public void getMineCloudMusic() {
        if (mActivity != null) {
            mActivity.showProgressDialog();
        }
        mAMineCloudMusic.getCouldMusic();
    }

    public void getData(int page){
        getMineCloudMusic();
    }
    @Override
    protected void getListInfo(int page, int pageNumber, int call) {
        // The BackTask carries the call code and MusicListModel as the expected result type, which
        // is what lets visitSuccess cast the response.
        super.getListInfo(page, pageNumber, call);
        BackTask backTask = BackTask.build(call,"","",MusicListModel.class);
        MusicSelectMission mMusicSelectMission = new MusicSelectMission(this,backTask);
        mMusicSelectMission.getMusicList(page);
    }

    /**
     * 音乐播放器
     * @param url
     */
    public void player(String url){
        Log.i(TAG,"--play url:->" + url);
        // A single player is created lazily and reused for every later url.
        if(mPlayer == null)
            mPlayer = new OnlinePlayerMusic();
        mPlayer.player(url);
    }

    /**停止播放
     */
    public void stopPlayer(){
        // Before the first play there is no player, so stop, pause and restart all do nothing.
        if(mPlayer != null)
            mPlayer.getPlayer().stop();
    }


    /**
     * 暂停播放
     */
    public void pause(){
        if(mPlayer != null)
            mPlayer.getPlayer().pause();
    }

    /**
     * 恢复播放
     */
    public void reStart(){
        if(mPlayer != null)
            mPlayer.getPlayer().play();
    }

    @Override
    public Object visitSuccess(Object object, BackTask backTask) {
        super.visitSuccess(object, backTask);
        MusicListModel musicListModel = (MusicListModel)object;
        List<Map<String, Object>> listData = getData(musicListModel);
        return listData;
    }

    private List<Map<String,Object>>getData(MusicListModel musicListModel) {
        List<MusicModel> models = musicListModel.getDataList();
        List<Map<String,Object>> mData = new ArrayList<>();
        String id = null;
        if(mTemplateMusic != null){
            id = mTemplateMusic.getId();
        }
        // The list from getDataList must be non-null; entries with the template's id are skipped
        // so the template is not listed twice.
        for(int index = 0; index < models.size();index ++){
            MusicModel model = models.get(index);
            if(TextUtils.equals(model.getId(),id)){
                continue;
            }
            Map<String,Object> map = getMap(model.getName(),model.getLabel(),model.getUrl(),model.getId(),"a");
            mData.add(map);
        }
        return mData;
    }

    private List<Map<String,Object>>getData(List<CloudMusic> musicListModel) {
        List<Map<String,Object>> mData = new ArrayList<>();
        // The first row is always the no-music choice, with an empty url and id, so it becomes the
        // playing row when the current url is empty.
        Map<String,Object> mapNoMusic = getMap("无音乐","","","","");
        mData.add(mapNoMusic);
        String template_id = null;
        MusicModel musicModel = mTemplateMusic;
        if(musicModel != null){
            template_id = musicModel.getId();
            mData.add(getMap(musicModel.getName(),musicModel.getLabel(),musicModel.getUrl(),
                    template_id,""));
        }

        if(musicListModel != null) {
            for (int index = 0; index < musicListModel.size(); index++) {
                CloudMusic model = musicListModel.get(index);
                String id = model.getmId();
                if(TextUtils.equals(template_id,id)){
                    continue;
                }
                // Ids that are not full URLs get HttpUrl.RES_URL prefixed for the stored play url,
                // while the raw id stays as the row id.
                if(!StringUtil.isURL(model.getmId())) {
                    id = HttpUrl.RES_URL + model.getmId();
                }
                Map<String, Object> map = getMap(model.getmName(), "", id, model.getmId(),HttpUrl.RES_URL);
                SystemUtil.printlnInfo(HttpUrl.RES_URL + model.getmId());
                mData.add(map);
            }
        }
        return mData;
    }

    private Map<String,Object> getMap(String name,String musician,String url,String id,String WEB_DOMAIN){
        Map<String,Object> map = new HashMap<>();
        map.put("1",name);
        map.put("2",musician);
        // The id must be non-null; equality with mMusicUrl picks the playing row, which gets the
        // play icon and the green colour.
        if(id.equals(mMusicUrl)){
            map.put("3", R.drawable.maka_music_play);
            map.put("4",R.color.maka_color_green);
            // For the playing row, a domain argument that is a URL replaces the url with domain +
            // "/" + id before playback starts.
            url = StringUtil.isURL(WEB_DOMAIN) ? WEB_DOMAIN+"/"+id : url;
            invokeMethod("startPlayMusic",url,name);
            ((ListViewWhitSelect)mMakaOperationListView).setSelectMap(map);
        }else {
            map.put("3", R.drawable.maka_bg_alpha_rect);
            map.put("4", R.color.maka_font_color_white);
        }
        map.put("5",url);
        map.put("6",id);
        return map;
    }



    @Override
    public boolean refresh() {
        getData(0);
        return false;
    }

    @Override
    public void visitNetworkFail(Object obj, BackTask backInterface) {
        super.visitNetworkFail(obj, backInterface);
        // Only failures of the list request made with call code 3 show the load-fail dialog.
        if(backInterface.callInterface == 3)
            mActivity.showLoadFailDialog();
    }

    @Override
    public void reloadData() {
        getData(0);
    }

    @Override
    public void getCloudMusicSuccess(List<CloudMusic> musicListModel) {
        // The adapter is replaced with the no-music, template and cloud rows before the first page
        // of the music list is requested.
        mMakaOperationListView.setAdapter(getData(musicListModel));
        getListInfo(0, mMakaOperationListView.getPageNumber(),3);
    }

    @Override
    public void onNetWorkError() {

    }

    @Override
    public void onServiceError() {
        // On a service error the list still shows the no-music and template rows, and the music
        // list is requested anyway.
        mMakaOperationListView.setAdapter(getData((List<CloudMusic>)null));
        getListInfo(0, mMakaOperationListView.getPageNumber(),3);
    }

    public void setTemplateMusic(MusicModel musicModel){
        mTemplateMusic = musicModel;
    }

}
