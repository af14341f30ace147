/*
 * Typed response that fixes BaseListResponse's element type to VolunteerTeamBean and adds nothing
 * beyond its serialization version constant.
 */
package com.galrebex.volunteer.api.message.register;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.VolunteerTeamBean;

public class FindTeamRegisterInfoResponse extends BaseListResponse<VolunteerTeamBean> {

	private static final long serialVersionUID = 6674917650445532990L;

}
