/*
 * Groups a master's apprentice counts with two earnings records, one for the master and one for a
 * single apprentice. MasterEarningsInfo is a static nested class and can be built on its own,
 * while PersonalEarningsInfo is an inner class whose instances need an enclosing
 * MasterApprenticeInfo. Both records are null until their setters run, so their getters can return
 * null.
 */
package me.zalverel.bean.agent;

/**
 * 预言家预言者信息
 */
public class MasterApprenticeInfo {
	/**
	 * sleepingTotal is stored apart from apprenticeTotal; nothing here checks that it stays at or
	 * below that total.
	 */
	private int apprenticeTotal;           //预言者总数
	private int sleepingTotal;             //在睡眠中的预言者
	/**
	 * Each record is held by reference, so a caller that changes a returned record also changes
	 * the one stored here.
	 */
	private MasterEarningsInfo masterEarnings;       //预言家自己收入
	private PersonalEarningsInfo persionalEarnings;  //单个预言者收入
	public int getApprenticeTotal() {
		return apprenticeTotal;
	}
	public void setApprenticeTotal(int apprenticeTotal) {
		this.apprenticeTotal = apprenticeTotal;
	}
	public int getSleepingTotal() {
		return sleepingTotal;
	}
	public void setSleepingTotal(int sleepingTotal) {
		this.sleepingTotal = sleepingTotal;
	}
	public MasterEarningsInfo getMasterEarnings() {
		return masterEarnings;
	}
	public void setMasterEarnings(MasterEarningsInfo masterEarnings) {
		this.masterEarnings = masterEarnings;
	}
	public PersonalEarningsInfo getPersionalEarnings() {
		return persionalEarnings;
	}
	public void setPersionalEarnings(PersonalEarningsInfo persionalEarnings) {
		this.persionalEarnings = persionalEarnings;
	}



	/**
	 * Non-static inner class: its implicit constructor takes the enclosing instance, so code
	 * outside this class creates one with the form outer.new PersonalEarningsInfo().
	 */
	public class PersonalEarningsInfo{
		/**
		 * Today, yesterday and all-time earnings are separate ints; allEarnings is set on its own
		 * and never derived from the other two.
		 */
		private int todayEarnings;         //今日收入
		private String masterNickname;     //预言者 nickname
		private String headerPic;          //头像
		private int allEarnings;           //累计收入
		private int userId;                //userId
		private int yestodayEarnings;      //昨日收入
		public int getTodayEarnings() {
			return todayEarnings;
		}
		public void setTodayEarnings(int todayEarnings) {
			this.todayEarnings = todayEarnings;
		}
		public String getMasterNickname() {
			return masterNickname;
		}
		public void setMasterNickname(String masterNickname) {
			this.masterNickname = masterNickname;
		}
		public String getHeaderPic() {
			return headerPic;
		}
		public void setHeaderPic(String headerPic) {
			this.headerPic = headerPic;
		}
		public int getAllEarnings() {
			return allEarnings;
		}
		public void setAllEarnings(int allEarnings) {
			this.allEarnings = allEarnings;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public int getYestodayEarnings() {
			return yestodayEarnings;
		}
		public void setYestodayEarnings(int yestodayEarnings) {
			this.yestodayEarnings = yestodayEarnings;
		}
	}
	
	/**
	 * Static nested class, so it keeps no link to a MasterApprenticeInfo and can be created with
	 * new MasterApprenticeInfo.MasterEarningsInfo().
	 */
	public static class MasterEarningsInfo{
		private String masterNickname;      //预言者 nickname
		private int masterEarnings;         //自己拥有的资产
		private String headerPic;           //头像
		public String getMasterNickname() {
			return masterNickname;
		}
		public void setMasterNickname(String masterNickname) {
			this.masterNickname = masterNickname;
		}
		public int getMasterEarnings() {
			return masterEarnings;
		}
		public void setMasterEarnings(int masterEarnings) {
			this.masterEarnings = masterEarnings;
		}
		public String getHeaderPic() {
			return headerPic;
		}
		public void setHeaderPic(String headerPic) {
			this.headerPic = headerPic;
		}
	}
}
