/*
 * Turns JSON response text from the server into typed result objects for the app. Nearly every
 * method parses the text into a JSONObject, copies its "code" field into a new HttpResult, and
 * only when that code is "200" fills the payload: it reads scalar fields directly or passes nested
 * objects and array elements to String2Bean converters. For any other code it copies "message"
 * instead. Those methods catch every exception raised while reading and return null rather than a
 * partly filled HttpResult, so callers must null-check before reading the code. getUserAddrBean is
 * the exception: it reads a bare address object with no code envelope, and the class keeps no
 * state between calls.
 */
package march.android.goodchef.parser;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.bean.AppUpdateBean;
import march.android.goodchef.bean.BindCouponBean;
import march.android.goodchef.bean.ChefDetailBean;
import march.android.goodchef.bean.HttpResult;
import march.android.goodchef.bean.MemberCenterBean;
import march.android.goodchef.bean.OrderRePayBean;
import march.android.goodchef.bean.SubmitOrderBean;
import march.android.goodchef.resultbean.AppointmentOrderBean;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.servicebean.ActivityBean;
import march.android.goodchef.servicebean.AdditionalBean;
import march.android.goodchef.servicebean.BannerBean;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.IconBean;
import march.android.goodchef.servicebean.NoteBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.servicebean.XpenseTrackerBean;
import march.android.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * string转bean
 * 
 */

public class StringParser {

	/**
	 * Parses a single address object that has no code wrapper. The raw text is logged first. Text
	 * that is null, empty, "null" or "[]" yields null, and the null test comes first so the equals
	 * calls never run on null. Unlike the HttpResult methods, a parse failure does not null the
	 * result. For "{}", getInt("city") throws, and the empty bean created above is returned. If a
	 * later key is missing, the bean comes back with only the fields set before that key.
	 */
	public static UserAddrBean getUserAddrBean(String result) {
		UserAddrBean bean = new UserAddrBean();
		try {
			L.i(result);
			if (result == null || result.equals("") || result.equals("null") || result.equals("[]")) {

				bean = null;

			} else {
				JSONObject jsonObject = new JSONObject(result);

				bean.setCityId(jsonObject.getInt("city"));
				bean.setAreaId(jsonObject.getInt("area"));
				bean.setName(jsonObject.getString("name"));
				bean.setPhone(jsonObject.getString("phone"));
				bean.setAddress(jsonObject.getString("address"));
				bean.setUaid(jsonObject.getInt("uaid"));

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return bean;
	}

	/**
	 * Used when only success or failure matters. The result carries just the code, plus the
	 * message when the code is not "200". On "200" no message is read, so msg stays unset. If a
	 * non-200 response lacks "message", getString throws and the caller gets null instead of the
	 * code.
	 */
	public static HttpResult<String> getCode(String result) {

		HttpResult<String> httpResult = new HttpResult<String>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			httpResult.setCode(code);
			if (!code.equals("200")) {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * On success the nested "UserEntity" object is converted by String2Bean into the payload. A
	 * missing or non-object UserEntity throws, which turns the whole result into null.
	 */
	public static HttpResult<UserBean> getLoginInfo(String result) {

		HttpResult<UserBean> httpResult = new HttpResult<UserBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				UserBean bean = String2Bean.string2UserBean(jsonObject.getJSONObject("UserEntity"));

				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * Collects the startup data: four string settings plus city, cuisine, banner and icon lists.
	 * Every key here is required on success.
	 */
	public static HttpResult<BaseQuestResult> getBaseQuest(String result) {

		HttpResult<BaseQuestResult> httpResult = new HttpResult<BaseQuestResult>();
		BaseQuestResult bean = new BaseQuestResult();
		List<CityBean> cityBeans = new ArrayList<CityBean>();
		List<CuisineBean> cuisineBeans = new ArrayList<CuisineBean>();
		List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
		List<IconBean> iconBeans = new ArrayList<IconBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				// The four scalar strings are read before any array. Any one of them missing
				// aborts the method before the lists are touched.
				bean.setAdvertisingImgUrl(jsonObject.getString("advertisingImgUrl"));
				bean.setAdvertisingUrl(jsonObject.getString("advertisingUrl"));
				bean.setAppVersion(jsonObject.getString("appVersion"));
				bean.setServicePhone(jsonObject.getString("servicePhone"));

				// opt returns null for an absent key, and the cast does not fail on null. The
				// failure surfaces at the length() call in the loop below, which the catch turns
				// into a null result. An empty array such as "CityEntity":[] is fine: its loop
				// runs zero times and the bean gets an empty list.
				JSONArray jsonArray1 = (JSONArray) jsonObject.opt("CityEntity");

				JSONArray jsonArray2 = (JSONArray) jsonObject.opt("CuisineEntity");

				JSONArray jsonArray3 = (JSONArray) jsonObject.opt("BannerEntity");

				JSONArray jsonArray4 = (JSONArray) jsonObject.opt("IconEntity");

				for (int i = 0; i < jsonArray1.length(); i++) {

					// Each element must itself be a JSON object. A string or number element makes
					// the cast throw, and the whole result becomes null.
					JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);
					cityBeans.add(String2Bean.string2CityBean(jsonObject1));

				}

				for (int i = 0; i < jsonArray2.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);
					cuisineBeans.add(String2Bean.string2CuisineBean(jsonObject1));

				}

				for (int i = 0; i < jsonArray3.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray3.get(i);
					bannerBeans.add(String2Bean.string2BannerBean(jsonObject1));

				}

				for (int i = 0; i < jsonArray4.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray4.get(i);
					iconBeans.add(String2Bean.string2IconBean(jsonObject1));

				}

				// The lists are attached only after all four loops finish, so a caller never sees
				// a bean with some lists filled and others missing.
				bean.setCityBeans(cityBeans);
				bean.setCuisineBeans(cuisineBeans);
				bean.setBannerBeans(bannerBeans);
				bean.setIconBeans(iconBeans);
				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * Builds the data needed for an order: combos, cuisines and notes from three required arrays.
	 */
	public static HttpResult<AppointmentOrderBean> appointmentOrder(String result) {

		HttpResult<AppointmentOrderBean> httpResult = new HttpResult<AppointmentOrderBean>();
		AppointmentOrderBean bean = new AppointmentOrderBean();
		List<ComboBean> commentBeans = new ArrayList<ComboBean>();
		List<CuisineBean> cuisineBeans = new ArrayList<CuisineBean>();
		List<NoteBean> noteBeans = new ArrayList<NoteBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				JSONArray jsonArray1 = (JSONArray) jsonObject.opt("ComboEntity");

				JSONArray jsonArray2 = (JSONArray) jsonObject.opt("CuisineEntity");

				JSONArray jsonArray3 = (JSONArray) jsonObject.opt("NoteEntity");

				for (int i = 0; i < jsonArray1.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray1.get(i);

					commentBeans.add(String2Bean.string2ComboBean(jsonObject1));

				}

				for (int i = 0; i < jsonArray2.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);

					cuisineBeans.add(String2Bean.string2CuisineBean(jsonObject1));

				}

				// Note entries are plain values, not objects. Each element is converted with
				// toString, so a number element becomes its text form. Every note starts with its
				// onclick flag false.
				for (int i = 0; i < jsonArray3.length(); i++) {

					NoteBean noteBean = new NoteBean();
					noteBean.setNote(jsonArray3.get(i).toString());
					noteBean.setOnclick(false);
					noteBeans.add(noteBean);

				}

				bean.setComboBeans(commentBeans);

				bean.setCuisineBeans(cuisineBeans);

				bean.setNoteBeans(noteBeans);

				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));

			}

		} catch (Exception e) {

			httpResult = null;
			e.printStackTrace();
		}

