/*
 * Plain holder for one login task entry: a day label as text, whether the task is finished, its
 * name and its bean reward as an int. Setters store values without any checks.
 */
package me.zalverel.bean;

public class LoginTaskStatus {

	private String day;
	private boolean finish;
	private String taskName;
	private int taskBean;
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public boolean isFinish() {
		return finish;
	}
	public void setFinish(boolean finish) {
		this.finish = finish;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public int getTaskBean() {
		return taskBean;
	}
	public void setTaskBean(int taskBean) {
		this.taskBean = taskBean;
	}
	
	
}
