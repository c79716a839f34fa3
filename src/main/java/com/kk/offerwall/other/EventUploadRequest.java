/*
 * Event-upload request that builds a 103/0x01 packet and attaches its payload only when the
 * payload is non-null.
 */
package com.kk.offerwall.other;

import com.kk.j.entity.EventBatch;

public class EventUploadRequest extends RequestTask<EventBatch> {

    private EventBatch payload;

    @Override
    Packet createMessage() {
        Packet message = new Packet((short) 103, (byte) 0x01);
        if (payload != null) {
            message.setRequest(payload);
        }
        return message;
    }
}