		return httpResult;

	}

	/**
	 * On success the result carries the order id and price as strings plus the list built from
	 * "AdditionalEntity". That array is required even when it is empty, because a missing key ends
	 * in a null result through the length() call.
	 */
	public static HttpResult<SubmitOrderBean> getSubmitOrder(String result) {

		HttpResult<SubmitOrderBean> httpResult = new HttpResult<SubmitOrderBean>();
		SubmitOrderBean bean = new SubmitOrderBean();
		List<AdditionalBean> list = new ArrayList<AdditionalBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {
				bean.setOrderId(jsonObject.getString("orderId"));
				bean.setOrderPrice(jsonObject.getString("orderPrice"));

				JSONArray jsonArray = (JSONArray) jsonObject.opt("AdditionalEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2AdditionalBean(jsonObject1));

				}

				bean.setAdditionalBeans(list);
				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * Reads the four repayment fields; all are required on success. The JSON key "package" is
	 * stored through setPackageInfo, and isShare and shareMoney must be integer-convertible or the
	 * result is null.
	 */
	public static HttpResult<OrderRePayBean> getOrderRePayBean(String result) {

		HttpResult<OrderRePayBean> httpResult = new HttpResult<OrderRePayBean>();
		OrderRePayBean bean = new OrderRePayBean();
		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				bean.setIsShare(jsonObject.getInt("isShare"));
				bean.setShareUrl(jsonObject.getString("shareUrl"));
				bean.setShareMoney(jsonObject.getInt("shareMoney"));
				bean.setPackageInfo(jsonObject.getString("package"));
				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * The payload is the coupon list itself rather than a wrapper bean. An empty "CouponEntity"
	 * array gives an empty list, while an absent one gives a null result.
	 */
	public static HttpResult<List<CouponBean>> getCouponList(String result) {

		HttpResult<List<CouponBean>> httpResult = new HttpResult<List<CouponBean>>();
		List<CouponBean> list = new ArrayList<CouponBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				JSONArray jsonArray = (JSONArray) jsonObject.opt("CouponEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2CouponBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * Whether a coupon object is read depends on the integer "bindCoupon".
	 */
	public static HttpResult<BindCouponBean> getBindCouponBean(String result) {

		HttpResult<BindCouponBean> httpResult = new HttpResult<BindCouponBean>();
		BindCouponBean bean = new BindCouponBean();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {
				int bindCoupon = jsonObject.getInt("bindCoupon");
				bean.setBindCoupon(bindCoupon);
				// Only the value 1 causes "CouponEntity" to be read and converted. For 0 or any
				// other value the coupon stays unset and the key may be absent. When bindCoupon is
				// 1 but CouponEntity is missing or not an object, the whole result is null.
				if (bindCoupon == 1) {

					bean.setCouponBean(String2Bean.string2CouponBean(jsonObject.getJSONObject("CouponEntity")));
				}

				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			httpResult = null;
			e.printStackTrace();

		}

		return httpResult;

	}

	/**
	 * The payload is the raw "package" string taken from the response, with no further parsing.
	 */
	public static HttpResult<String> getPackage(String result) {

		HttpResult<String> httpResult = new HttpResult<String>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				httpResult.setT(jsonObject.getString("package"));

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			httpResult = null;
			e.printStackTrace();
		}

		return httpResult;

	}

	/**
	 * Besides the chef list, this response carries paging data. "pageCount" goes to pageCount and
	 * "itemCount" goes to totalCount. Both must be integers, and both are read before the array,
	 * so a bad paging field aborts before any chef is converted.
	 */
	public static HttpResult<List<ChefBean>> getChefList(String result) {

		HttpResult<List<ChefBean>> httpResult = new HttpResult<List<ChefBean>>();
		List<ChefBean> list = new ArrayList<ChefBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				httpResult.setPageCount(jsonObject.getInt("pageCount"));
				httpResult.setTotalCount(jsonObject.getInt("itemCount"));

				JSONArray jsonArray = (JSONArray) jsonObject.opt("ChefEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2ChefBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			// Failures here return null without printing a stack trace.
			httpResult = null;

		}

		return httpResult;

	}

	/**
	 * Combines one chef object, a share link and the chef's comment list into a single detail
	 * bean. "ChefEntity" must be an object here, while in getChefList it is an array.
	 */
	public static HttpResult<ChefDetailBean> getChefDetail(String result) {

		HttpResult<ChefDetailBean> httpResult = new HttpResult<ChefDetailBean>();
		ChefDetailBean bean = new ChefDetailBean();
		List<CommentBean> list = new ArrayList<CommentBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				bean.setChefBean(String2Bean.string2ChefBean(jsonObject.getJSONObject("ChefEntity")));
				bean.setShareChefUrl(jsonObject.getString("shareChefUrl"));
				bean.setShareChefUrl(jsonObject.getString("shareChefUrl"));

				// An absent "CommentEntity" makes the loop's length() call throw, so the whole
				// detail result is null even though the chef itself parsed.
				JSONArray jsonArray = (JSONArray) jsonObject.opt("CommentEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2CommentBean(jsonObject1));

				}

				bean.setCommentBeans(list);

				httpResult.setT(bean);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;

	}

	/**
	 * Only "menuPageCount" is stored, and it goes into totalCount; pageCount is left unset on this
	 * result.
	 */
	public static HttpResult<List<ChefMenuBean>> getMenu(String result) {

		HttpResult<List<ChefMenuBean>> httpResult = new HttpResult<List<ChefMenuBean>>();
		List<ChefMenuBean> list = new ArrayList<ChefMenuBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				httpResult.setTotalCount(jsonObject.getInt("menuPageCount"));
				JSONArray jsonArray = (JSONArray) jsonObject.opt("ChefMenuEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2ChefMenuBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			httpResult = null;

		}

		return httpResult;

	}

	/**
	 * Pages through a chef's comments. Only "pageCount" is stored; no total count is read. Each
	 * element goes through the plain comment converter.
	 */
	public static HttpResult<List<CommentBean>> getChefComment(String result) {

		HttpResult<List<CommentBean>> httpResult = new HttpResult<List<CommentBean>>();
		List<CommentBean> list = new ArrayList<CommentBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				httpResult.setPageCount(jsonObject.getInt("pageCount"));

				JSONArray jsonArray = (JSONArray) jsonObject.opt("CommentEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2CommentBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;

	}

	/**
	 * Fills the list from the "AcitivityEntity" array, with the key read exactly as spelled here.
	 * A response without that exact key leads to a null result.
	 */
	public static HttpResult<List<ActivityBean>> getActivityList(String result) {

		HttpResult<List<ActivityBean>> httpResult = new HttpResult<List<ActivityBean>>();
		List<ActivityBean> list = new ArrayList<ActivityBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				JSONArray jsonArray = (JSONArray) jsonObject.opt("AcitivityEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2ActivityBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;
	}

	/**
	 * Same layout as getChefComment, but each element goes through string2CommentBeanHasChef. This
	 * is the variant to keep when the comments belong to the current user rather than to one chef.
	 */
	public static HttpResult<List<CommentBean>> getMyComment(String result) {

		HttpResult<List<CommentBean>> httpResult = new HttpResult<List<CommentBean>>();
		List<CommentBean> list = new ArrayList<CommentBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				httpResult.setPageCount(jsonObject.getInt("pageCount"));

				JSONArray jsonArray = (JSONArray) jsonObject.opt("CommentEntity");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2CommentBeanHasChef(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;

	}

	/**
	 * Returns every address in "AddressEntity" as an array of objects, each converted by
	 * String2Bean. This differs from getUserAddrBean, which reads the fields itself.
	 */
	public static HttpResult<List<UserAddrBean>> getAllAddress(String result) {

		HttpResult<List<UserAddrBean>> httpResult = new HttpResult<List<UserAddrBean>>();
		List<UserAddrBean> list = new ArrayList<UserAddrBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				JSONArray jsonArray = (JSONArray) jsonObject.opt("AddressEntity");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2UserAddrBean(jsonObject1));

				}

				httpResult.setT(list);

			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;

	}

	/**
	 * Here "AddressEntity" is a single object, not an array as in getAllAddress.
	 */
	public static HttpResult<UserAddrBean> addUserAddrBean(String result) {

		HttpResult<UserAddrBean> httpResult = new HttpResult<UserAddrBean>();
		UserAddrBean bean = new UserAddrBean();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				// The bean created above is discarded and replaced by the converter's result. It
				// serves only as a placeholder until success.
				bean = String2Bean.string2UserAddrBean(jsonObject.getJSONObject("AddressEntity"));

				httpResult.setT(bean);
			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;

		}

		return httpResult;

	}

	/**
	 * The integer "update" decides whether the link and description are required.
	 */
	public static HttpResult<AppUpdateBean> getAppUpdateBean(String result) {

		HttpResult<AppUpdateBean> httpResult = new HttpResult<AppUpdateBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {
				AppUpdateBean bean = new AppUpdateBean();
				int update = jsonObject.getInt("update");
				bean.setUpdate(update);
				// Any non-zero value, not just 1, reads "updateLink" and "describe", and either
				// one missing makes the result null. With 0 both stay unset and may be absent.
				if (update != 0) {

					bean.setUpdateLink(jsonObject.getString("updateLink"));
					bean.setDescribe(jsonObject.getString("describe"));
				}

				httpResult.setT(bean);
			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			httpResult = null;
		}

		return httpResult;

	}

	/**
	 * The balance is kept as a string exactly as sent. The expense records come from the required
	 * "XpenseTrackerEntity" array and are attached only after every element has converted.
	 */
	public static HttpResult<MemberCenterBean> getMemberCenter(String result) {

		HttpResult<MemberCenterBean> httpResult = new HttpResult<MemberCenterBean>();
		MemberCenterBean bean = new MemberCenterBean();
		List<XpenseTrackerBean> list = new ArrayList<XpenseTrackerBean>();

		try {

			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.getString("code");
			httpResult.setCode(code);

			if (code.equals("200")) {

				bean.setBalance(jsonObject.getString("balance"));

				JSONArray jsonArray = (JSONArray) jsonObject.opt("XpenseTrackerEntity");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					list.add(String2Bean.string2XpenseTrackerBean(jsonObject1));

				}
				bean.setXpenseTrackerBeans(list);

				httpResult.setT(bean);
			} else {

				httpResult.setMsg(jsonObject.getString("message"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			httpResult = null;

		}

		return httpResult;

	}
}
