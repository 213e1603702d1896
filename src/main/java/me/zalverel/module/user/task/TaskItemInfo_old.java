package me.zalverel.module.user.task;

/**
 * A task of the older task list (task.list); State as in TaskItemInfo.getStatus().
 */
public class TaskItemInfo_old {
    public String Module;
    public int State;
    public String TaskBean;
    public String TaskId;
    public String TaskIco;
    public String TaskRule;
    public String TaskTitle;
    public String TaskUrl;
}
