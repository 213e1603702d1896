/*
 * Feeds the hit-rate ranking tab: the raw hitRate reply goes through toExperts, so a missing reply
 * or a false status becomes null, which counts as a failed load.
 */
package me.zalverel.module.news.expert.list.hitRate;

import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.module.news.expert.list.ExpertListFragment;

/**
 * The 命中率榜 tab: Expert.hitRate.
 */
public class HitRateExpertFragment extends ExpertListFragment {

    @Override
    protected List<ExpertInfoDB> load(ExpertListReq req) {
        return toExperts(Expert.getInstance().hitRate(req));
    }
}
