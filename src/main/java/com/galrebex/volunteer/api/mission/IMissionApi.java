/*
 * Declares a stateless service contract for mission work: mission and project listings and
 * details, applying and recruiting, mobile sign, sign-in and sign-out, check lists and check
 * teams, service logs, flights and flight plans, and articles. Most methods take a single request
 * object and return a typed response. getMission and closeFlightPlan instead take plain String
 * arguments, getWaitCheckSureList adds an int beside its request, and getArticles takes the
 * generic BAsePageRequest. Calls that report only an outcome return BaseMsgResponse, while queries
 * return their own response types. The interface fixes no call order, so callers depend only on
 * these signatures.
 */
package com.galrebex.volunteer.api.mission;

import com.galrebex.volunteer.api.message.BAsePageRequest;
import com.galrebex.volunteer.api.message.BaseMsgResponse;
import com.galrebex.volunteer.api.message.mission.ApplyMissionRequest;
import com.galrebex.volunteer.api.message.mission.ArticlesResponse;
import com.galrebex.volunteer.api.message.mission.DelSeviceLogRequest;
import com.galrebex.volunteer.api.message.mission.DeleteFlightPlanRequest;
import com.galrebex.volunteer.api.message.mission.FindMissionRequest;
import com.galrebex.volunteer.api.message.mission.FindUserListResponse;
import com.galrebex.volunteer.api.message.mission.FindUsersListRequest;
import com.galrebex.volunteer.api.message.mission.FlightListResponse;
import com.galrebex.volunteer.api.message.mission.GetCheckListRequest;
import com.galrebex.volunteer.api.message.mission.GetCheckListResponse;
import com.galrebex.volunteer.api.message.mission.GetCheckTeamRequest;
import com.galrebex.volunteer.api.message.mission.GetDistrictRequest;
import com.galrebex.volunteer.api.message.mission.GetDistrictsResponse;
import com.galrebex.volunteer.api.message.mission.GetFlightListRequest;
import com.galrebex.volunteer.api.message.mission.GetFlightPlantListRequest;
import com.galrebex.volunteer.api.message.mission.GetFlightPlantListResponse;
import com.galrebex.volunteer.api.message.mission.GetLeaderPersonalListRequest;
import com.galrebex.volunteer.api.message.mission.GetMissionsResponse;
import com.galrebex.volunteer.api.message.mission.GetProjectRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectTypeRequest;
import com.galrebex.volunteer.api.message.mission.GetProjectTypsResponse;
import com.galrebex.volunteer.api.message.mission.GetProjectsResponse;
import com.galrebex.volunteer.api.message.mission.GetServiceResponse;
import com.galrebex.volunteer.api.message.mission.GetServicesRequest;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamRequest;
import com.galrebex.volunteer.api.message.mission.GetSubCheckTeamResponse;
import com.galrebex.volunteer.api.message.mission.GetTeamListResponse;
import com.galrebex.volunteer.api.message.mission.GetTopCheckTeamResponse;
import com.galrebex.volunteer.api.message.mission.GetVolunteersResponse;
import com.galrebex.volunteer.api.message.mission.MissionDetailsResponse;
import com.galrebex.volunteer.api.message.mission.MissionSignInRequest;
import com.galrebex.volunteer.api.message.mission.MissionSignRequest;
import com.galrebex.volunteer.api.message.mission.PersonalRecruitRequest;
import com.galrebex.volunteer.api.message.mission.QueryCheckOutNumRequest;
import com.galrebex.volunteer.api.message.mission.QueryCheckOutNumResponse;
import com.galrebex.volunteer.api.message.mission.QueryPersonalRecruitRequest;
import com.galrebex.volunteer.api.message.mission.RecruitUserRequest;
import com.galrebex.volunteer.api.message.mission.SaveFlightPlanRequest;
import com.galrebex.volunteer.api.message.mission.SaveFlightRequest;
import com.galrebex.volunteer.api.message.mission.UpdateServiceLogRequest;

