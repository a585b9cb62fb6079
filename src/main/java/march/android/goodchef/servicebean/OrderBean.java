/*
 * One order as parsed by Gson. Status, price, pay type and times are strings, and there are
 * integer flags. It nests a ChefBean, a ComboBean and a UserAddrBean, plus lists of names and
 * selected goods, and coupon and taste text. Two more fields, greensNames and expand, have no
 * @SerializedName and are meant to be set through their setters; nothing in this class fills them
 * from the other fields. OrderDetailResult wraps one instance.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.http.result.BaseData;

public class OrderBean extends BaseData {
	private static final long serialVersionUID = 1L;

	@SerializedName("orderId")
	private String orderId;
	@SerializedName("orderStatus")
	private String orderStatus;
	/**
	 * The price is text, so totals need parsing first. new BigDecimal("12.50") keeps the cents
	 * exact, where double arithmetic may not.
	 */
	@SerializedName("orderPrice")
	private String orderPrice;
	@SerializedName("payType")
	private String payType;
	@SerializedName("chooseFoodType")
	private String chooseFoodType;
	/**
	 * isFood and isComment are int flags, and a missing key gives 0, the same as an explicit 0.
	 */
	@SerializedName("isFood")
	private int isFood;
	/**
	 * The nested objects stay null when their keys are absent, so each one needs a null check
	 * before use.
	 */
	@SerializedName("ChefEntity")
	private ChefBean chefBean;
	@SerializedName("ComboEntity")
	private ComboBean comboBean;
	@SerializedName("createTime")
	private String createTime;
	@SerializedName("orderTime")
	private String orderTime;
	@SerializedName("AddressEntity")
	private UserAddrBean userAddrBean;
	/**
	 * List read from "greensName". It is separate from greensNames, which nothing here builds from
	 * this list.
	 */
	@SerializedName("greensName")
	private List<String> greensNameList;
	/**
	 * Null when the reply has no "plusGoods" key.
	 */
	@SerializedName("plusGoods")
	private List<PlusGoodsSelectedEntity> plusGoodsSelectedEntityList;
	@SerializedName("tasteCombo")
	private String tasteCombo;//口味推荐
	@SerializedName("isComment")
	private int isComment;
	/**
	 * Held as a single String that nothing here parses.
	 */
	@SerializedName("coupon")
	private String coupon;//优惠券

	private String greensNames;
	/**
	 * Follows the same naming rule as greensNames. As a primitive boolean it starts false.
	 */
	private boolean expand;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public ChefBean getChefBean() {
		return chefBean;
	}

	public void setChefBean(ChefBean chefBean) {
		this.chefBean = chefBean;
	}

	public ComboBean getComboBean() {
		return comboBean;
	}

	public void setComboBean(ComboBean comboBean) {
		this.comboBean = comboBean;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getGreensNames() {
		return greensNames;
	}

	public void setGreensNames(String greensNames) {
		this.greensNames = greensNames;
	}

	public UserAddrBean getUserAddrBean() {
		return userAddrBean;
	}

	public void setUserAddrBean(UserAddrBean userAddrBean) {
		this.userAddrBean = userAddrBean;
	}

	public int getIsFood() {
		return isFood;
	}

	public void setIsFood(int isFood) {
		this.isFood = isFood;
	}

	public String getChooseFoodType() {
		return chooseFoodType;
	}

	public void setChooseFoodType(String chooseFoodType) {
		this.chooseFoodType = chooseFoodType;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<String> getGreensNameList() {
		return greensNameList;
	}

	public void setGreensNameList(List<String> greensNameList) {
		this.greensNameList = greensNameList;
	}

	public List<PlusGoodsSelectedEntity> getPlusGoodsSelectedEntityList() {
		return plusGoodsSelectedEntityList;
	}

	public void setPlusGoodsSelectedEntityList(List<PlusGoodsSelectedEntity> plusGoodsSelectedEntityList) {
		this.plusGoodsSelectedEntityList = plusGoodsSelectedEntityList;
	}

	public String getTasteCombo() {
		return tasteCombo;
	}

	public void setTasteCombo(String tasteCombo) {
		this.tasteCombo = tasteCombo;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
}
