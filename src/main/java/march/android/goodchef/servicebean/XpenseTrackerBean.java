/*
 * One expense record parsed by Gson. It holds the time, the total amount, the service fee, the
 * ingredient fee and a content text, all as strings with plain accessors.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

public class XpenseTrackerBean extends BaseData {
	private static final long serialVersionUID = 1L;

	/**
	 * The time is kept as received text, so any date handling needs parsing by the caller.
	 */
	@SerializedName("expenseTime")
	private String expenseTime;
	/**
	 * The three amounts are separate strings with no relation enforced here. Summing "30" and "20"
	 * needs parsing first, since string concatenation would give "3020".
	 */
	@SerializedName("expenseMoney")
	private String expenseMoney;
	@SerializedName("serviceFee")
	private String serviceFee;
	@SerializedName("ingredientsFee")
	private String ingredientsFee;
	@SerializedName("expenseContent")
	private String expenseContent;
	
	public String getExpenseTime() {
		return expenseTime;
	}
	public void setExpenseTime(String expenseTime) {
		this.expenseTime = expenseTime;
	}
	public String getExpenseMoney() {
		return expenseMoney;
	}
	public void setExpenseMoney(String expenseMoney) {
		this.expenseMoney = expenseMoney;
	}
	public String getServiceFee() {
		return serviceFee;
	}
	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}
	public String getIngredientsFee() {
		return ingredientsFee;
	}
	public void setIngredientsFee(String ingredientsFee) {
		this.ingredientsFee = ingredientsFee;
	}
	public String getExpenseContent() {
		return expenseContent;
	}
	public void setExpenseContent(String expenseContent) {
		this.expenseContent = expenseContent;
	}
	
}
