package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.api.message.user.CheckinUserBean;

/**
 * List response whose items are CheckinUserBean. It adds no fields of its own.
 */
public class GetCheckListResponse extends BaseListResponse<CheckinUserBean> {

	private static final long serialVersionUID = -7153092950211698374L;
}
