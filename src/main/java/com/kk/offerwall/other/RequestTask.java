/*
 * execute builds the subclass's packet and passes it to ApiTask with the callback; call
 * setCallback first, or the handler passed is null.
 */
package com.kk.offerwall.other;

public abstract class RequestTask<T> {

	protected BaseCallback<T> handler;

	abstract Packet createMessage();

	/**
	 * 设置数据发送回调
	 */
	public void setCallback(BaseCallback<T> handler) {
		this.handler = handler;
	}

	public void execute() {
		ApiTask.execute(createMessage(), handler);
	}
}
