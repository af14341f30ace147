/*
 * Declares the registration-review calls: two lookups that page through individual and team
 * registration records, and two calls that record a verification decision for a person or a team.
 * Each method takes one request object and returns its matching response type.
 */
package com.galrebex.volunteer.api.register;

import com.galrebex.volunteer.api.message.mission.VerifyRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterResponse;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterResponse;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoResponse;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoResponse;

public interface IRegisterApi {

	public FindRegisterInfoResponse findRegInfo(FindRegisterInfoRequest request);

	public VerifyRegisterResponse verifyRegister(VerifyRegisterRequest request);

	public VerifyTeamRegisterResponse verifyTeamRegister(VerifyTeamRegisterRequest request);

	public FindTeamRegisterInfoResponse findTeamRegInfo(FindTeamRegisterInfoRequest request);
}
