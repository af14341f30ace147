package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.FlightBean;

/**
 * List response whose items are FlightBean. It adds no fields of its own.
 */
public class FlightListResponse extends BaseListResponse<FlightBean> {

	private static final long serialVersionUID = -6092709827777255353L;
}
