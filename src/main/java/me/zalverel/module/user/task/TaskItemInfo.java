package me.zalverel.module.user.task;

/**
 * One task of the task centre (an element of a category's "taskList"). The first task of a
 * category also carries the category's name and icon, which the list shows as a section header.
 */
public class TaskItemInfo {

    private String taskId;
    private String taskTitle;
    private String taskRule;
    private String taskIco;
    private int taskBean;
    /**
     * 0 open, 1 done with the reward to claim, 2 claimed.
     */
    private int status;
    private int taskCate;
    private int taskType;
    private String cateName;
    private String cateIcon;
    private int cateTypeId;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskRule() {
        return taskRule;
    }

    public String getTaskIco() {
        return taskIco;
    }

    public int getTaskBean() {
        return taskBean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTaskCate() {
        return taskCate;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public void setCateTypeId(int cateTypeId) {
        this.cateTypeId = cateTypeId;
    }
}
