/*
 * Holds one guess order record as plain fields with getters and setters, plus two boolean flags,
 * check and showTop, that both start false. Only getGuessOddsStr does any work: it turns the
 * numeric odds into display text. No field is validated or derived from another, so callers set
 * and read each one on its own, and any field never set keeps its default of null, 0 or 0.0.
 */
package me.zalverel.bean;

import me.zalverel.utils.NumberUtil;

public class GuessOrderInfo{

	/**
	 * check and showTop are not tied to any order field; showTop is set to false explicitly and
	 * check is false by default.
	 */
	private boolean check, showTop = false;
	private String GuessWinGg;
	private int  UserId;
	/**
	 * GuessOdds is the only double in the record; getGuessOddsStr derives its display text, so
	 * callers showing odds should use that method rather than string-concatenating this value.
	 */
	private double GuessOdds;
	/**
	 * GameBeginTime and GuessTime are Strings, while BettingBeginTime, BettingEndTime, DrawTime
	 * and GameEndTime are ints, so time values come in two forms and cannot be copied between
	 * these fields without conversion.
	 */
	private String GameBeginTime;
	private String statusContent;
	private String Sid;
	private String GuessOverunderLi;
	private int Id;
	private String TimeLine;
	private String GuessWinG;
	private int HomeTeamId;
	private int BettingBeginTime;
	private String OrderSn;
	private String WinItemName;
	private int AwayTeamId;
	private String GuessRoundName;
	private int ItemId;
	private int CompetitionId;
	private String AwayTeamName;
	private int DrawTime;
	/**
	 * GuessGoldBeans and GuessWinGoldBeans are Strings, not numbers, so any sum or comparison on
	 * them has to parse them first and handle null or non-numeric text.
	 */
	private String GuessGoldBeans;
	/**
	 * OrderStatus is a raw int with no meaning attached here; statusContent is stored separately,
	 * and nothing keeps the two consistent.
	 */
	private int OrderStatus;
	private int BettingEndTime;
	private String ItemName;
	private String WinItemCode;
	private String GuessTime;
	private int GameEndTime;
	private String LeagueName;
	private String HomeTeamName;
	private String GuessWinGoldBeans;
	private String GuessRoundcolor;
	private String ItemCode;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getGuessWinGg() {
		return GuessWinGg;
	}

	public void setGuessWinGg(String guessWinGg) {
		GuessWinGg = guessWinGg;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public double getGuessOdds() {
		return GuessOdds;
	}
	/**
	 * Returns whole odds without a decimal part and passes every other value to
	 * NumberUtil.getNumDecimal with 2 as the second argument. For 3.0 the int cast gives 3, which
	 * compares equal to 3.0, so the result is "3"; for 1.85 the cast gives 1, the test fails, and
	 * the helper formats it. NaN and values outside the int range also fail the test, since their
	 * cast never equals the original, so they take the helper path too.
	 */
	public String getGuessOddsStr(){
		if((int)GuessOdds==GuessOdds){
			return (int)GuessOdds+"";
		}else{
			return NumberUtil.getNumDecimal(GuessOdds, 2);
		}
	}
	public void setGuessOdds(double guessOdds) {
		GuessOdds = guessOdds;
	}
	public String getGameBeginTime() {
		return GameBeginTime;
	}
	public void setGameBeginTime(String gameBeginTime) {
		GameBeginTime = gameBeginTime;
	}
	public String getStatusContent() {
		return statusContent;
	}
	public void setStatusContent(String statusContent) {
		this.statusContent = statusContent;
	}
	public String getSid() {
		return Sid;
	}
	public void setSid(String sid) {
		Sid = sid;
	}
	public String getGuessOverunderLi() {
		return GuessOverunderLi;
	}
	public void setGuessOverunderLi(String guessOverunderLi) {
		GuessOverunderLi = guessOverunderLi;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getTimeLine() {
		return TimeLine;
	}
	public void setTimeLine(String timeLine) {
		TimeLine = timeLine;
	}
	public String getGuessWinG() {
		return GuessWinG;
	}
	public void setGuessWinG(String guessWinG) {
		GuessWinG = guessWinG;
	}
	public int getHomeTeamId() {
		return HomeTeamId;
	}
	public void setHomeTeamId(int homeTeamId) {
		HomeTeamId = homeTeamId;
	}
	public int getBettingBeginTime() {
		return BettingBeginTime;
	}
	public void setBettingBeginTime(int bettingBeginTime) {
		BettingBeginTime = bettingBeginTime;
	}
	public String getOrderSn() {
		return OrderSn;
	}
	public void setOrderSn(String orderSn) {
		OrderSn = orderSn;
	}
	public String getWinItemName() {
		return WinItemName;
	}
	public void setWinItemName(String winItemName) {
		WinItemName = winItemName;
	}
	public int getAwayTeamId() {
		return AwayTeamId;
	}
	public void setAwayTeamId(int awayTeamId) {
		AwayTeamId = awayTeamId;
	}
	public String getGuessRoundName() {
		return GuessRoundName;
	}
	public void setGuessRoundName(String guessRoundName) {
		GuessRoundName = guessRoundName;
	}
	public int getItemId() {
		return ItemId;
	}
	public void setItemId(int itemId) {
		ItemId = itemId;
	}
	public int getCompetitionId() {
		return CompetitionId;
	}
	public void setCompetitionId(int competitionId) {
		CompetitionId = competitionId;
	}
	public String getAwayTeamName() {
		return AwayTeamName;
	}
	public void setAwayTeamName(String awayTeamName) {
		AwayTeamName = awayTeamName;
	}
	public int getDrawTime() {
		return DrawTime;
	}
	public void setDrawTime(int drawTime) {
		DrawTime = drawTime;
	}
	public String getGuessGoldBeans() {
		return GuessGoldBeans;
	}
	public void setGuessGoldBeans(String guessGoldBeans) {
		GuessGoldBeans = guessGoldBeans;
	}
	public int getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}
	public int getBettingEndTime() {
		return BettingEndTime;
	}
	public void setBettingEndTime(int bettingEndTime) {
		BettingEndTime = bettingEndTime;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public String getWinItemCode() {
		return WinItemCode;
	}
	public void setWinItemCode(String winItemCode) {
		WinItemCode = winItemCode;
	}
	public String getGuessTime() {
		return GuessTime;
	}
	public void setGuessTime(String guessTime) {
		GuessTime = guessTime;
	}
	public int getGameEndTime() {
		return GameEndTime;
	}
	public void setGameEndTime(int gameEndTime) {
		GameEndTime = gameEndTime;
	}
	public String getLeagueName() {
		return LeagueName;
	}
	public void setLeagueName(String leagueName) {
		LeagueName = leagueName;
	}
	public String getHomeTeamName() {
		return HomeTeamName;
	}
	public void setHomeTeamName(String homeTeamName) {
		HomeTeamName = homeTeamName;
	}
	public String getGuessWinGoldBeans() {
		return GuessWinGoldBeans;
	}
	public void setGuessWinGoldBeans(String guessWinGoldBeans) {
		GuessWinGoldBeans = guessWinGoldBeans;
	}
	public String getGuessRoundcolor() {
		return GuessRoundcolor;
	}
	public void setGuessRoundcolor(String guessRoundcolor) {
		GuessRoundcolor = guessRoundcolor;
	}
	public String getItemCode() {
		return ItemCode;
	}
	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	public boolean isShowTop() {
		return showTop;
	}

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}
}
