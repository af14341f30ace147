package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseRequest;

/**
 * Carries only the flight id. No caller sets it yet, so it reads null.
 */
public class SaveFlightRequest extends BaseRequest {

	private static final long serialVersionUID = -3034391345327088156L;
	private String flightId;

	public String getFlightId() {
		return flightId;
	}
}
