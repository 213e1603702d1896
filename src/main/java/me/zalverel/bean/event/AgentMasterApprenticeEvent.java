package me.zalverel.bean.event;

/**
 * Between the master/apprentice screen and its list pages: 3 reload all, 4 apprentice list,
 * 5 rouse list, 6 a page finished loading, 7/8 load-more start/end.
 */
public class AgentMasterApprenticeEvent {

    private int tag;

    public AgentMasterApprenticeEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
