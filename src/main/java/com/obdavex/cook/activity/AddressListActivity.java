/*
 * Loads the signed-in user's addresses from the server into a list that ends with an "add address"
 * footer, and lets each row be deleted or opened for editing. loadAddresses runs once in onCreate
 * and again whenever the add/edit screen, started under request code 1100, comes back with
 * RESULT_OK. When the launching intent carries fromPage 1010, tapping a row returns that address
 * to the caller and closes the screen. The adapter's shared button listener uses the activity's
 * adapter and emptyView directly, dropping a deleted entry from the local list once the server
 * accepts the delete instead of reloading everything.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.adapter.BaseListAdapter;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.AddressListResult;
import com.obdavex.cook.http.result.data.UserAddrData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.AddressFormatter;

import java.io.Serializable;
import java.util.List;

/**
 * 显示当前用户的所有地址
 */
public class AddressListActivity extends AppBarActivity {

    TextView emptyView;
    private ListView listView;
    private View footerView;

    /**
     * Stays 0 unless the launching intent has a "fromPage" extra; only the value 1010 turns on row
     * selection.
     */
    private int fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("fromPage")) {
            fromPage = intent.getIntExtra("fromPage", 0);
        }

        setContentView(R.layout.activity_address_list_layout);
        emptyView = (TextView) findViewById(R.id.address_des);
        listView = (ListView) findViewById(R.id.listView);
        // Inflated without a parent because the ListView owns the footer; its click handler below
        // opens the add form.
        footerView = LayoutInflater.from(this).inflate(R.layout.add_address_footer_layout, null);
        listView.addFooterView(footerView);
        adapter = new AddressAdapter(this);
        listView.setAdapter(adapter);

        // Row clicks are wired only in selection mode; otherwise rows react only to their delete
        // and update buttons.
        if (fromPage == 1010) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // No header views are added, so the ListView position equals the adapter index
                    // of the address.
                    UserAddrData addrData = (UserAddrData) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("addressData", addrData);
                    setResult(Activity.RESULT_OK, intent);
                    AddressListActivity.this.finish();
                }
            });
        }


        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Add mode (from 1010) uses the same request code 1100 as editing, so a successful
                // add or edit both trigger a reload in onActivityResult.
                Intent intent = new Intent(AddressListActivity.this, AddressModifyActivity.class);
                intent.putExtra("from", 1010);
                startActivityForResult(intent, 1100);
            }
        });

        loadAddresses();
    }

    /**
     * Fetches the list for the session's user id; the empty hint is shown on network failure, on a
     * result that ResultUtils.checkResult rejects, and on an empty list.
     */
    private void loadAddresses() {
        // 缺省设置当前用户id
        int userid = UserSession.getUserId();
        RequestCallback<AddressListResult> callback = new RequestCallback<AddressListResult>() {
            @Override
            public void onSuccess(AddressListResult result) {
                if (ResultUtils.checkResult(AddressListActivity.this, result)) {
                    List<UserAddrData> addresses = result.addresses;
                    if (addresses.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // A non-empty response replaces the adapter's data as a whole, so a reload
                        // after add or edit shows the server's current list.
                        adapter.setDataList(addresses);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setVisibility(View.VISIBLE);
            }
        };

        HttpRequest.send(ApiUrls.ADDRESS_LIST, AddressListResult.class, new RequestParams().put("userId", userid), callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed add/edit, or any other request code, leaves the current list
        // untouched.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            // 重新加载
            loadAddresses();
        }
    }

    /**
     * Declared after the methods but shared by onCreate, loadAddresses and the delete callback
     * inside the adapter.
     */
    AddressAdapter adapter;

    final class AddressAdapter extends BaseListAdapter<UserAddrData> {

        private LayoutInflater inflater;
        private ItemClickListener clickListener;

        protected AddressAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            clickListener = new ItemClickListener();
        }

        /**
         * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
         * when a new row is inflated.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            UserAddrData addrData = (UserAddrData) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_mine_all_address_item, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
                holder.addressView = (TextView) convertView.findViewById(R.id.address);
                holder.deleteView = (TextView) convertView.findViewById(R.id.delete_address);
                holder.updateView = (TextView) convertView.findViewById(R.id.update_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(addrData.name);
            holder.phoneView.setText(addrData.phone);
            holder.addressView.setText(AddressFormatter.formatArea(addrData.cityId, addrData.areaId) + addrData.address);
            // The position tag is rewritten on every bind because a recycled row may now show
            // another address; a stale tag would delete or edit the wrong entry.
            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(clickListener);
            holder.updateView.setTag(position);
            holder.updateView.setOnClickListener(clickListener);
            return convertView;
        }

        final class ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView addressView;
            TextView deleteView;
            TextView updateView;
        }

        /**
         * One instance serves the delete and update buttons of every row, telling them apart by
         * view id and the row by the position tag.
         */
        final class ItemClickListener implements View.OnClickListener {
            @Override
            public final void onClick(View v) {
                // The tag is the boxed Integer set in getView, unboxed here.
                int indexPosition = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.delete_address:
                        //删除地址信息
                        final UserAddrData data = (UserAddrData) getItem(indexPosition);
                        int uaid = data.uaid;
                        RequestCallback<BaseResult> callback = new RequestCallback<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                if (ResultUtils.checkResult(AddressListActivity.this, result)) {
                                    List<UserAddrData> addresses = adapter.dataList;
                                    // List.remove(Object) drops the first element equal to data,
                                    // so the list shrinks by one without another request.
                                    addresses.remove(data);
                                    // Both branches refresh the adapter; they differ only in
                                    // whether the empty hint is shown after the last address is
                                    // removed.
                                    if (addresses.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                            }
                        };

                        HttpRequest.send(ApiUrls.DELETE_ADDRESS, BaseResult.class, new RequestParams().put("uaid", uaid), callback);
                        break;
                    case R.id.update_address:
                        //修改该位置地址信息
                        Intent intent = new Intent(AddressListActivity.this, AddressModifyActivity.class);
                        // Edit mode (from 1011) passes the whole address under "addrData", the key
                        // AddressModifyActivity reads back.
                        intent.putExtra("from", 1011);
                        intent.putExtra("addrData", (Serializable) getItem(indexPosition));
                        startActivityForResult(intent, 1100);
                }
            }
        }


    }
}
