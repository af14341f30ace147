/*
 * Sends each volunteer-mission operation to a remote service as an HTTP POST of form name-value
 * pairs, and turns the JSON reply into a typed response object. Nearly every public method takes
 * the same path: build the endpoint address with String.format, start from the pairs returned by
 * the inherited createSystemParameter, append request fields under the server's field names, post
 * through the shared httpClient, then map the body with JsonUtils.toBean. The constructor must run
 * first because it sets httpClient, which all methods use. Most methods turn any exception into a
 * new response whose status is "Error". getFlightPlanList and getSubCheckTeam instead return null
 * when an HttpException is caught.
 */
package com.galrebex.volunteer.api.mission;

import android.text.TextUtils;

import com.galrebex.http_library.HttpClient;
import com.galrebex.http_library.HttpException;
import com.galrebex.http_library.Response;
import com.galrebex.utils.JsonUtils;
import com.galrebex.volunteer.api.BaseApi;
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

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 项目相关的接口
 */
public class MissionApi extends BaseApi implements IMissionApi {

    /**
     * Assigns a new HttpClient to the inherited httpClient field. Every request method in this
     * class posts through that one field, so each MissionApi instance sends all its calls through
     * its own client.
     */
    public MissionApi() {
        super();
        httpClient = new HttpClient();
    }