/**
 * Every method is implicitly public and abstract, so an implementing class must supply all of
 * them. None declares a checked exception, so failures must surface through the returned response
 * objects or through unchecked exceptions. Some request and response types are shared between
 * methods. mobileSignIn and mobileSignOut both take MissionSignInRequest. The three wait-check
 * list methods share GetCheckListRequest and GetCheckListResponse, and getWaitCheckSureList also
 * takes an int verifyStatus whose allowed values its signature does not limit. getProjects and
 * getLeaderPersonalList both return GetProjectsResponse.
 */
public interface IMissionApi {

	/**
	 * 获取招募项目任务列表
	 * 
	 * @param findMissionRequest
	 * @return
	 */
	public GetMissionsResponse findMissionList(
			FindMissionRequest findMissionRequest);

	/**
	 * 获取简单项目类别
	 * 
	 * @param getProjectTypeRequest
	 * @return
	 */
	public GetProjectTypsResponse getProjectType(
			GetProjectTypeRequest getProjectTypeRequest);

	/**
	 * 获取自由项目
	 * 
	 * @param getProjectRequest
	 * @return
	 */
	public GetProjectsResponse getProjects(GetProjectRequest getProjectRequest);

	/**
	 * 获取任务详情
	 * 
	 * @param missionId
	 * @param currentUserId
	 * @return
	 */
	public MissionDetailsResponse getMission(String missionId, String currentUserId);

	/**
	 * 报名参加任务
	 * 
	 * @param applyMissionRequest
	 * @return
	 */
	public BaseMsgResponse applyMission(ApplyMissionRequest applyMissionRequest);

	/**
	 * 任务关注人员
	 * 
	 * @param findUsersListRequest
	 * @return
	 */
	public FindUserListResponse findUserList(
			FindUsersListRequest findUsersListRequest);

	/**
	 * 获取单位
	 * 
	 * @return
	 */
	public GetDistrictsResponse getDistrict(
			GetDistrictRequest getDistrictRequest);

	/**
	 * 签到
	 * 
	 * @param missionSignRequest
	 * @return
	 */
	public BaseMsgResponse mobileSign(MissionSignRequest missionSignRequest);

	/**
	 * 签入
	 * 
	 * @param missionSignInRequest
	 * @return
	 */
	public BaseMsgResponse mobileSignIn(MissionSignInRequest missionSignInRequest);

	/**
	 * 签出
	 * 
	 * @param missionSignInRequest
	 * @return
	 */
	public BaseMsgResponse mobileSignOut(
			MissionSignInRequest missionSignInRequest);

	/**
	 * 获取招募人员列表
	 * 
	 * @param queryPersonalRecruitRequest
	 * @return
	 */
	public GetVolunteersResponse getVolunteers(
			QueryPersonalRecruitRequest queryPersonalRecruitRequest);

	/**
	 * 提交自由项目申请审核
	 * 
	 * @param personalRecruitRequest
	 * @return
	 */
	public BaseMsgResponse personalRecruit(
			PersonalRecruitRequest personalRecruitRequest);

	/**
	 * 获取自愿者自由项目提交列表
	 * 
	 * @param getLeaderPersonalListRequest
	 * @return
	 */
	public GetProjectsResponse getLeaderPersonalList(
			GetLeaderPersonalListRequest getLeaderPersonalListRequest);

	/**
	 * 获取签入待验证列表
	 * 
	 * @param getCheckListRequest
	 * @return
	 */
	public GetCheckListResponse getWaitCheckInList(
			GetCheckListRequest getCheckListRequest);

	/**
	 * 获取签出列表
	 * 
	 * @param getCheckListRequest
	 * @return
	 */
	public GetCheckListResponse getWaitCheckOutList(
			GetCheckListRequest getCheckListRequest);

	/**
	 * 获取已提交出列表
	 * 
	 * @param getCheckListRequest
	 * @return
	 */
	public GetCheckListResponse getWaitCheckSureList(
			GetCheckListRequest getCheckListRequest, int verifyStatus);

