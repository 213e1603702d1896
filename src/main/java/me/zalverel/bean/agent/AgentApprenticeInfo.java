/*
 * Adds per-user totals and profile fields to AgentApprenticeBaseInfo for one member in the current
 * mode: share rewards, invite rewards, beans contributed, avatar, user id and nickname. The
 * accessors only store and return values, so no total is worked out from the others here.
 */
package me.zalverel.bean.agent;

/**
 * 当前（进行中）模式下的，预言者信息
 */
public class AgentApprenticeInfo extends AgentApprenticeBaseInfo {
	/**
	 * The three bean totals are independent ints; nothing here keeps them consistent with each
	 * other or non-negative, and each is bounded by the int range.
	 */
	private int pushBeansTotal;          //累计分享获得荷果数
	private int inviteBeansTotal;        //累计邀请奖励
	private String headerPic;            //头像
	private int userId;            		//userid
	private String nickname;             //nickname
	private int contributorBeansTotal;   //累计贡献荷果
	public int getPushBeansTotal() {
		return pushBeansTotal;
	}
	public void setPushBeansTotal(int pushBeansTotal) {
		this.pushBeansTotal = pushBeansTotal;
	}
	public int getInviteBeansTotal() {
		return inviteBeansTotal;
	}
	public void setInviteBeansTotal(int inviteBeansTotal) {
		this.inviteBeansTotal = inviteBeansTotal;
	}
	public String getHeaderPic() {
		return headerPic;
	}
	public void setHeaderPic(String headerPic) {
		this.headerPic = headerPic;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getContributorBeansTotal() {
		return contributorBeansTotal;
	}
	public void setContributorBeansTotal(int contributorBeansTotal) {
		this.contributorBeansTotal = contributorBeansTotal;
	}
	
	
}
