package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.PlantBean;

/**
 * List response whose items are PlantBean. It adds no fields of its own.
 */
public class GetFlightPlantListResponse extends BaseListResponse<PlantBean> {

	private static final long serialVersionUID = 7719751610558938745L;
}
