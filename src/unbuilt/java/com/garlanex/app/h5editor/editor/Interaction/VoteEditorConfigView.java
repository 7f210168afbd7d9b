/*
 * Editor panel for the selected vote element. Each time the panel is shown or its visibility
 * changes, initSettingView loads the element's three colours into the shared
 * InteractionSettingView. It then wires listeners that write colours back, resize the element in
 * 5-unit steps, and open VoteSettingActivity with the element's JSON. When that activity returns
 * with request code 1046 and an OK result, onActivityResult copies the returned fields onto the
 * element through the controller. saveVoteSetting then pushes the vote setting to the project
 * pages through a subscription that onDestroy disposes. attachActivity must run first, because
 * every other path uses activity.
 */
package com.garlanex.app.h5editor.editor.Interaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garlanex.app.h5editor.ui.activity.VoteSettingActivity;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorPanel;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.InteractionSettingView;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class VoteEditorConfigView implements EditorPanel {
    private Activity activity;

    /**
     * -1 means the value has not been read yet. The first accepted settings result loads it from
     * the element's voteSetting.endTime, or uses 0 if the attributes are absent.
     */
    private long voteEndTime=-1;
    /**
     * Subscription from the latest saveVoteSetting run. Each save replaces it, and onDestroy
     * disposes it.
     */
    private Disposable disposable;

    /**
     * Runs on every show and every visibility change, so the event is tracked and all listeners
     * are set again each time. The listeners capture the element that was selected at that moment.
     */
    private void initSettingView() {
        EventTracker.trackEvent(EditorHelper.getController(activity).getProjectId(), "使用互动组件");
        EditorViewProvider viewProvider = EditorViewProvider.from(activity);
        InteractionSettingView settingView = (InteractionSettingView) viewProvider.getView(InteractionSettingView.class);
        settingView.showVoteSettings();
        EditorController controller = EditorHelper.getController(activity);
        ElementData selectedElement = controller.getCurrentElement();
        // With no selected element, the vote settings view is still shown, but it keeps whatever
        // colours and listeners it already had.
        if (selectedElement == null) {
            return;
        }
        DataAttrs attrs = selectedElement.getAttrs();
        int castColor = attrs.getColor("voteOption.ftColor");
        int ticketColor = attrs.getColor("ticketOption.ftColor");
        int buttonColor = attrs.getColor("btnOption.bgcolor");
        settingView.setSelectionColor(castColor);
        settingView.setTicketColor(ticketColor);
        settingView.setButtonColor(buttonColor);
        // Each colour callback writes straight to the element attribute at that dotted path.
        settingView.setSelectionColorListener(color -> {
            controller.setAttribute("voteOption.ftColor", color);
        });
        settingView.setTicketColorListener(color -> {
            controller.setAttribute("ticketOption.ftColor", color);
        });
        settingView.setButtonColorListener(color -> {
            controller.setAttribute("btnOption.bgcolor", color);
        });
        settingView.setSettingClickListener(view -> {
            // Counts pages whose type is "vote" across the project. The count is 0 if the project
            // or its pages are null.
            int voteNum = 0;
            if (controller.getProjectData() != null && controller.getProjectData().getPages()!=null) {
                for (PageData page : controller.getProjectData().getPages()) {
                    if ("vote".equals(page.getType())) {
                        voteNum++;
                    }
                }
            }
            JSONData jsonData = selectedElement;

            // 1046 is the request code that onActivityResult checks for before reading the result.
            VoteSettingActivity.start11(activity, jsonData.getJSONObject().toString(), voteNum, 1046);
        });

        //放大点击
        settingView.setLargerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float w = selectedElement.getAttrs().getFloat("w");
                float h = selectedElement.getAttrs().getFloat("h");
                // Resizing is skipped when h is 0, because the aspect ratio w / h would be
                // undefined.
                if (h == 0) {
                    return;
                }

                float newWidth = w + 5f;
                // Keeps the aspect ratio. Example: 200x100 grows to 205 wide and 205 / 2 = 102.5
                // high.
                float newHeight = newWidth / (w / h);
                try {
                    controller.setAttributes(new String[]{"w",
                            "h"
                    }, new Object[]{newWidth,
                            newHeight
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //缩小点击
        settingView.setSmallerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float w = selectedElement.getAttrs().getFloat("w");
                float h = selectedElement.getAttrs().getFloat("h");
                if (h == 0) {
                    return;
                }

                float newWidth = w - 5f;
                // Same ratio rule as enlarging. Example: 200x100 becomes 195x97.5.
                float newHeight = newWidth / (w / h);
                try {
                    controller.setAttributes(new String[]{"w",
                            "h"
                    }, new Object[]{newWidth,
                            newHeight
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onPanelShown(boolean wasKeyboardVisible) {
        // Opening the panel rebuilds the settings view.
        initSettingView();
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 1046 matches the request made from the settings click.
        if (1046 == requestCode && resultCode == -1) {
            if (data == null) {
                return false;
            }

            EditorController controller = EditorHelper.getController(activity);
            JSONData selectedElement1 = controller.getCurrentElement();
            if (selectedElement1 == null) {
                return false;
            }
            // voteEndTime is captured only once, on the first accepted result. Later results leave
            // it unchanged.
            if(voteEndTime<0) {
                DataAttrs attrs2 = selectedElement1.getAttrs();
                if(attrs2!=null) {
                    voteEndTime = attrs2.getLong("voteSetting.endTime", 0);
                }else{
                    voteEndTime=0;
                }
            }


            try {
                String json = data.getStringExtra("json");
                JsonObject2 oo = new JsonObject2(json);
                JsonObject2 voteSetting = oo.optJsonObject("voteSetting");
                JsonObject2 pic = oo.optJsonObject("pic");
                // voteSetting, voteOption and btnOption are required, while pic and its cropData
                // are optional.
                if (voteSetting == null) {
                    return false;
                }

                JsonObject2 voteOption = oo.optJsonObject("voteOption");
                JsonObject2 btnOption = oo.optJsonObject("btnOption");
                if (voteOption == null || btnOption == null) {
                    return false;
                }
                // All values are read before any attribute is written. If one of these reads
                // throws JSONException, the method returns false and the element is unchanged.
                double orgWidth = oo.getDouble("orgWidth");
                double orgHeight = oo.getDouble("orgHeight");
                String picid = oo.getString("picid");
                double inleft = oo.getDouble("inleft");
                double intop = oo.getDouble("intop");
                double inw = oo.getDouble("inw");
                double inh = oo.getDouble("inh");
                String str = voteOption.getString("str");
                String btnStr = btnOption.getString("str");
                String beforeStr = btnOption.getString("beforeStr");
                int votePerPeople = voteSetting.getInt("votePerPeople");
                String voteLimit = voteSetting.getString("voteLimit");
                long endTime = voteSetting.getLong("endTime");


                // Without pic, or without cropData, these defaults (0 and an empty id) are what
                // the non-typeThree branch writes.
                double inleft2 = 0;
                double intop2 = 0;
                double inw2 = 0;
                double inh2 = 0;
                double left = 0;
                double top = 0;
                double width = 0;
                double height = 0;
                String picid2 = "";

                if (pic != null) {
                    picid2 = pic.getString("picid");
                    inw2 = pic.getDouble("inw");
                    inh2 = pic.getDouble("inh");
                    inleft2 = pic.getDouble("inleft");
                    intop2 = pic.getDouble("intop");

                    JsonObject2 cropData = pic.optJsonObject("cropData");
                    if(cropData!=null) {
                        left = cropData.getDouble("left");
                        top = cropData.getDouble("top");
                        width = cropData.getDouble("width");
                        height = cropData.getDouble("height");
                    }
                }

                String voteType = oo.getString("voteType");
                // typeThree writes 13 top-level keys. Every other type also writes 9 pic keys, for
                // 22 in total.
                boolean isTypeThree="typeThree".equals(voteType);

                // Keys and values are matched by position, so a new key needs a value at the same
                // index in the matching array.
                controller.setAttributes(isTypeThree?new String[]{"orgWidth",
                        "orgHeight",
                        "picid",
                        "inleft",
                        "intop",
                        "inw",
                        "inh",
                        "voteOption.str",
                        "btnOption.str",
                        "btnOption.beforeStr",
                        "voteSetting.votePerPeople",
                        "voteSetting.voteLimit",
                        "voteSetting.endTime"
                }:new String[]{
                        "orgWidth",
                        "orgHeight",
                        "picid",
                        "inleft",
                        "intop",
                        "inw",
                        "inh",
                        "voteOption.str",
                        "btnOption.str",
                        "btnOption.beforeStr",
                        "voteSetting.votePerPeople",
                        "voteSetting.voteLimit",
                        "voteSetting.endTime",
                        "pic.inw",
                        "pic.inh",
                        "pic.inleft",
                        "pic.intop",
                        "pic.cropData.left",
                        "pic.cropData.top",
                        "pic.cropData.width",
                        "pic.cropData.height",
                        "pic.picid",
                },isTypeThree?new Object[]{
                        orgWidth,
                        orgHeight,
                        picid,
                        inleft,
                        intop,
                        inw,
                        inh,
                        str,
                        btnStr,
                        beforeStr,
                        votePerPeople,
                        voteLimit,
                        endTime
                }:new Object[]{orgWidth,
                        orgHeight,
                        picid,
                        inleft,
                        intop,
                        inw,
                        inh,
                        str,
                        btnStr,
                        beforeStr,
                        votePerPeople,
                        voteLimit,
                        endTime,
                        inw2,
                        inh2,
                        inleft2,
                        intop2,
                        left,
                        top,
                        width,
                        height,
                        picid2,
                });

                // The vote setting is pushed to the project pages only after the element's
                // attributes are updated.
                saveVoteSetting(voteSetting);

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        // Runs for both shown and hidden states.
        initSettingView();
    }

    @Override
    public void onPanelShow() {

    }

    @Override
    public void onPanelHide() {

    }

    private void saveVoteSetting(JsonObject2 voteSetting) {
        EditorController controller = EditorHelper.getController(activity);
        // The previous subscription is passed to DisposableUtils.dispose before a new run starts,
        // so only the newest save keeps a live handle.
        DisposableUtils.dispose(disposable);
        // 更新投票设置
        Observable.just(controller.getProjectData()).v(projectData -> {
            // The setting is stored on EditorHelper inside the chain, before updateVoteSettings
            // runs over the project's pages, and the chain emits its Boolean result.
            EditorHelper.voteSetting = voteSetting;
            return EditorHelper.updateVoteSettings(projectData.getPages());
        }).c(io.reactivex.w0.b.b())
                .a(io.reactivex.q0.d.a.a())
                .subscribe(new HttpObserver<Boolean>() {
                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        // The handle is kept so that onDestroy and the next save can dispose it.
                        disposable = d;
                    }

                    @Override
                    public void next(Boolean aBoolean) {

                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        // A failure is only printed. The element attributes already written in
                        // onActivityResult stay as they are.
                        e.printStackTrace();
                    }

                    @Override
                    public void completed() {

                    }
                });

    }
}
