/*
 * Point query that sends a 105/0x01 packet, each time carrying a newly created Point request.
 */
package com.kk.offerwall.other;

import com.kk.j.entity.Point;

public class PointQuery extends RequestTask<Point> {

    @Override
    Packet createMessage() {
        Packet message = new Packet((short) 105, (byte) 0x01);
        Point request = new Point();
        message.setRequest(request);
        return message;
    }

}
