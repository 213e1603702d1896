package me.zalverel.module.user.task.agent;

import java.util.HashMap;

/**
 * Page "rouse apprentices": the apprentices the server marks as sleeping (row flag "sleeping");
 * reloads on AgentMasterApprenticeEvent 3 or 5.
 */
public class AgentRouseApprenticeFragment extends AgentApprenticeListFragment {

    @Override
    protected int pageTag() {
        return 5;
    }

    @Override
    protected boolean accept(HashMap<String, Object> row) {
        return Boolean.TRUE.equals(row.get("sleeping"));
    }
}
