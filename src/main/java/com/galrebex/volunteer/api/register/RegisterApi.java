/*
 * Implements the registration-review calls over HTTP. Each method rejects a null request and
 * builds its URL by formatting a fixed service base in front of an action path. It starts from the
 * parameter list that createSystemParameter supplies and appends the request's fields as
 * name-value pairs. It then sends them through the httpClient field and maps the JSON body onto
 * the response class with JsonUtils.toBean. An HttpException is caught, its stack trace printed
 * and null returned, so callers get null both for a missing request and for a failed call.
 */
package com.galrebex.volunteer.api.register;

import android.util.Log;

import com.galrebex.http_library.HttpClient;
import com.galrebex.http_library.HttpException;
import com.galrebex.http_library.Response;
import com.galrebex.utils.JsonUtils;
import com.galrebex.volunteer.VolunteerApplication;
import com.galrebex.volunteer.api.BaseApi;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyRegisterResponse;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterRequest;
import com.galrebex.volunteer.api.message.mission.VerifyTeamRegisterResponse;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindRegisterInfoResponse;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoRequest;
import com.galrebex.volunteer.api.message.register.FindTeamRegisterInfoResponse;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RegisterApi extends BaseApi implements IRegisterApi{

	/**
	 * Assigns the httpClient field that every method here uses; each RegisterApi instance builds
	 * its own client.
	 */
	public RegisterApi(){
		httpClient = new HttpClient();
	}

	@Override
	public FindRegisterInfoResponse findRegInfo(FindRegisterInfoRequest request) {
		// A null request yields null, the same result as a failed call, so a caller cannot tell
		// the two apart from the return value.
		if(request == null)	return null;

		String url = String.format("%s/mobile/verify/findRegisterInfo.action", "http://volunteer.example/VolunteerService");
		ArrayList<BasicNameValuePair> params = createSystemParameter();
		params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
		params.add(new BasicNameValuePair("username", request.getUsername()));
		params.add(new BasicNameValuePair("idcardCode", request.getIdcardCode()));
		// Numeric paging and filter values go through String.valueOf because name-value pairs
		// carry strings; a page size of 20 is sent as "20".
		params.add(new BasicNameValuePair("selectType", String.valueOf(request.getSelectType())));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
		params.add(new BasicNameValuePair("districtId", request.getDistrictId()));
		params.add(new BasicNameValuePair("mobile", request.getMobile()));
		params.add(new BasicNameValuePair("token", request.getToken()));

		Response response;
		try {
			response = httpClient.post(url, params);
			// The raw body is written to the debug log under the tag TAG only after parsing.
			FindRegisterInfoResponse res = JsonUtils.toBean(response.asString(), FindRegisterInfoResponse.class);
			Log.d("TAG", response.asString());
			return res;
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public VerifyRegisterResponse verifyRegister(VerifyRegisterRequest request) {
		if(request == null) return null;

		String url = String.format("%s/mobile/verify/verifyRegister.action", "http://volunteer.example/VolunteerService");
		
		ArrayList<BasicNameValuePair> paramsList = createSystemParameter();
		paramsList.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
		paramsList.add(new BasicNameValuePair("userId", request.getUserId()));
		paramsList.add(new BasicNameValuePair("state", request.getState()));
		paramsList.add(new BasicNameValuePair("commentCustomize", request.getCommentCustomize()));
		paramsList.add(new BasicNameValuePair("token", request.getToken()));

		try {
			// Unlike the other three calls, this one sends its parameters with get rather than
			// post.
			Response response = httpClient.get(url, paramsList);
			return JsonUtils.toBean(response.asString(), VerifyRegisterResponse.class);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public VerifyTeamRegisterResponse verifyTeamRegister(VerifyTeamRegisterRequest request){
		if(request == null) return null;

		String url = String.format("%s/mobile/verify/verifyTeamRegister.action", "http://volunteer.example/VolunteerService");
		
		ArrayList<BasicNameValuePair> paramsList = createSystemParameter();
		// The team identifier is sent under the lowercase name teamid, while the user is still
		// sent as currentUserId.
		paramsList.add(new BasicNameValuePair("teamid", request.getTeamId()));
		paramsList.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
		paramsList.add(new BasicNameValuePair("state", request.getState()));
		paramsList.add(new BasicNameValuePair("commentCustomize", request.getCommentCustomize()));
		paramsList.add(new BasicNameValuePair("token", request.getToken()));
		
		try {
			Response response = httpClient.post(url, paramsList);
			return JsonUtils.toBean(response.asString(), VerifyTeamRegisterResponse.class);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public FindTeamRegisterInfoResponse findTeamRegInfo(FindTeamRegisterInfoRequest request) {
		if(request == null) return null;

		String url = String.format("%s/mobile/verify/findTeamRegisterInfo.action", "http://volunteer.example/VolunteerService");
		ArrayList<BasicNameValuePair> params = createSystemParameter();
		params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
		params.add(new BasicNameValuePair("teamname", request.getTeamname()));
		params.add(new BasicNameValuePair("teamadminname", request.getTeamadminname()));
		params.add(new BasicNameValuePair("mobile", request.getMobile()));
		params.add(new BasicNameValuePair("idcardCode", request.getIdcardCode()));
		// The date bounds are passed on as the request's strings unchanged, with no formatting
		// here.
		params.add(new BasicNameValuePair("startDate", request.getStartDate()));
		params.add(new BasicNameValuePair("endDate", request.getEndDate()));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
		params.add(new BasicNameValuePair("selectType", String.valueOf(request.getSelectType())));
		params.add(new BasicNameValuePair("districtId", request.getDistrictId()));
		// The token comes from the VolunteerApplication instance, not from the request, so it
		// reflects whatever token the application holds when the call runs.
		params.add(new BasicNameValuePair("token", VolunteerApplication.getInstance().getToken()));
		// Starts as null so that, when post or parsing raises HttpException, the method falls
		// through and returns null.
		FindTeamRegisterInfoResponse response = null;
		try {
			Response resp = httpClient.post(url, params);
			response = JsonUtils.toBean(resp.asString(), FindTeamRegisterInfoResponse.class);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return response;
	}

}
