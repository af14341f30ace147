package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.VolunteerBean;

/**
 * List response whose items are VolunteerBean. It adds no fields of its own.
 */
public class GetVolunteersResponse extends BaseListResponse<VolunteerBean> {

	private static final long serialVersionUID = 5736361530017530676L;
}
