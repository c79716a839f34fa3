/*
 * Installed-apps request that builds a 104/0x01 packet and attaches its payload only when
 * non-null; otherwise the packet carries no request.
 */
package com.kk.offerwall.other;

import com.kk.j.entity.AppListRequest;

public class InstalledAppsRequest extends RequestTask<AppListRequest> {

    private AppListRequest payload;

    @Override
    Packet createMessage() {
        Packet message = new Packet((short) 104, (byte) 0x01);
        if (payload != null) {
            message.setRequest(payload);
        }
        return message;
    }

}
