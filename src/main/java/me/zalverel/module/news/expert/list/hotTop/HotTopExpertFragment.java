/*
 * Feeds the popularity ranking tab: the raw top reply goes through toExperts, so a missing reply
 * or a false status becomes null, which counts as a failed load.
 */
package me.zalverel.module.news.expert.list.hotTop;

import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.module.news.expert.list.ExpertListFragment;

/**
 * The 人气榜 tab (红人榜): Expert.top.
 */
public class HotTopExpertFragment extends ExpertListFragment {

    @Override
    protected List<ExpertInfoDB> load(ExpertListReq req) {
        return toExperts(Expert.getInstance().top(req));
    }
}
