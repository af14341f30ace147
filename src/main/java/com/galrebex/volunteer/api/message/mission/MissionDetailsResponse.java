package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseObjResponse;
import com.galrebex.volunteer.bean.MissionBean;

/**
 * Typed to a single MissionBean through BaseObjResponse. It adds no fields of its own.
 */
public class MissionDetailsResponse extends BaseObjResponse<MissionBean> {

	private static final long serialVersionUID = -2199596294755681734L;
}
