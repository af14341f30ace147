package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.CheckTeamBean;

/**
 * List response whose items are CheckTeamBean. It adds no fields of its own.
 */
public class GetTeamListResponse extends BaseListResponse<CheckTeamBean> {

	private static final long serialVersionUID = -2332081225314401467L;
}
