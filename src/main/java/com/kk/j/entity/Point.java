package com.kk.j.entity;

/**
 * 积分：查询（105）与消费（106）的请求与应答
 */
public class Point extends BaseRequest {
	/** 当前积分 */
	public Integer points;
	/** 要消费的积分 */
	public Integer spend;
	/** 消费说明 */
	public String remark;

	public Point() {
	}

	public Point(Point other) {
		points = other.points;
		spend = other.spend;
		remark = other.remark;
	}
}
