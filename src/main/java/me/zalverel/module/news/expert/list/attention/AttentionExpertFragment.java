/*
 * Feeds the followed tab: the raw attentionlist reply goes through toExperts, so a missing reply
 * or a false status becomes null, which counts as a failed load.
 */
package me.zalverel.module.news.expert.list.attention;

import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.module.news.expert.list.ExpertListFragment;

/**
 * The 关注 tab: Expert.attentionlist.
 */
public class AttentionExpertFragment extends ExpertListFragment {

    @Override
    protected List<ExpertInfoDB> load(ExpertListReq req) {
        return toExperts(Expert.getInstance().attentionlist(req));
    }
}
