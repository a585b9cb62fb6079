/*
 * Lets the user pick one saved address and returns it to the calling screen. The address passed in
 * as "defaultAddress" is marked with a check icon. The list is fetched directly through ApiClient,
 * and tapping a row ends the activity with RESULT_OK and that row's Address under
 * "selectedAddress".
 */
package com.obdavex.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.ResponseCallback;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.utils.ToastUtils;
import com.calronix.android.framework.base.widget.listview.PageListAdapter;
import com.obdavex.cook.R;
import com.obdavex.cook.http.api.ApiClient;
import com.obdavex.cook.http.result.AddressResult;
import com.obdavex.cook.http.result.data.Address;

import java.util.List;

public class MyAvailableAddressActivity extends AppBarActivity {

    private AvailableAddressAdapter adapter;
    private ListView listView;

    /**
     * The address passed in by the caller, which may be null; it is handed to the adapter to mark
     * the current choice.
     */
    private Address selectedAddress;
    private List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_available_address);

        // A missing extra leaves this null, and then no row shows a check icon.
        selectedAddress = (Address) getIntent().getSerializableExtra("defaultAddress");

        adapter = new AvailableAddressAdapter(this);
        adapter.setSelectedAddress(selectedAddress);
        listView = (ListView) findViewById(R.id.addressListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AddressSelectListener());

        loadAddresses();
    }

    /**
     * Loads all addresses once, on create. On failure the list stays empty and a message is shown to
     * the user.
     */
    private void loadAddresses() {
        // A successful response with null data returns early and leaves the list empty with no
        // message.
        ApiClient.getAddressList(new ResponseCallback<AddressResult>() {
            @Override
            public void onSuccess(AddressResult result) {
                if (result.getData() == null) {
                    return;
                }
                addresses = result.getData().getAddrList();
                adapter.setData(addresses);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {
                ToastUtils.show(error.getMessage());
            }
        });
    }

    /**
     * The selection is set once before any data arrives and is not changed when the user taps a
     * row, because tapping ends the activity.
     */
    private class AvailableAddressAdapter extends PageListAdapter<Address> {

        private LayoutInflater inflater;

        protected AvailableAddressAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Separate from the activity field of the same name. It is set only through
         * setSelectedAddress, and bindData reads it.
         */
        private Address selectedAddress;

        @Override
        protected ViewHolder<Address> createViewHolder() {
            return new AvailableAddressViewHolder();
        }

        public void setSelectedAddress(Address address) {
            this.selectedAddress = address;
        }

        class AvailableAddressViewHolder extends ViewHolder<Address> {

            private View itemView;
            private ImageView checkIcon;
            private TextView nameText, phoneText, addressText;

            @Override
            public void initView() {
                // Uses the inherited parent only for layout parameters; the row is not attached to
                // it here.
                itemView = inflater.inflate(R.layout.available_addresa_item, parent, false);
                checkIcon = (ImageView) itemView.findViewById(R.id.addressCheckBox);
                nameText = (TextView) itemView.findViewById(R.id.nameText);
                phoneText = (TextView) itemView.findViewById(R.id.phoneNumText);
                addressText = (TextView) itemView.findViewById(R.id.addressText);
            }

            @Override
            public void bindData(Address address) {
                nameText.setText(address.getUserName());
                phoneText.setText(address.getPhone());
                addressText.setText(address.getAddress());

                // Rows are matched by addrId with equals, not by object identity. For example, if
                // the passed-in address and a fetched row share the same addrId, only that row
                // shows the check icon, even though they are different objects.
                if (selectedAddress == null) {
                    checkIcon.setVisibility(View.GONE);
                } else if (selectedAddress != null && selectedAddress.getAddrId().equals(address.getAddrId())) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public View getView() {
                return itemView;
            }
        }
    }


    private class AddressSelectListener implements AdapterView.OnItemClickListener {
        private AddressSelectListener() {
        }

        /**
         * Reads the row from the adapter by the clicked position and returns it with RESULT_OK,
         * then closes this screen.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Address selectedAddress = (Address) adapter.getItem(position);

            Intent intent = new Intent();
            intent.putExtra("selectedAddress", selectedAddress);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
