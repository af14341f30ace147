/*
 * Declares the user-account and status-posting operations: login, registration, password recovery
 * and change, profile reads and updates, update checks, and posting, commenting on, collecting and
 * reading replies to statuses. Most methods take one request object and return a typed response.
 * The helpers that fill image URLs and upload a picture work on plain strings instead.
 */
package com.galrebex.volunteer.api.user;

import com.galrebex.volunteer.api.message.BaseDataResponse;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.user.CheckAccountRequest;
import com.galrebex.volunteer.api.message.user.CheckAccountResponse;
import com.galrebex.volunteer.api.message.user.CheckUpdateResponse;
import com.galrebex.volunteer.api.message.user.CollectWeiboRequest;
import com.galrebex.volunteer.api.message.user.CollectWeiboResponse;
import com.galrebex.volunteer.api.message.user.FindPasswordRequest;
import com.galrebex.volunteer.api.message.user.FindPasswordResponse;
import com.galrebex.volunteer.api.message.user.GetStatusRequest;
import com.galrebex.volunteer.api.message.user.GetStatusResponse;
import com.galrebex.volunteer.api.message.user.GetWeiboReplyByIdRequest;
import com.galrebex.volunteer.api.message.user.LoginRequest;
import com.galrebex.volunteer.api.message.user.LoginResponse;
import com.galrebex.volunteer.api.message.user.PersonRankResponse;
import com.galrebex.volunteer.api.message.user.PostWeiboCommentRequest;
import com.galrebex.volunteer.api.message.user.PostWeiboCommentResponse;
import com.galrebex.volunteer.api.message.user.RegisterRequest;
import com.galrebex.volunteer.api.message.user.UpdatePasswordRequest;
import com.galrebex.volunteer.api.message.user.UpdateUserRequest;
import com.galrebex.volunteer.api.message.user.UserInfoRequest;
import com.galrebex.volunteer.api.message.user.WeiboReplyResponse;
import com.galrebex.volunteer.api.message.user.WriteStatusReqeust;

public interface IUserApi {

	// user
	public String fillUserHeadImageUrl(String headImage);
	public String fillWeiboImageUrl(String url);
	/**
	 * Takes the token and user id as separate arguments instead of a request object, together with
	 * a local file path and an isUserHead flag.
	 */
	public String uploadPicture(String token, String currentUserId, String filePath, boolean isUserHead);
	public LoginResponse login(LoginRequest request);
	public PersonRankResponse getPersonRank(UserInfoRequest request);
	/**
	 * getPersonRank and getPortrait share UserInfoRequest with userInfo, so one request type
	 * drives three lookups.
	 */
	public BaseDataResponse getPortrait(UserInfoRequest request);
	public BaseMsgResponse updateUser(UpdateUserRequest request);
	public BaseMsgResponse updatePassword(UpdatePasswordRequest request);
	public GetStatusResponse getStatus(GetStatusRequest request);
	/**
	 * UserInfoResponse has no import, so it resolves from this interface's own package.
	 */
	public UserInfoResponse userInfo(UserInfoRequest request);
	public BaseMsgResponse register(RegisterRequest request);
	public FindPasswordResponse findPassword(FindPasswordRequest request);
	public CheckAccountResponse checkAccount(CheckAccountRequest request);
	/**
	 * Takes no arguments, the only method here that does not.
	 */
	public CheckUpdateResponse checkUpdate();
	
	// tweet
	public BaseMsgResponse writeStatus(WriteStatusReqeust request);
	public PostWeiboCommentResponse postWeiboComment(PostWeiboCommentRequest request);
	public CollectWeiboResponse collectWeibo(CollectWeiboRequest request);
	public WeiboReplyResponse getWeiboReply(GetWeiboReplyByIdRequest request);
}
