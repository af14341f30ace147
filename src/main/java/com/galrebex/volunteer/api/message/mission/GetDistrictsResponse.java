package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.DistrictBean;

/**
 * List response whose items are DistrictBean. It adds no fields of its own.
 */
public class GetDistrictsResponse extends BaseListResponse<DistrictBean> {

	private static final long serialVersionUID = 1922585342192892046L;
}
