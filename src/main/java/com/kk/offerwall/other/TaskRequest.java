/*
 * Queued job: a Work, its arguments, a completion callback and a tag, tied to the WorkerQueue that
 * owns it.
 */
package com.kk.offerwall.other;

public class TaskRequest {

	final WorkerQueue owner;

	public Work work;
	public Object[] args;
	public ResultCallback callback;
	public String tag;

	public TaskRequest(WorkerQueue owner) {
		this.owner = owner;

	}

}
