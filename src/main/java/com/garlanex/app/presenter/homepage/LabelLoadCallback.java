/*
 * Handles the result of a label request for the share dialog. It takes function and industry
 * labels from the response, or from the dialog's labelProvider cache when either list is missing
 * or empty. Server lists get an "all" industry entry inserted at the front and are then saved to
 * the cache. It writes both lists into the owner's fields, picks one by type, and posts it to a
 * LabelListHandler on the main looper, which calls showLabelDialog.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Looper;
import android.os.Message;

import com.garlanex.app.R;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.model.BaseDataModel;

class LabelLoadCallback implements DataLoadCallback<GetLableResult> {

    final MakaShareDialog owner;
    final int type;
    final String label;

    LabelLoadCallback(MakaShareDialog owner, int type, String label) {
        this.owner = owner;
        this.type = type;
        this.label = label;
    }

    @Override
    public void onLoadSuccess(BaseDataModel<GetLableResult> data) {
        Looper mainLooper = Looper.getMainLooper();
        SilentHandler silentHandler = new SilentHandler(this, mainLooper);
        // The empty message goes to a handler whose handleMessage does nothing beyond the base
        // Handler's, so it has no effect on the labels.
        silentHandler.sendEmptyMessage(0);

        // The cache is used when either list is absent. For example, a response with 5 function
        // labels but no industry labels still reads both lists from the provider.
        if (data == null || data.getData() == null || (data.getData().getFunctionLabels() == null || data.getData().getFunctionLabels().size() <= 0) || (data.getData().getIndustryLabels() == null || data.getData().getIndustryLabels().size() <= 0)) {
            owner.functionLabels = owner.labelProvider.getFunctionLabels();
            owner.industryLabels = owner.labelProvider.getIndustryLabels();
        } else {
            owner.functionLabels = data.getData().getFunctionLabels();
            owner.industryLabels = data.getData().getIndustryLabels();
            // The id "0" entry marks the "all" option; showIndustryLabels checks for this id when
            // it strips the entry.
            LabelModel model = new LabelModel();
            model.setId("0");
            model.setName(owner.getContext().getResources().getString(R.string.maka_home_all_clasify));
            owner.industryLabels.add(0, model);
            // The industry list is saved with the "all" entry at index 0.
            owner.labelProvider.saveFunctionLabels(owner.functionLabels);
            owner.labelProvider.saveIndustryLabels(owner.industryLabels);

        }
        Message msg = new Message();
        // 1 为行业标签，去掉首项后再展示
        if (type == 1) {
            // This removes from the owner's shared list. In the server path the removed item is
            // the "all" entry added above, so a later showIndustryLabels finds no id "0" at the
            // front and removes nothing more.
            if (owner.industryLabels != null && owner.industryLabels.size() > 0) owner.industryLabels.remove(0);
            msg.obj = owner.industryLabels;
        } else {
            msg.obj = owner.functionLabels;
        }

        // The handler is bound to the main looper, so showLabelDialog runs on the UI thread
        // whatever thread delivers onLoadSuccess.
        LabelListHandler labelListHandler = new LabelListHandler(this, Looper.getMainLooper());
        labelListHandler.sendMessage(msg);
    }
}
