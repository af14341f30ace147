package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.ServiceBean;

/**
 * List response whose items are ServiceBean. It adds no fields of its own.
 */
public class GetServiceResponse extends BaseListResponse<ServiceBean> {

	private static final long serialVersionUID = 420394537255796320L;
}
