package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.CheckTeamBean;

/**
 * List response whose items are CheckTeamBean. Callers put the list in an Intent as a
 * Serializable, so it relies on the list being an ArrayList.
 */
public class GetSubCheckTeamResponse extends BaseListResponse<CheckTeamBean> {

	private static final long serialVersionUID = 8543458016088874797L;
}
