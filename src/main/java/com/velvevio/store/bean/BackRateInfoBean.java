/*
 * An empty serializable placeholder that lets the rebate object be parsed and kept without
 * exposing any of its values.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

/**
 * Rebate info of CurrentMonthSaleInfoBean, e.g.
 * {"rate":"","max_points":"","period_time_text":"","period_times":[],"rate_text":[]}.
 * No screen reads its fields yet, so none are mapped.
 */
public class BackRateInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

}
