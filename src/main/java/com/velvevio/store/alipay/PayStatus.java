/*
 * Maps the resultStatus string of an Alipay result to a status. fromCode does a linear match and
 * treats an unknown or null code as Fail.
 */
package com.velvevio.store.alipay;

/**
 * 支付宝返回的支付状态(resultStatus)
 */
public enum PayStatus {
	Success("9000"), // 支付成功
	Confirming("8000"), // 处理中, 结果以服务端为准
	Fail("4000"), // 支付失败
	Cancel("6001"), // 用户中途取消
	NetError("6002"); // 网络连接出错

	private String code;

	PayStatus(String code) {
		this.code = code;
	}

	/** 没有对应的状态码时算支付失败 */
	public static PayStatus fromCode(String code) {
		for (PayStatus status : values()) {
			// Calling equals on the enum's own code, which is never null, makes a null argument
			// simply fail to match.
			if (status.code.equals(code)) {
				return status;
			}
		}
		return Fail;
	}
}
