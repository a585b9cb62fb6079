/*
 * Shows the user's saved addresses and lets them be added, edited or deleted. Loading and deleting
 * go through AddressPresenter, which answers through the AddressCallback methods. Those methods
 * move ChefStateView between LOADING, SUCCESS, NO_DATA, NO_LOGIN and FAILED. Adding and editing
 * open AddToAddressActivity. The list reloads when an AddAddressMessage, LoginFinishMessage or
 * LoginOutMessage event arrives.
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.utils.CollectionUtils;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.base.widget.dialog.CommonDialog;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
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

public class MyAddressActivity extends AppBarActivity implements View.OnClickListener, AddressCallback {
    private ChefStateView stateView;

    /**
     * Created in initListView. It holds the current rows, which the load and delete callbacks
     * replace or trim.
     */
    private AddressAdapter addressAdapter;

    /**
     * Created lazily on the first load and reused for later loads, retries and deletes from the
     * row dialogs.
     */
    private AddressPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);

        // The state view and adapter must exist before the first load starts in loadAddresses.
        initViews();
        loadAddresses();
    }

    /**
     * Puts the screen in LOADING before each request, including retries and event-driven reloads.
     * The result arrives later through onAddressesLoaded, onNoLogin or onLoadFailed.
     */
    private void loadAddresses() {
        stateView.setState(StateView.State.LOADING);
        if (presenter == null) {
            presenter = new AddressPresenter(this, this);
        }
        presenter.loadAddresses();
    }

    /**
     * Opts this activity in to the event bus that delivers the onEvent messages handled at the end
     * of the class.
     */
    @Override
    protected boolean needsEventBus() {
        return true;
    }

    /**
     * Null data and an empty address list both end in NO_DATA. Only a non-empty list reaches
     * SUCCESS, and it replaces the adapter's data before the list is redrawn.
     */
    @Override
    public void onAddressesLoaded(AddressResult.AddressData data) {
        if (data == null) {
            stateView.setState(StateView.State.NO_DATA);
        } else {
            List<Address> addresses = data.getAddrList();
            if (CollectionUtils.isEmpty(addresses)) {
                stateView.setState(StateView.State.NO_DATA);
            } else {
                stateView.setState(StateView.State.SUCCESS);
                addressAdapter.setData(addresses);
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The position is the one the row's dialog passed to deleteAddress. The row is removed locally
     * without a reload, and removing the last row switches the screen to NO_DATA.
     */
    @Override
    public void onAddressDeleted(int position) {
        if (addressAdapter != null) {
            addressAdapter.removeItem(position);

            if (CollectionUtils.isEmpty(addressAdapter.getData())) {
                stateView.setState(StateView.State.NO_DATA);
            }
        }
    }

    private void initViews() {
        initStateView();

        initTitle();
        initListView();

        findViewById(R.id.button_add_address).setOnClickListener(this);
    }

    /**
     * Retry from the failed or empty state reruns the same load, setting LOADING again.
     */
    private void initStateView() {
        stateView = (ChefStateView) findViewById(R.id.state_view_my_address);
        stateView.setOnRetryRequestListener(new StateView.OnRetryRequestListener() {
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
    }

    private void initTitle() {
        setTitle(R.string.title_activity_my_address);
    }

    /**
     * Only the add button is registered here. Row edit and delete clicks are handled inside
     * AddressViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_add_address) {
            openAddressEditor("value_add_address", null);
        }
    }

    @Override
    public void onNoLogin() {
        stateView.setState(StateView.State.NO_LOGIN);
    }

    @Override
    public void onLoadFailed() {
        stateView.setState(StateView.State.FAILED);
    }

    /**
     * Lists the saved addresses, each with edit and delete actions.
     */
    public class AddressAdapter extends PageListAdapter<Address> {
        /**
         * Rows are created through createViewHolder, one AddressViewHolder per row view.
         */
        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        protected ViewHolder<Address> createViewHolder() {
            return new AddressViewHolder();
        }

        /**
         * Keeps the Address last bound to it, so the edit button and delete confirmation always
         * act on the row currently shown, even after the view is recycled.
         */
        class AddressViewHolder extends ViewHolder<Address> implements View.OnClickListener {

            private View itemView;
            private TextView nameText;
            private TextView addressText;
            private ImageView editButton;
            private ImageView deleteButton;

            private Address address;

            /**
             * Built once per holder and shown again on each delete tap. The confirm button reads
             * position and address when it is pressed, so it deletes whatever the holder is bound
             * to at that moment.
             */
            private final CommonDialog deleteDialog = new CommonDialog.Builder(AddressAdapter.this.getContext())
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.deleteAddress(position, address.getAddrId());
                        }
                    }).setTitle(R.string.dialog_title_tips)
                    .setMessage(R.string.dialog_message_delete_address)
                    .create();

            @Override
            public void initView() {
                // Inflated with no parent, so the row's own root view is what getView returns.
                itemView = LayoutInflater.from(AddressAdapter.this.getContext())
                        .inflate(R.layout.layout_my_address_item, null, false);
                nameText = (TextView) itemView.findViewById(R.id.textview_address_name);
                addressText = (TextView) itemView.findViewById(R.id.textview_address_content);
                editButton = (ImageView) itemView.findViewById(R.id.imageview_address_edit);
                deleteButton = (ImageView) itemView.findViewById(R.id.imageview_address_delete);

            }

            /**
             * Stores the item for the click handlers. The listeners are set again on every bind,
             * but they always point to this same holder.
             */
            @Override
            public void bindData(Address address) {
                this.address = address;

                nameText.setText(address.getUserName());
                addressText.setText(address.getAddress());

                deleteButton.setOnClickListener(this);
                editButton.setOnClickListener(this);
            }

            @Override
            public View getView() {
                return itemView;
            }

            /**
             * Edit opens the editor prefilled with this row's address. Delete shows the
             * confirmation dialog only if it is not already open, so a double tap does not stack
             * two dialogs.
             */
            @Override
            public void onClick(View v) {
                if (v == editButton) {
                    openAddressEditor("value_edit_address", address);
                } else if (v == deleteButton) {
                    if (!deleteDialog.isShowing()) {
                        deleteDialog.show();
                    }
                }
            }
        }
    }

    /**
     * type tells AddToAddressActivity whether to add or edit. address is null when adding, and the
     * whole object is sent as a Serializable extra.
     */
    public void openAddressEditor(String type, Address address) {
        Intent intent = new Intent(this, AddToAddressActivity.class);

        Bundle data = new Bundle();
        data.putSerializable("address_object", address);

        intent.putExtra("key_type_add_or_edit", type);
        intent.putExtras(data);

        startActivity(intent);
    }

    /**
     * Each of the three messages triggers a full reload with LOADING, so the list matches the
     * server after an add, a login or a logout.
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
}
