package com.kk.j.entity;

import java.util.List;

/**
 * 事件汇报（103）
 */
public class EventBatch extends BaseRequest {
	public List<OfferWallEvent> events;
}
