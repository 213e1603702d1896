package me.zalverel.bean.event;

/**
 * Asks the task centre to reload: status 0 everything, 1 the header only.
 */
public class TaskMainEvent {

    private int status;

    public TaskMainEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
