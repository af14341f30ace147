package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.MissionBean;

/**
 * List response whose items are MissionBean. It adds no fields of its own.
 */
public class GetMissionsResponse extends BaseListResponse<MissionBean> {

	private static final long serialVersionUID = 2189960672479651460L;
}
