package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Carries only the plan id on top of whatever BaseRequest holds. No caller sets it yet, so it
 * reads null.
 */
public class DeleteFlightPlanRequest extends BaseRequest {

	private static final long serialVersionUID = -6624625754411290495L;
	private String planId;

	public String getPlanId() {
		return planId;
	}
}