	/**
	 * 获取签到审核所有队长
	 * 
	 * @param getCheckTeamRequest
	 * @return
	 */
	public GetTeamListResponse getCheckTeam(
			GetCheckTeamRequest getCheckTeamRequest);

	/**
	 * 二级签到队长
	 * 
	 * @param getTopCheckTeamRequest
	 * @return
	 */
	public GetTopCheckTeamResponse getTopCheckTeam(
			GetCheckTeamRequest getTopCheckTeamRequest);

	/**
	 * Takes its own GetSubCheckTeamRequest and returns GetSubCheckTeamResponse, unlike
	 * getCheckTeam and getTopCheckTeam, which both take GetCheckTeamRequest. The interface sets no
	 * order between this call and getTopCheckTeam.
	 */
	public GetSubCheckTeamResponse getSubCheckTeam(
			GetSubCheckTeamRequest getSubCheckTeamRequest);

	/**
	 * 航班计划审核结束接口。
	 * 
	 * @param token
	 * @param currentUserId
	 * @param flightIds
	 * @return
	 */
	public BaseMsgResponse closeFlightPlan(String token, String currentUserId,
			String flightIds);

	/**
	 * 删除任务日志
	 * 
	 * @param delSeviceLogRequest
	 * @return
	 */
	public BaseMsgResponse delServiceLog(DelSeviceLogRequest delSeviceLogRequest);

	/**
	 * 获取签到数量
	 * 
	 * @param queryCheckOutNumRequest
	 * @return
	 */
	public QueryCheckOutNumResponse queryCheckOutNum(
			QueryCheckOutNumRequest queryCheckOutNumRequest);

	/**
	 * 获取签到人数依据 服务日志Id
	 * 
	 * @param getServicesRequest
	 * @return
	 */
	public GetServiceResponse getServices(
			GetServicesRequest getServicesRequest);

	/**
	 * 更新签到信息
	 * 
	 * @param updateServiceLogRequest
	 * @return
	 */
	public BaseMsgResponse updateServiceLog(
			UpdateServiceLogRequest updateServiceLogRequest);

	/**
	 * 任务简单招募
	 * 
	 * @param recruitUserRequest
	 * @return
	 */
	public BaseMsgResponse recruitUser(RecruitUserRequest recruitUserRequest);

	/**
	 * 获取航班计划列表
	 * 
	 * @param getFlightListRequest
	 * @return
	 */
	public FlightListResponse getFlightList(
			GetFlightListRequest getFlightListRequest);

	/**
	 * Returns BaseMsgResponse, as applyMission, the mobile sign calls, closeFlightPlan and the
	 * save and delete calls do, so callers read the outcome from that message rather than from a
	 * typed payload.
	 */
	public BaseMsgResponse saveFlight(SaveFlightRequest saveFlightRequest);

	/**
	 * Separate from getFlightList: it takes GetFlightPlantListRequest and returns
	 * GetFlightPlantListResponse instead of FlightListResponse, so the two lists are read through
	 * unrelated types.
	 */
	public GetFlightPlantListResponse getFlightPlanList(
			GetFlightPlantListRequest getFlightPlantListRequest);

	/**
	 * Takes a dedicated request object, whereas closeFlightPlan takes the token, the user id and
	 * flightIds as three loose strings, and its signature does not define the format of flightIds.
	 */
	public BaseMsgResponse saveFlightPlan(
			SaveFlightPlanRequest saveFlightPlanRequest);

	/**
	 * Mirrors saveFlightPlan: one dedicated request in, BaseMsgResponse out. The signature gives
	 * no rule for what happens when the plan named in the request does not exist.
	 */
	public BaseMsgResponse deleteFlightPlan(
			DeleteFlightPlanRequest deleteFlightPlanRequest);

	/**
	 * 资讯
	 * 
	 * @param baseRequest
	 * @return
	 */
	public ArticlesResponse getArticles(BAsePageRequest baseRequest);
}
