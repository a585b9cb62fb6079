/*
 * Shows the user's saved addresses with edit and delete buttons, and acts as a picker when it is
 * started with a "uaid" extra. getData loads the list, and initListView builds an adapter that
 * looks up each address's city and area names in the stored cityBeans. onResume merges results
 * from the other screens: a new address stored by MineAddAddressActivity goes to the top, and a
 * stored "update_address_success" triggers a full reload. deleteAddress removes a row only after
 * the server confirms the delete. In picker mode a tapped row is returned through setResult and
 * the screen finishes.
 */
package march.android.goodchef.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.bean.FragmentStatusBean;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.AddressResult;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.http.RequestError;
import march.android.utils.ToastUtils;
import march.android.utils.adapter.CommonAdapter;
import march.android.utils.adapter.ViewHolder;
import march.android.utils.http.result.BaseResult;
import march.android.widget.relativelayout.CustomTitleView;
import march.android.widget.textview.DrawableCenterTextView;

@SuppressLint("InflateParams")
public class MineAllAddressActivity extends GoodChefActivity implements
		View.OnClickListener {

	private RequestQueue queue;
	private Context ctx;
	private UserBean userBean;

	private ListView listView;
	private View footerView;
	private DrawableCenterTextView addView;
	private CommonAdapter<UserAddrBean> adapter;
	private List<UserAddrBean> list;
	private TextView addressDesTextView;

	/**
	 * Set to -1 when no "uaid" extra was passed, which turns picker mode off; a value other than
	 * -1 and 0 also highlights the matching row.
	 */
	private int uaid;
	private List<CityBean> cityBeans;
	private List<AreaBean> areaBeans;
	private String cityName;
	private String areaName;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_all_address);
		ctx = this;
		userBean = (UserBean) get("userBean");
		cityBeans = (List<CityBean>) get("cityBeans");
		queue = Volley.newRequestQueue(this);
		uaid = getIntent().getIntExtra("uaid", -1);
		titleView = (CustomTitleView) findViewById(R.id.title);
		titleView.getCenterView().setText(R.string.f4a_all_address);
		addressDesTextView = (TextView) findViewById(R.id.address_des);
		listView = (ListView) findViewById(R.id.listView);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.activity_mine_all_address_footer, null);
		addView = (DrawableCenterTextView) footerView
				.findViewById(R.id.add_address);
		addView.setOnClickListener(this);
		// The footer holding the add button is attached to the list; this activity's onClick
		// serves only that button.
		listView.addFooterView(footerView);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The key is removed right after it is read, so the same address isn't inserted again on
		// the next resume. list and adapter are used directly, so getData must have finished
		// first.
		if (get("addUserAddrBean") != null) {
			UserAddrBean addUserAddrBean = (UserAddrBean) get("addUserAddrBean");
			remove("addUserAddrBean");
			list.add(0, addUserAddrBean);
			// Right after an add the list has at least one entry, so this check always takes the
			// branch that hides the empty-list text.
			if (list.size() == 0) {
				addressDesTextView.setVisibility(View.VISIBLE);
			} else {
				addressDesTextView.setVisibility(View.GONE);
			}
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		if (get("update_address_success") != null) {
			remove("update_address_success");
			// Edits are not merged locally; the whole list is fetched again.
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	private void getData() {
		// With no stored user nothing is requested, and list and adapter stay unset.
		if (userBean != null) {
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("userId", userBean.getUserId());
			ChefInterfaces
					.getAddress(paramsMap,
							new RequestUiLoadingCallback<AddressResult>(ctx, null, false) {

								@Override
								protected void onFailure(RequestError error) {
									super.onFailure(error);
									ToastUtils.showShort(
											MineAllAddressActivity.this, "网络错误");
								}

								@Override
								protected void onSuccess(AddressResult result) {
									super.onSuccess(result);
									if (result != null) {
										if (result.isSuccess()) {
											addressDesTextView
													.setVisibility(View.GONE);
											list = result.getUserAddrBeans();
										} else {
											addressDesTextView
													.setVisibility(View.VISIBLE);
											list = new ArrayList<UserAddrBean>();
										}
										initListView();
									} else {
										ToastUtils.showShort(
												MineAllAddressActivity.this,
												"网络错误");
									}
								}
							});
		}
	}

	private void initListView() {
		adapter = new CommonAdapter<UserAddrBean>(this, list,
				R.layout.activity_mine_all_address_item) {

			@Override
			public void convert(ViewHolder holder, final int position,
					final UserAddrBean item) {
				LinearLayout layout = (LinearLayout) holder
						.getViewById(R.id.border);
				// For example, a uaid of 7 highlights the row whose getUaid is 7, and every other
				// row gets the normal border.
				if (uaid != -1 && uaid != 0 && uaid == item.getUaid()) {
					layout.setBackgroundResource(R.drawable.item_selected_border);
				} else {
					layout.setBackgroundResource(R.drawable.item_normal_border);
				}
				holder.setText(R.id.name, item.getName());
				holder.setText(R.id.phone, item.getPhone());
				// Reset for each row so that names from the previous row never carry over to a row
				// whose city or area isn't found.
				cityName = "";
				areaName = "";
				for (CityBean cityBean : cityBeans) {
					// City ids in cityBeans are strings and are parsed for comparison with the
					// address's int id, so a non-numeric id would throw NumberFormatException.
					if (Integer.parseInt(cityBean.getCityId()) == item
							.getCityId()) {
						cityName = cityBean.getCityName();
						areaBeans = cityBean.getAreaBeans();
						for (AreaBean bean : areaBeans) {
							if (bean.getAreaId() == item.getAreaId()) {
								areaName = bean.getAreaName();
								break;
							}
						}
						break;
					}
				}
				// For example, city "A", area "B" and address "C" show as "ABC"; when no city
				// matches, only the address part remains.
				holder.setText(
						R.id.address,
						cityName + areaName + item.getAddress());

				TextView update = (TextView) holder
						.getViewById(R.id.update_address);
				update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Editing happens on another screen; when this screen resumes it reloads
						// only if "update_address_success" has been stored.
						intent = new Intent(MineAllAddressActivity.this,
								MineUpdateAddressActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("updateUserAddrBean", item);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				TextView delete = (TextView) holder
						.getViewById(R.id.delete_address);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is captured when the row is bound; deleteAddress uses it both
						// to pick the uaid and to remove the row.
						deleteAddress(position);
					}
				});
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row taps do something only in picker mode; otherwise rows act only through their
				// edit and delete buttons.
				if (uaid != -1) {
					UserAddrBean userAddrBean = (UserAddrBean) arg0.getItemAtPosition(arg2);
					intent = new Intent(MineAllAddressActivity.this, HomeAppointActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userAddrBean", userAddrBean);
					intent.putExtras(bundle);
					// The intent serves only as result data for the caller; it is not started, so
					// the HomeAppointActivity class on it opens nothing.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void deleteAddress(final int position) {
		paramsMap = new HashMap<String, Object>();
		// Only the uaid is sent; on success the row at the same position is removed locally.
		paramsMap.put("uaid", list.get(position).getUaid());
		ChefInterfaces.delUserAddress(paramsMap,
				new RequestUiLoadingCallback<BaseResult>(ctx, null, false) {

					@Override
					protected void onSuccess(BaseResult result) {
						super.onSuccess(result);
						if (result.isSuccess()) {
							list.remove(position);
							if (list.size() == 0) {
								addressDesTextView.setVisibility(View.VISIBLE);
							} else {
								addressDesTextView.setVisibility(View.GONE);
							}
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							ToastUtils.showShort(MineAllAddressActivity.this,
									"删除成功");
							// Assumes a FragmentStatusBean is stored. mineNeedsReload is flagged so that
							// view knows the addresses changed.
							FragmentStatusBean fragmentStatusBean = (FragmentStatusBean) get("fragmentStatusBean");
							fragmentStatusBean.setMineNeedsReload(true);
							put("fragmentStatusBean", fragmentStatusBean);
						} else {
							// A reply with isSuccess false and a network failure both end in the
							// same failure dialog.
							fail();
						}
					}

					@Override
					protected void onFailure(RequestError error) {
						super.onFailure(error);
						fail();
					}
				});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MineAddAddressActivity.class));
	}

	private void fail() {
		showDialog("提示", "删除失败", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		}, null, null);
	}

}
