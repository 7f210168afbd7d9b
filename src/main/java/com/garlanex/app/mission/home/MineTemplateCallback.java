package com.garlanex.app.mission.home;

import com.garlanex.app.model.homepage.store.TemplateModel;

import java.util.List;

/**
 * Receives the pages of the user's templates loaded by {@link AHomeMineTemplate}.
 */
public interface MineTemplateCallback {
    void onRefresh(List<TemplateModel> templates);

    void onLoadMore(List<TemplateModel> templates);

    /** The user's templates (null when only recommendations were asked for) and the recommended ones. */
    void onLoadRecommend(List<TemplateModel> templates, List<TemplateModel> recommended);

    void onError();
}
