/*
 * Pairs a result code with an untyped payload. Success means the code is exactly RESULT_OK, and an
 * optional event tag can be attached afterwards.
 */
package com.velvevio.store.data;

/**
 * 接口返回的结果: 状态码和数据(成功时为结果的json串, 失败时为提示信息)
 */
public class Result {
	private ResultCode code;
	private Object obj;
	/**
	 * The constructor does not set it, so it stays null until setEvent.
	 */
	private String event;

	public Result(ResultCode code, Object obj) {
		this.code = code;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return code == ResultCode.RESULT_OK;
	}

	public ResultCode getCode() {
		return code;
	}

	public Object getObj() {
		return obj;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
