/*
 * Feeds the all-experts tab: Expert.list already returns ExpertInfoDB objects, so its result, null
 * included, goes to ExpertListFragment as is, without toExperts.
 */
package me.zalverel.module.news.expert.list.all;

import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.module.news.expert.list.ExpertListFragment;

/**
 * The 全部 tab: Expert.list.
 */
public class AllExpertFragment extends ExpertListFragment {

    @Override
    protected List<ExpertInfoDB> load(ExpertListReq req) {
        return Expert.getInstance().list(req);
    }
}
