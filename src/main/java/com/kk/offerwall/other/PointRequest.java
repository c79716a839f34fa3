package com.kk.offerwall.other;

import com.kk.j.entity.Point;

/**
 * 消费积分（106）
 */
public class PointRequest extends RequestTask<Point> {

	private final Point request = new Point();

	public PointRequest(int spend, String remark) {
		request.spend = spend;
		request.remark = remark;
	}

	@Override
	Packet createMessage() {
		Packet message = new Packet((short) 106, (byte) 0x01);
		message.setRequest(request);
		return message;
	}
}
