/*
 * Fetches the animation item list by giving the base mission a fixed URL and the full generic type
 * of the wrapped response; notifyDataLoaded passes the loaded data to the base class unchanged.
 */
package com.garlanex.app.h5editor.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseDataMission;
import com.garlanex.app.h5editor.model.AnimationItemModel;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.List;

public class AnimationItemMission extends BaseDataMission<List<AnimationItemModel>> {

    @Override
    protected void notifyDataLoaded(BaseDataModel<List<AnimationItemModel>> paramData) {
        super.notifyDataLoaded(paramData);
    }

    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic arguments, so Gson builds
        // AnimationItemModel objects inside the wrapper instead of plain maps.
        return new TypeToken<BaseDataModel<List<AnimationItemModel>>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return HttpConfig.ANIMATION_ITEM_URL;
    }
}
