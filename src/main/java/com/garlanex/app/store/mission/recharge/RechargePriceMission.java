/*
 * Supplies BaseDataMission with the recharge price URL and the Gson type for its reply, a
 * BaseDataModel wrapping a RechargeModel.
 */
package com.garlanex.app.store.mission.recharge;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseDataMission;
import com.garlanex.app.store.model.RechargeModel;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

public class RechargePriceMission extends BaseDataMission<RechargeModel>{
    @Override
    protected Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal would erase.
        return new TypeToken<BaseDataModel<RechargeModel>>() {}.getType();
    }

    @Override
    protected String getUrl() {
        return HttpConfig.RECHARGE_PRICE_URL;
    }
}
