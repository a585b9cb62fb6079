/*
 * Lists the user's saved addresses, marks the one passed in the "address" extra, and returns a
 * tapped address as "resultAddress" with RESULT_OK. loadAddresses puts the state view into LOADING
 * and asks AddressPresenter for the list. The callbacks set the state to SUCCESS, NO_DATA,
 * NO_LOGIN or FAILED. Each row can open AddToAddressActivity to edit its address, or ask for
 * confirmation and delete it through the presenter, after which onAddressDeleted drops the row.
 * Add, login and logout events reload the list.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.calronix.android.framework.base.widget.dialog.CustomDialog;
import com.calronix.android.framework.view.StateView;
import com.obdavex.cook.R;
import com.obdavex.cook.mvp.presenter.AddressPresenter;
import com.obdavex.cook.mvp.view.AddressCallback;
import com.obdavex.cook.eventmessages.AddAddressMessage;
import com.obdavex.cook.eventmessages.LoginFinishMessage;
import com.obdavex.cook.eventmessages.LoginOutMessage;
import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.widgets.base.ChefStateView;

import java.util.List;

/**
 * 选择地址
 */
public class SelectAddressActivity extends AppBarActivity implements View.OnClickListener,AddressCallback {

    private AddressPresenter addressPresenter;
    private ChefStateView stateView;
    private AddressAdapter addressAdapter;
    /**
     * Starts from the intent and may be null. Rows compare its addrId with their own to pick the
     * checked drawable, and a row tap replaces it just before the page returns.
     */
    private Address selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        selectedAddress = (Address)getIntent().getSerializableExtra("address");
        initViews();
        loadAddresses();
    }

    private void loadAddresses() {
        // The presenter is created on the first call and then reused by the retry, the event
        // handlers and the delete dialogs.
        stateView.setState(StateView.State.LOADING);
        if (addressPresenter == null) {
            addressPresenter = new AddressPresenter(this, this);
        }
        addressPresenter.requestAddressList();

    }

    /**
     * 加载地址数据
     */
    @Override
    public void onAddressListLoaded(AddressResult.AddressData data) {
        // A null response and an empty address list both end in NO_DATA. Otherwise the list
        // replaces the adapter's data in full.
        if (null == data) {
            stateView.setState(StateView.State.NO_DATA);
        } else {
            List<Address> addressList = data.getAddrList();
            if (!CollectionUtils.isEmpty(addressList)) {
                stateView.setState(StateView.State.SUCCESS);
                addressAdapter.setData(addressList);
                addressAdapter.notifyDataSetChanged();
            } else {
                stateView.setState(StateView.State.NO_DATA);
            }
        }

    }

    @Override
    public void onAddressDeleted(int position) {
        if (null != addressAdapter) {
            // The position is the itemPosition captured by the row's delete dialog. Removing the
            // last row switches the page to NO_DATA.
            addressAdapter.removeItem(position);
            if (CollectionUtils.isEmpty(addressAdapter.getDataList())) {
                stateView.setState(StateView.State.NO_DATA);
            }
        }
    }

    private void initViews() {
        // initListView creates addressAdapter here, before onCreate calls loadAddresses, so the
        // list callbacks find an adapter ready.
        initStateView();
        initTitle();
        initListView();
        findViewById(R.id.button_add_address).setOnClickListener(this);
    }

    private void initStateView() {
        stateView = (ChefStateView) findViewById(R.id.state_view_my_address);
        // The state view's retry action runs the same load as onCreate.
        stateView.setOnRetryRequestListener(new StateView.OnRetryRequestListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onRetryRequest() {
                loadAddresses();
            }
        });

    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.listview_my_address);

        addressAdapter = new AddressAdapter(this);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                Class<Hack> c = Hack.class;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen address is returned to the caller, and the page closes.
                selectedAddress = (Address) addressAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("resultAddress", selectedAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initTitle() {
        setTitle(R.string.activity_title_select_address);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.button_add_address:
                // Adding passes a null address. The editor tells add from edit by the type string.
                openAddressEditor("value_add_address", null);

                break;

        }
    }

    @Override
    public void onNoLogin() {
        stateView.setState(StateView.State.NO_LOGIN);
    }

    @Override
    public void onRequestFailed() {
        stateView.setState(StateView.State.FAILED);

    }
    /**
     * Adapter for the address rows. Each row's holder handles its own edit and delete buttons.
     */
    public class AddressAdapter extends PageListAdapter<Address> {

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder<Address> createViewHolder() {
            return new AddressItemHolder();
        }

        class AddressItemHolder extends ViewHolder<Address> implements View.OnClickListener {
            private View itemView;
            private TextView nameText, contentText;
            private ImageView editButton, deleteButton;
            private Address address;
            private ImageView addressCheckBox;

            @Override
            public void initView() {
                itemView = LayoutInflater.from(AddressAdapter.this.getContext()).inflate(R.layout.layout_select_address_item, null, false);
                nameText = (TextView) itemView.findViewById(R.id.textview_address_name);
                contentText = (TextView) itemView.findViewById(R.id.textview_address_content);
                editButton = (ImageView) itemView.findViewById(R.id.imageview_address_edit);
                deleteButton = (ImageView) itemView.findViewById(R.id.imageview_address_delete);
                addressCheckBox = (ImageView) itemView.findViewById(R.id.addressCheckBox);

            }

            @Override
            public void bindData(Address data) {
                // The address is kept so the edit and delete actions use this row's latest bound
                // data. The button listeners are attached again on every bind.
                this.address = data;
                nameText.setText(address.getUserName());
                contentText.setText(address.getAddress());
                deleteButton.setOnClickListener(this);
                editButton.setOnClickListener(this);
                // Only the row whose addrId equals that of selectedAddress gets the checked
                // drawable. All other rows get the unchecked one.
                if (selectedAddress != null && selectedAddress.getAddrId().equals(data.getAddrId())) {
                    addressCheckBox.setBackgroundResource(R.drawable.pay_radio_button_check);
                }else {
                    addressCheckBox.setBackgroundResource(R.drawable.pay_radio_button_uncheck);
                }

            }

            @Override
            public View getItemView() {
                return itemView;
            }

            /**
             * Built once per holder when the holder is created. Its confirm action reads
             * itemPosition and address at click time, so it deletes whatever the row shows at that
             * moment.
             */
            private final CustomDialog deleteDialog = new CustomDialog.Builder(AddressAdapter.this.getContext())
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        {
                            Class<Hack> c = Hack.class;}
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        {Class<Hack> c = Hack.class;}
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addressPresenter.deleteAddress(itemPosition, address.getAddrId());
                        }
                    })
                    .setTitle(R.string.dialog_title_tips)
                    .setMessage(R.string.dialog_message_delete_address)
                    .create();

            @Override
            public void onClick(View v) {
                if (v == editButton) {
                    openAddressEditor("value_edit_address", address);
                } else if (v == deleteButton) {
                    // The isShowing check keeps repeated taps from showing the dialog twice.
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.show();
                    }

                }

            }

        }
    }

    /**
     * The address goes in a Bundle under "address_object" and the mode under
     * "key_type_add_or_edit". The editor is started without asking for a result.
     */
    public void openAddressEditor(String type, Address address) {
        Intent intent = new Intent(this, AddToAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address_object", address);
        intent.putExtra("key_type_add_or_edit", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each of these events reloads the list through loadAddresses.
     */
    public void onEvent(AddAddressMessage message) {
        loadAddresses();
    }

    public void onEvent(LoginFinishMessage message) {
        loadAddresses();
    }

    public void onEvent(LoginOutMessage message) {
        loadAddresses();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

}
