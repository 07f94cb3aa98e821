/*
 * Mutable record of the game's order for a payment, kept in GlobalVars.paymentInfo; PayServiceTest
 * expects getPaymentInfo to report its roleId and amount.
 */
package cn.uc.gamesdk.lib.info;

/**
 * 游戏发起支付的订单信息
 * 
 */
public class PaymentInfo {

	private String roleId;
	private String roleName;
	private String grade;
	private String customInfo;
	private String notifyUrl;
	private String transactionNumCP;
	/**
	 * Stays false when the game never sets it.
	 */
	private boolean allowContinuousPay;
	/**
	 * A float: 6.5f is exact, but an amount like 0.1 has no exact float form, so it can show extra
	 * digits once widened to double.
	 */
	private float amount;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTransactionNumCP() {
		return transactionNumCP;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	public boolean isAllowContinuousPay() {
		return allowContinuousPay;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}
}
