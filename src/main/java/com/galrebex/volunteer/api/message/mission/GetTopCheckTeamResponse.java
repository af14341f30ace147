package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseObjResponse;
import com.galrebex.volunteer.bean.CheckTeamBean;

/**
 * Typed to a single CheckTeamBean through BaseObjResponse: the top team of a mission. It adds no
 * fields of its own.
 */
public class GetTopCheckTeamResponse extends BaseObjResponse<CheckTeamBean> {

	private static final long serialVersionUID = -5758628331600145644L;
}