    /**
     * Lists missions on the visitor path, which sends no token. districtId and the three paging
     * values are always sent. Each other filter is added only when TextUtils.isEmpty is false, so
     * null and "" both leave its key out. For example, a request with subject "park" and a null
     * end date posts missionView.subject=park and no missionView.endDate pair.
     */
    @Override
    public GetMissionsResponse findMissionList(FindMissionRequest request) {
        GetMissionsResponse res;
        // The base address is a literal inside each String.format call, so every method here
        // repeats it. Pointing the class at another server means changing it in each method.
        String url = String.format("%s/visitor/findMissionList.action", "http://app.volunteer.example/VolunteerService");
        // The list from createSystemParameter is the starting set of pairs, and request fields are
        // appended after it. Each method builds a fresh list, so pairs never carry over between
        // calls.
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("districtId", request.getDistrictId()));
        // String.valueOf turns the paging numbers into text. For example, page index 2 and size 10
        // post pageIndex=2 and pageSize=10.
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("isFamily", String.valueOf(request.getIsFamily())));
        if (!TextUtils.isEmpty(request.getSubject())) {
            params.add(new BasicNameValuePair("missionView.subject", request.getSubject()));
        }
        if (!TextUtils.isEmpty(request.getCurrentUserId())) {
            params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        }
        if (!TextUtils.isEmpty(request.getIsAllowJoin())) {
            params.add(new BasicNameValuePair("missionView.isAllowJoin", request.getIsAllowJoin()));
        }
        if (!TextUtils.isEmpty(request.getStartDate())) {
            params.add(new BasicNameValuePair("missionView.startDate", request.getStartDate()));
        }
        if (!TextUtils.isEmpty(request.getEndDate())) {
            params.add(new BasicNameValuePair("missionView.endDate", request.getEndDate()));
        }
        if (!TextUtils.isEmpty(request.getMissionType())) {
            params.add(new BasicNameValuePair("missionType", request.getMissionType()));
        }
		// findDate follows the same rule as the filters above: it is posted only when it is
		// non-empty.
		if (!TextUtils.isEmpty(request.getFindDate())) {
			params.add(new BasicNameValuePair("findDate", request.getFindDate()));
		}
        try {
            // The post and the body mapping sit in one try block. A network failure, an unreadable
            // body or a mapping error all end in the catch below.
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetMissionsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetMissionsResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Fetches one mission's details on the visitor path. Both ids are sent exactly as passed, with
     * no empty check, unlike the optional filters in findMissionList.
     */
    @Override
    public MissionDetailsResponse getMission(String missionId, String currentUserId) {
        MissionDetailsResponse res;
        String url = String.format("%s/visitor/getMission.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("missionId", missionId));
        params.add(new BasicNameValuePair("currentUserId", currentUserId));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), MissionDetailsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new MissionDetailsResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Posts the token, mission id, current user id and flag unchanged. The flag is passed through
     * as text with no check here, and the reply is mapped into the plain BaseMsgResponse carrying
     * status and message.
     */
    @Override
    public BaseMsgResponse applyMission(ApplyMissionRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/mission/applyMission.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("flag", request.getFlag()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Lists flights of a mission for the current user. Every field, including status and
     * serviceTime, is added with no presence check, so the same set of keys goes out on every call
     * whatever the request holds.
     */
    @Override
    public FlightListResponse getFlightList(GetFlightListRequest request) {
        FlightListResponse res;
        String url = String.format("%s/mobile/flight/getFlightList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("status", request.getStatus()));
        params.add(new BasicNameValuePair("serviceTime", request.getServiceTime()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), FlightListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new FlightListResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Saves one flight for the current user, identified only by flightId. The reply carries just
     * status and message, so callers learn success or failure but no new data.
     */
    @Override
    public BaseMsgResponse saveFlight(SaveFlightRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/flight/saveFlight.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("flightId", request.getFlightId()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Sends the plan fields under flightPlan.* keys, while weekDays, monthDays, startTime and
     * endTime go as top-level keys. The key names are what the server receives, so renaming one
     * changes what arrives there. This method, deleteFlightPlan and closeFlightPlan post to .do
     * paths rather than .action ones.
     */
    @Override
    public BaseMsgResponse saveFlightPlan(SaveFlightPlanRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/flight/saveFlightPlan.do", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));

        params.add(new BasicNameValuePair("flightPlan.planName", request.getPlanName()));
        params.add(new BasicNameValuePair("flightPlan.flightType", request.getFlightType()));
        params.add(new BasicNameValuePair("flightPlan.rangeType", request.getRangeType()));
        params.add(new BasicNameValuePair("weekDays", request.getWeekDays()));
        params.add(new BasicNameValuePair("monthDays", request.getMonthDays()));
        params.add(new BasicNameValuePair("startTime", request.getStartTime()));
        params.add(new BasicNameValuePair("endTime", request.getEndTime()));
        params.add(new BasicNameValuePair("flightPlan.startDate", request.getStartDate()));
        params.add(new BasicNameValuePair("flightPlan.endDate", request.getEndDate()));
        params.add(new BasicNameValuePair("flightPlan.personUpperLimit", request.getPersonUpperLimit()));
        // planId and caption are checked only for null, not for emptiness. An empty string is
        // still posted, while a null leaves the key out entirely.
        if (request.getPlanId() != null)
            params.add(new BasicNameValuePair("flightPlan.planId", request.getPlanId()));
        if (request.getCaption() != null) {
            params.add(new BasicNameValuePair("flightPlan.caption", request.getCaption()));
        }

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Deletes one flight plan by sending its id under flightPlan.planId, the same key
     * saveFlightPlan uses for an existing plan's id.
     */
    @Override
    public BaseMsgResponse deleteFlightPlan(DeleteFlightPlanRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/flight/deleteFlightPlan.do", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("flightPlan.planId", request.getPlanId()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Posts the flightIds argument under the flightPlan.planId key to closeFlight.do. The string
     * is forwarded as the caller built it, with no splitting or joining here.
     */
    @Override
    public BaseMsgResponse closeFlightPlan(String token, String currentUserId, String flightIds) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/flight/closeFlight.do", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("currentUserId", currentUserId));
        params.add(new BasicNameValuePair("flightPlan.planId", flightIds));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Unlike mobileSignOut, which takes the same request and posts the same four fields, this
     * method reads the reply as a JSONObject and copies fields by hand instead of calling
     * JsonUtils.toBean.
     */
    @Override
    public BaseMsgResponse mobileSignIn(MissionSignInRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/mission/mobileSignIn.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));

        try {
            Response response = httpClient.post(url, params);
            // The response is created before parsing, so any key that is absent from the reply
            // simply leaves that field unset. A body that is not a JSON object falls into the
            // catch block.
            res = new BaseMsgResponse();
            JSONObject jobj = response.asJSONObject();
            if (jobj.has("status")) {
                res.setStatus(jobj.getString("status"));
            }
            if (jobj.has("msg")) {
                res.setMsg(jobj.getString("msg"));
            }
            // data is copied into msg after msg itself. When the reply has both keys, the data
            // text is the one left in msg: for {status:"ok", msg:"a", data:"b"} the result has
            // status ok and msg b.
            if (jobj.has("data")) {
                res.setMsg(jobj.getString("data"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Posts the same token, current user, user and mission fields as mobileSignIn, to the sign-out
     * endpoint. The reply is mapped with JsonUtils.toBean, so any field BaseMsgResponse does not
     * declare is dropped.
     */
    @Override
    public BaseMsgResponse mobileSignOut(MissionSignInRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/mission/mobileSignOut.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Records a sign entry for a user on a mission. The date, hour and minute go as separate text
     * fields, alongside a team id. The status value goes under the key statue, which matches the
     * request's getStatue, and every key is sent exactly as written.
     */
    @Override
    public BaseMsgResponse mobileSign(MissionSignRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/mission/mobileSign.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("statue", request.getStatue()));
        params.add(new BasicNameValuePair("checkOnDate", request.getCheckOnDate()));
        params.add(new BasicNameValuePair("hour", request.getHour()));
        params.add(new BasicNameValuePair("minute", request.getMinute()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));


        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * 查询项目列表
     */
    @Override
    public GetProjectsResponse getProjects(GetProjectRequest request) {
        // Lists the caller's missions on the mobile path. missionState and selection are forwarded
        // without presence checks, alongside the two paging values.
        GetProjectsResponse res;
        String url = String.format("%s/mobile/mission/getMissionList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionState", request.getMissionState()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("selection", request.getSelection()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetProjectsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetProjectsResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Posts to getLeaderPersonalList with an extra method field. The reply is mapped into
     * GetProjectsResponse, the same type getProjects returns, so both lists share one parsing
     * shape and one display model.
     */
    @Override
    public GetProjectsResponse getLeaderPersonalList(GetLeaderPersonalListRequest request) {
        GetProjectsResponse res;
        String url = String.format("%s/mobile/mission/getLeaderPersonalList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionState", request.getMissionState()));
        params.add(new BasicNameValuePair("method", request.getMethod()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetProjectsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetProjectsResponse();
            res.setStatus("Error");
        }
        return res;

    }


    /**
     * Queries the recruits of a mission. The mission id goes as personalVo.mission_id, userName
     * and mobile only when non-empty, and selections always. The mobile number is sent as typed
     * here, whereas findUserList passes it through getEncryptString first.
     */
    @Override
    public GetVolunteersResponse getVolunteers(QueryPersonalRecruitRequest request) {
        GetVolunteersResponse res;
        String url = String.format("%s/mobile/queryPersonalRecruit.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("personalVo.mission_id", request.getMission_id()));
        if (!TextUtils.isEmpty(request.getUserName())) {
            params.add(new BasicNameValuePair("personalVo.userName", request.getUserName()));
        }
        if (!TextUtils.isEmpty(request.getMobile())) {
            params.add(new BasicNameValuePair("personalVo.mobile", request.getMobile()));
        }
        params.add(new BasicNameValuePair("selections", request.getSelections()));


        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetVolunteersResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetVolunteersResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Pages through districts under a parent district id on the visitor path. No token or user id
     * is sent, so this call can run before sign-in.
     */
    @Override
    public GetDistrictsResponse getDistrict(GetDistrictRequest request) {
        GetDistrictsResponse res;
        String url = String.format("%s/visitor/getDistrictList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("districtId", request.getDistrictId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetDistrictsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetDistrictsResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Uses findMissionType on the visitor path with the same district and paging fields as
     * getDistrict. No token is sent, and the reply is mapped into GetProjectTypsResponse.
     */
    @Override
    public GetProjectTypsResponse getProjectType(GetProjectTypeRequest request) {
        GetProjectTypsResponse res;
        String url = String.format("%s/visitor/findMissionType.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("districtId", request.getDistrictId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetProjectTypsResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetProjectTypsResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Lists service log entries for a mission. userId, currentUserId and isUpdated are
     * null-checked only, so an empty string is still posted while a null leaves the key out. The
     * token, mission id and paging values are always sent.
     */
    @Override
    public GetServiceResponse getServices(GetServicesRequest request) {
        GetServiceResponse res;
        String url = String.format("%s/mobile/queryServiceLog.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        if (request.getUserId() != null)
            params.add(new BasicNameValuePair("userId", request.getUserId()));
        if (request.getCurrentUserId() != null)
            params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        if (request.getIsUpdated() != null)
            params.add(new BasicNameValuePair("isUpdated", request.getIsUpdated()));

        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetServiceResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetServiceResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * One method serves two endpoints chosen by isDelete: false posts to hirePersonalRecruit and
     * true to delPersonalRecruit. The same four fields go either way. personalIds is sent as one
     * string built by the caller.
     */
    @Override
    public BaseMsgResponse personalRecruit(PersonalRecruitRequest request) {
        BaseMsgResponse res;
        String url;
        // The URL is picked before any pair is built, so both branches share the parameter code
        // below.
        if (!request.isDelete()) {
            url = String.format("%s/mobile/hirePersonalRecruit.action", "http://app.volunteer.example/VolunteerService");
        } else {
            url = String.format("%s/mobile/delPersonalRecruit.action", "http://app.volunteer.example/VolunteerService");
        }
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("personalIds", request.getPersonalIds()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            // This is the only catch block in the class that also fills msg. Screens that show msg
            // get text on failure here, whereas other methods leave msg unset.
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setMsg("网络错误");
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Searches users by mobile, name or id-card number, adding each field only when it is
     * non-empty, with the paging values and the current user always sent.
     */
    @Override
    public FindUserListResponse findUserList(FindUsersListRequest request) {
        FindUserListResponse res;
        String url = String.format("%s/mobile/findUsersList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        if (!TextUtils.isEmpty(request.getMobile())) {
            // The mobile and id-card values go through the inherited getEncryptString before
            // posting, while the user name is sent as entered.
            params.add(new BasicNameValuePair("users.mobile", getEncryptString(request.getMobile())));
        }
        if (!TextUtils.isEmpty(request.getUserName())) {
            params.add(new BasicNameValuePair("users.userName", request.getUserName()));
        }
        if (!TextUtils.isEmpty(request.getIdcardCode())) {
            params.add(new BasicNameValuePair("users.idcardCode", getEncryptString(request.getIdcardCode())));
        }
        // districtId is a fixed literal posted on every search. No field of the request can change
        // it.
        params.add(new BasicNameValuePair("districtId", "b0dc9771d14211e18718000aebf5352e"));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), FindUserListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new FindUserListResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Counts check-outs for one date, mission and team. The date and mission id go under
     * serviceLogVo._ keys with a leading underscore, the same keys that getWaitCheckInList,
     * getWaitCheckOutList and getWaitCheckSureList use.
     */
    @Override
    public QueryCheckOutNumResponse queryCheckOutNum(QueryCheckOutNumRequest request) {
        QueryCheckOutNumResponse res;
        String url = String.format("%s/mobile/queryCheckOutNum.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("serviceLogVo._checkOnDate", request.getCheckOnDate()));
        params.add(new BasicNameValuePair("serviceLogVo._missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), QueryCheckOutNumResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new QueryCheckOutNumResponse();
            res.setStatus("Error");
        }
        return res;

    }

    /**
     * Builds the check-in list query and hands the URL and pairs to getCheckList. That helper does
     * the post and the error mapping shared by the three check-list methods.
     */
    @Override
    public GetCheckListResponse getWaitCheckInList(GetCheckListRequest request) {
        String url = String.format("%s/mobile/waitCheckInList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("serviceLogVo._checkOnDate", request.getCheckOnDate()));
        params.add(new BasicNameValuePair("serviceLogVo._missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        return getCheckList(url, params);

    }

    /**
     * Sends the same fields as getWaitCheckInList; only the endpoint differs. Both results parse
     * into GetCheckListResponse.
     */
    @Override
    public GetCheckListResponse getWaitCheckOutList(GetCheckListRequest request) {
        String url = String.format("%s/mobile/waitCheckOutList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("serviceLogVo._checkOnDate", request.getCheckOnDate()));
        params.add(new BasicNameValuePair("serviceLogVo._missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        return getCheckList(url, params);
    }

    /**
     * Posts prepared pairs to a prepared URL and maps the body into GetCheckListResponse, or
     * returns a response whose status is "Error" on any exception. Callers must build the full
     * pair list, including the system pairs, before calling.
     */
    private GetCheckListResponse getCheckList(String url,
                                              ArrayList<BasicNameValuePair> params) {
        GetCheckListResponse res;
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetCheckListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetCheckListResponse();
            res.setStatus("Error");
        }
        return res;
    }


    /**
     * Adds flag as serviceLogVo.isUpdated, turned into text by String.valueOf: for flag 1 the pair
     * is serviceLogVo.isUpdated=1. updateServiceLog sets entries through this same key, so both
     * calls deal in the same values.
     */
    @Override
    public GetCheckListResponse getWaitCheckSureList(GetCheckListRequest request, int flag) {
        String url = String.format("%s/mobile/waitIsSureCheck.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("serviceLogVo._checkOnDate", request.getCheckOnDate()));
        params.add(new BasicNameValuePair("serviceLogVo._missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));
        params.add(new BasicNameValuePair("serviceLogVo.isUpdated", String.valueOf(flag)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        return getCheckList(url, params);
    }

    /**
     * Fetches the highest team of a mission, sending the mission id as teamVo._missionId. No
     * paging is sent, and the reply is mapped into GetTopCheckTeamResponse.
     */
    @Override
    public GetTopCheckTeamResponse getTopCheckTeam(GetCheckTeamRequest request) {
        GetTopCheckTeamResponse res;
        String url = String.format("%s/mobile/highestTeam.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("teamVo._missionId", request.getMissionId()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetTopCheckTeamResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetTopCheckTeamResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Posts to childTeam.action with the mission id and parent team id, and parses the reply into
     * GetTeamListResponse. getSubCheckTeam calls the same endpoint without a mission id but with
     * paging, and parses into a different type.
     */
    @Override
    public GetTeamListResponse getCheckTeam(GetCheckTeamRequest request) {
        GetTeamListResponse res;
        String url = String.format("%s/mobile/childTeam.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("teamVo._missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("teamVo._teamPid", request.getTeamPid()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetTeamListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetTeamListResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Changes the isUpdated value of several service log entries at once. missionServiceLogIds
     * carries them as one caller-built string, and the new value goes under
     * serviceLogVo.isUpdated.
     */
    @Override
    public BaseMsgResponse updateServiceLog(UpdateServiceLogRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/updateServiceLog.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("missionServiceLogIds", request.getMissionServiceLogIds()));
        params.add(new BasicNameValuePair("serviceLogVo.isUpdated", request.getIsUpdated()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Removes a set of service log entries given as one string. The fields match updateServiceLog
     * apart from isUpdated, and the reply is a plain status and message.
     */
    @Override
    public BaseMsgResponse delServiceLog(DelSeviceLogRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/delSeviceLog.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("missionServiceLogIds", request.getMissionServiceLogIds()));
        params.add(new BasicNameValuePair("teamId", request.getTeamId()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Recruits users into a mission. Their ids go in a single uuidss field, as the caller built
     * it.
     */
    @Override
    public BaseMsgResponse recruitUser(RecruitUserRequest request) {
        BaseMsgResponse res;
        String url = String.format("%s/mobile/recruitUser.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("missionId", request.getMissionId()));
        params.add(new BasicNameValuePair("uuidss", request.getUuidss()));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Pages through articles on the visitor path, sending only the system pairs and the two paging
     * values.
     */
    @Override
    public ArticlesResponse getArticles(BAsePageRequest request) {
        ArticlesResponse res;
        String url = String.format("%s/visitor/getVolInformation.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), ArticlesResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new ArticlesResponse();
            res.setStatus("Error");
        }
        return res;
    }

    /**
     * Lists the flight plans of a mission. Unlike most methods here it catches only HttpException,
     * and the result starts as null. A failed post therefore returns null rather than a response
     * with status "Error", so callers must check for null.
     */
    @Override
    public GetFlightPlantListResponse getFlightPlanList(GetFlightPlantListRequest request) {
        String url = String.format("%s/mobile/flight/getFlightPlantList.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("missionId", String.valueOf(request.getMissionId())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        // Starting at null gives the HttpException path something to return, and that value is
        // null.
        GetFlightPlantListResponse response = null;
        try {
            Response res = httpClient.post(url, params);
            response = JsonUtils.toBean(res.asString(), GetFlightPlantListResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
        }


        return response;
    }

    /**
     * Pages through the child teams of a parent team, posting to the same childTeam.action as
     * getCheckTeam but without a mission id. Like getFlightPlanList, it catches only HttpException
     * and then returns null.
     */
    @Override
    public GetSubCheckTeamResponse getSubCheckTeam(GetSubCheckTeamRequest request) {
        String url = String.format("%s/mobile/childTeam.action", "http://app.volunteer.example/VolunteerService");
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("teamVo._teamPid", String.valueOf(request.get_teamPid())));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));
        // Stays null when the post throws an HttpException, and that null is what the method
        // returns.
        GetSubCheckTeamResponse response = null;
        try {
            Response res = httpClient.post(url, params);
            response = JsonUtils.toBean(res.asString(), GetSubCheckTeamResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
        }


        return response;
    }


}
