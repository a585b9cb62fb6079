/*
 * Event bus message carrying one Address, set once in the constructor and read back through
 * getAddress; null is not checked.
 */
package com.obdavex.cook.eventmessages;

import com.calronix.android.thirdparty.eventbus.BaseMessage;
import com.obdavex.cook.http.result.data.Address;

/**
 * 
 *  地址的EventBus消息
 */
public class AddressMessage extends BaseMessage {
    private Address address;

    public AddressMessage(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
