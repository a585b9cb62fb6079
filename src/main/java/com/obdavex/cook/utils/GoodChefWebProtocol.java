/*
 * Intercepts web URLs that contain a registered scheme, currently only the telephone one, and
 * dials the number instead of loading the page.
 */
package com.obdavex.cook.utils;

import android.content.Context;

import march.android.utils.StringUtils;
import com.calronix.android.framework.code.protocol.BaseWebProtocol;
import com.calronix.android.framework.utils.CallUtils;

import java.util.ArrayList;
import java.util.List;

public final class GoodChefWebProtocol extends BaseWebProtocol {

    public enum ProtocolType {

        TELEPHONE("tel://");

        String scheme;

        private ProtocolType(String scheme) {
            this.scheme = scheme;
        }
    }

    private List<ProtocolType> protocolTypes = new ArrayList<ProtocolType>();

    private Context context;

    public GoodChefWebProtocol(Context c) {
        this.context = c;
        protocolTypes.add(ProtocolType.TELEPHONE);
    }

    @Override
    public boolean handleUrl(String url) {
        // An empty url is reported as unhandled; each registered scheme is tested with contains,
        // so it may appear anywhere in the url.
        if (!StringUtils.isEmpty(url)) {
            for (ProtocolType t : protocolTypes) {
                if (url.contains(t.scheme)) {
                    switch (t) {
                    case TELEPHONE:
                        CallUtils.call(context,
                                   url.substring(url.lastIndexOf("/") + 1));
                        break;
                    }
                    // Returns true on the first matching scheme, and false when none matches.
                    return true;
                }
            }
        }
        return false;
    }
}
