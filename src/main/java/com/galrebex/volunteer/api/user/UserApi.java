/*
 * Client for the volunteer service's account and microblog endpoints. Each request method builds a
 * form parameter list starting from createSystemParameter(), then appends the request fields,
 * passing some of them through getEncryptString first. It posts the list with the shared
 * httpClient and maps the JSON body to a response bean with JsonUtils.toBean. Most methods turn
 * failures into a bean with status "ERROR" and a network-error message, while a few return null
 * instead. Two helpers normalise image URLs that come back from the server. The constructor
 * creates the HttpClient that every call goes through.
 */
package com.galrebex.volunteer.api.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.galrebex.http_library.HttpClient;
import com.galrebex.http_library.HttpException;
import com.galrebex.http_library.Response;
import com.galrebex.utils.JsonUtils;
import com.galrebex.volunteer.api.BaseApi;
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

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IUserApi on top of BaseApi, whose httpClient field and whose parameter and encryption
 * helpers every request method here relies on.
 */
public class UserApi extends BaseApi implements IUserApi {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = UserApi.class.getSimpleName();

    /**
     * Creates the HttpClient stored in the inherited field; each request method below posts or
     * gets through this one instance.
     */
    public UserApi() {
        httpClient = new HttpClient();
    }

    @Override
    public LoginResponse login(LoginRequest request) {

        // Visitor path, so unlike the mobile calls no token or currentUserId is sent.
        String url = String.format("%s/visitor/mobileLogin.action", "http://app.volunteer.example/VolunteerService");

        LoginResponse res;
        // Starts from the common system parameters and appends the request fields after them, so
        // each field's position in the list depends on how many entries createSystemParameter
        // adds.
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        try {
            // Machine code and password go through getEncryptString, while loginName is sent as
            // given.
            params.add(new BasicNameValuePair("machineCode", getEncryptString(request.getMachineCode())));
            params.add(new BasicNameValuePair("loginName", request.getLoginName()));
            params.add(new BasicNameValuePair("userPwd", getEncryptString(request.getUserPwd())));
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), LoginResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new LoginResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }

        return res;
    }

    @Override
    public BaseMsgResponse register(RegisterRequest request) {
        String url = String.format("%s/visitor/mobileRegister.action", "http://app.volunteer.example/VolunteerService");

        BaseMsgResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        // Id card type, gender and area id are converted with String.valueOf; the id card code,
        // password, email and mobile are passed through getEncryptString.
        params.add(new BasicNameValuePair("userVo.idcardType", String.valueOf(request.getIdcardType())));
        params.add(new BasicNameValuePair("userVo.idcardCode", getEncryptString(
                request.getIdcardCode())));
        decryptRC4(params.get(3).getValue());
        params.add(new BasicNameValuePair("userVo.userName", request.getUserName()));
        params.add(new BasicNameValuePair("userVo.birthDay", request.getBirthDay()));
        params.add(new BasicNameValuePair("userVo.userPwd", getEncryptString(request.getUserPwd())));
        params.add(new BasicNameValuePair("userVo.gender", String.valueOf(request.getGender())));
        params.add(new BasicNameValuePair("userVo.areaId",
                            String.valueOf(request.getAreaId())));
        params.add(new BasicNameValuePair("userVo.email", getEncryptString(request.getEmail())));
        params.add(new BasicNameValuePair("userVo.mobile", getEncryptString(request.getMobile())));
        // Contact person and phone are optional and are sent only when non-empty;
        // TextUtils.isEmpty also treats null as empty, so a null leaves the parameter out
        // entirely.
        if (!TextUtils.isEmpty(request.getLinkMan())) {
            params.add(new BasicNameValuePair("userVo.linkMan", getEncryptString(request.getLinkMan())));
        }
        if (!TextUtils.isEmpty(request.getLinkPhone())) {
            params.add(new BasicNameValuePair("userVo.linkPhone",
                                getEncryptString(request.getLinkPhone())));
        }

        // Only the post and the parsing sit inside the try, so an exception while building the
        // parameters above, such as a null request, reaches the caller.
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public UserInfoResponse userInfo(UserInfoRequest request) {
        String url = String.format("%s/mobile/userInfo.action", "http://app.volunteer.example/VolunteerService");

        UserInfoResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();

        // token and currentUserId identify the caller, while userId names the user being looked
        // up.
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));

        try {
            Response response = httpClient.post(url, params);
            // The raw body goes to the debug log before it is parsed.
            Log.d(TAG, response.asString());
            res = JsonUtils.toBean(response.asString(), UserInfoResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new UserInfoResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public GetStatusResponse getStatus(GetStatusRequest request) {
        String url;
        // isUser picks the per-user feed endpoint; otherwise the _all endpoint is used with
        // exactly the same parameters.
        if (request.isUser()) {
             url = String.format("%s/mobile/weibo/getWeiboById.action", "http://app.volunteer.example/VolunteerService");
        } else {
            url = String.format("%s/mobile/weibo/getWeiboById_all.action", "http://app.volunteer.example/VolunteerService");
        }



        GetStatusResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));
        // createTime is sent as given, and the paging values are converted with String.valueOf,
        // e.g. the second page of twenty sends pageIndex=2 and pageSize=20.
        params.add(new BasicNameValuePair("createTime", request.getCreateTime()));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(request.getPageSize())));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(request.getPageIndex())));

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), GetStatusResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new GetStatusResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public CheckUpdateResponse checkUpdate() {
        // Fixed download URL with its path separators percent-encoded; it is fetched with a plain
        // GET and carries no system parameters.
        String url = "http://downloads.volunteer.example/download%2Fapp%2Fandroid_version.txt";
        CheckUpdateResponse res;
        try {
            Response response = httpClient.get(url);
            res = JsonUtils.toBean(response.asString(),
                                CheckUpdateResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new CheckUpdateResponse();
            res.setMsg("网络错误");
        }
        return res;
    }

    /**
     * Uploads a local image either as the user's portrait or as a post image. Returns the server's
     * data field after decryptRC4, or null when the server reports failure or anything throws.
     */
    @Override
    public String uploadPicture(String token, String currentUserId, String filePath,
                boolean isUserHead) {

        String url;
        // isUserHead selects the portrait endpoint; otherwise the post-image endpoint is used.
        if (isUserHead) {
            url = String.format("%s/mobile/weibo/setPortrainNewImg.action", "http://app.volunteer.example/VolunteerService");
        } else {
            url = String.format("%s/mobile/weibo/WeiboNewImg.action", "http://app.volunteer.example/VolunteerService");
        }
        try {
            ArrayList<BasicNameValuePair> params = createSystemParameter();

            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("currentUserId", currentUserId));

            // BitmapFactory.decodeFile returns null for a missing or undecodable file, in which
            // case the compress call throws and the catch below turns that into a null result.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-encodes the image as JPEG at quality 100 whatever the source format, then
            // Base64-encodes the bytes into a string form parameter, so the whole image is held in
            // memory.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            params.add(new BasicNameValuePair("image", new String(Base64.encode(bos.toByteArray()))));
            Response res = httpClient.post(url, params);
            BaseDataResponse response = JsonUtils.toBean(
                                res.asString(), BaseDataResponse.class);
            // The data field is decoded only on success; a failed status falls through to return
            // null.
            if (response.isSuccess()) {
                Log.d(TAG, "---path---" + response.getData());
                return decryptRC4(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public BaseMsgResponse writeStatus(WriteStatusReqeust request) {
        String url = String.format("%s/mobile/weibo/newWeibo.action", "http://app.volunteer.example/VolunteerService");
        BaseMsgResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("content", request.getContent()));
        // weiboImg is optional and sent only when non-empty, whereas synch_sina is always added,
        // even when its value is null.
        if (!TextUtils.isEmpty(request.getWeiboImg())) {
            params.add(new BasicNameValuePair("weiboImg", request.getWeiboImg()));
        }
        params.add(new BasicNameValuePair("synch_sina", request.getSynch_sina()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public PersonRankResponse getPersonRank(UserInfoRequest request) {
        // Sends the same three identifying parameters as userInfo, but to a different endpoint.
        String url = String.format("%s/mobile/personRank.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userId", request.getUserId()));

        try {
            Response response = httpClient.post(url, params);
            Log.d(TAG, response.asString());
            return JsonUtils.toBean(response.asString(),
                                PersonRankResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public BaseMsgResponse updateUser(UpdateUserRequest request) {
        String url = String.format("%s/mobile/mobile/updateUser.action", "http://app.volunteer.example/VolunteerService");

        BaseMsgResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("userVo.userName", request.getUserName()));
        // Gender and areaId are strings sent as given, and areaId is left out when empty; email
        // and mobile are encrypted as in register.
        params.add(new BasicNameValuePair("userVo.gender", request.getGender()));
        params.add(new BasicNameValuePair("userVo.email", getEncryptString(request.getEmail())));
        params.add(new BasicNameValuePair("userVo.mobile", getEncryptString(request.getMobile())));
        if (!TextUtils.isEmpty(request.getAreaId())) {
            params.add(new BasicNameValuePair("userVo.areaId", request.getAreaId()));
        }

        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public BaseMsgResponse updatePassword(UpdatePasswordRequest request) {
        String url = String.format("%s/mobile/mobile/updatePwd.action", "http://app.volunteer.example/VolunteerService");

        BaseMsgResponse res;
        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        // Both the current and the new password pass through getEncryptString before sending.
        params.add(new BasicNameValuePair("userVo.userPwd", getEncryptString(request.getUserPwd())));
        params.add(new BasicNameValuePair("userVo.userPwdNew",
                            getEncryptString(request.getUserPwdNew())));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(), BaseMsgResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            res = new BaseMsgResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public WeiboReplyResponse getWeiboReply(GetWeiboReplyByIdRequest request) {
        // A null request returns null without any network call; collectWeibo, postWeiboComment,
        // checkAccount and findPassword use the same guard.
        if (null == request) {
            return null;
        }
        String url = String.format("%s/mobile/weibo/getReplyByWeiboId.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("weiboId", request.getWeiboId()));
        // Paging values are sent as given here, not converted with String.valueOf as in getStatus.
        params.add(new BasicNameValuePair("pageSize", request.getPageSize()));
        params.add(new BasicNameValuePair("pageIndex", request.getPageIndex()));
        try {
                Response response = httpClient.post(url, params);
                return JsonUtils.toBean(response.asString(),
                                WeiboReplyResponse.class);
            } catch (HttpException e) {
                e.printStackTrace();
                WeiboReplyResponse res = new WeiboReplyResponse();
                res.setMsg("网络错误");
                res.setStatus("ERROR");
                return res;
            }
    }

    @Override
    public String fillUserHeadImageUrl(String url) {
        if (null != url) {
            int index = url.indexOf("http:");
            if (-1 != index) {
                url = url.substring(index, url.length());
            }
        }
        return url;
    }

    @Override
    public  String fillWeiboImageUrl(String url) {
        if (null != url) {
            int index = url.indexOf("http:");
            if (-1 != index) {
                // When the string already holds an absolute address, the prefix before it is cut
                // off exactly as in fillUserHeadImageUrl.
                url = url.substring(index, url.length());
            } else {
                if (!TextUtils.isEmpty(url)) {
                    url = String.format("http://images.volunteer.example/%s", url);
                }
            }
        }
        return url;
    }

    @Override
    public CollectWeiboResponse collectWeibo(CollectWeiboRequest request) {

        if (null == request) {
            return null;
        }
        String url = String.format("%s/mobile/weibo/collectWeibo.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        // The caller's identity plus the post id are the only fields sent.
        params.add(new BasicNameValuePair("weiboId", request.getWeiboId()));
        try {
            Response response = httpClient.post(url, params);
            return JsonUtils.toBean(response.asString(),
                                CollectWeiboResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
            CollectWeiboResponse res = new CollectWeiboResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
            return res;
        }
    }

    @Override
    public PostWeiboCommentResponse postWeiboComment(PostWeiboCommentRequest request) {
        if (null == request) {
            return null;
        }
        String url = String.format("%s/mobile/weibo/weiboReply.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();
        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        params.add(new BasicNameValuePair("content", request.getContent()));
        // weiboId is converted with String.valueOf here, whereas the other post calls send it as
        // given.
        params.add(new BasicNameValuePair("weiboId", String.valueOf(request.getWeiboId())));

        try {
            Response response = httpClient.post(url, params);
            return JsonUtils.toBean(response.asString(),
                                PostWeiboCommentResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
            PostWeiboCommentResponse res = new PostWeiboCommentResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
            return res;
        }
    }

    @Override
    public CheckAccountResponse checkAccount(CheckAccountRequest request) {
        if (null == request) {
            return null;
        }
        String url = String.format("%s/visitor/checkAccount.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();
        // Only the id card code is sent, as given, without the getEncryptString step used in
        // register.
        params.add(new BasicNameValuePair("idcardCode", request.getIdcardCode()));
        try {
            Response response = httpClient.post(url, params);
            // Logged under the literal tag "response" rather than TAG.
            Log.d("response", response.asString());
            return JsonUtils.toBean(response.asString(),
                                CheckAccountResponse.class);
        } catch (HttpException e) {
            e.printStackTrace();
            CheckAccountResponse res = new CheckAccountResponse();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
            return res;
        }
    }

    @Override
    public FindPasswordResponse findPassword(FindPasswordRequest request) {
        if (null == request) {
            return null;
        }
        FindPasswordResponse res;
        String url = String.format("%s/visitor/updatePwdByUserId.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();
        // The password and its confirmation are both sent as given, with no comparison or
        // getEncryptString applied here.
        params.add(new BasicNameValuePair("userId", request.getUserId()));
        params.add(new BasicNameValuePair("password", request.getPassword()));
        params.add(new BasicNameValuePair("surePassword", request.getSurePassword()));
        try {
            Response response = httpClient.post(url, params);
            res = JsonUtils.toBean(response.asString(),
                                FindPasswordResponse.class);
        } catch (HttpException e) {
            res = new FindPasswordResponse();
            e.printStackTrace();
            res.setMsg("网络错误");
            res.setStatus("ERROR");
        }
        return res;
    }

    @Override
    public BaseDataResponse getPortrait(UserInfoRequest request) {
        BaseDataResponse res;
        String url = String.format("%s/mobile/weibo/getPortrain.action", "http://app.volunteer.example/VolunteerService");

        ArrayList<BasicNameValuePair> params = createSystemParameter();

        params.add(new BasicNameValuePair("token", request.getToken()));
        params.add(new BasicNameValuePair("currentUserId", request.getCurrentUserId()));
        // Same identifying parameters as userInfo and getPersonRank.
        params.add(new BasicNameValuePair("userId", request.getUserId()));

        try {
            Response response = httpClient.post(url, params);
            Log.d(TAG, response.asString());
            res = JsonUtils.toBean(response.asString(), BaseDataResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the response gets status ERROR but no message, unlike the other
            // fallbacks.
            res = new BaseDataResponse();
            res.setStatus("ERROR");
        }
        return res;
    }
}
