/*
 * Serializable profile of one volunteer team: identity, leader contact details, member counts,
 * relation, join time, linked user, refusal reason and team login name. Fields are private, so
 * every read and write goes through the accessor pairs, which store and return values unchanged
 * with no validation; only the id is numeric.
 */
package com.galrebex.volunteer.bean;

public class VolunteerTeamBean extends BaseBean {

    /**
     * 志愿者团队 teamid 团队id teamName 团队名字 teamadminname 负责人名字 teamadminnum 负责人学号
     * teamadminphone 负责人电话 teamemail 邮箱 teamyoungnum 团人数 teamtotal 总人数 teamrelation
     * 与主席的关系 addTime 加入时间 userId 用户名 refuseCausation 拒绝理由 teamregisterlogin
     * 团队用户名
     */
    private static final long serialVersionUID = -4276818307223458175L;

    /**
     * An int id reads 0 until setTeamid is called, so 0 cannot be told apart from a real id of 0.
     */
    private int               teamid;                                 // 团队id
    private String            teamname;                               // 团队名字
    private String            teamadminname;                          // 负责人名字
    private String            teamadminnum;                           // 负责人学号
    private String            teamadminphone;                         // 负责人电话
    private String            teamemail;                              // 邮箱
    /**
     * Both counts are strings, so comparing them needs parsing first; compared as text, "9" sorts
     * after "10".
     */
    private String            teamyoungnum;                           // 团人数
    private String            teamtotal;                              // 总人数
    private String            teamrelation;                           // 与主席的关系
    private String            addTime;                                // 加入时间
    private String            userId;                                 // 用户名
    /**
     * Like every String field here, it stays null until its setter runs, so readers must allow for
     * null.
     */
    private String            refuseCausation;                        // 拒绝理由
    /**
     * Separate from userId; the two values are set independently and nothing here keeps them in
     * step.
     */
    private String            teamregisterlogin;                      // 团队用户名

    /**
     * Accessor pairs are grouped by field except around the leader name, where getTeamadminname
     * and setTeamadminname sit on either side of the team-name pair.
     */
    public int getTeamid() {
        return teamid;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setTeamid(int teamid) {
        this.teamid = teamid;
    }

    public String getTeamregisterlogin() {
        return teamregisterlogin;
    }

    public void setTeamregisterlogin(String teamregisterlogin) {
        this.teamregisterlogin = teamregisterlogin;
    }

    public String getTeamadminname() {
        return teamadminname;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public void setTeamadminname(String teamadminname) {
        this.teamadminname = teamadminname;
    }

    public String getTeamadminnum() {
        return teamadminnum;
    }

    public void setTeamadminnum(String teamadminnum) {
        this.teamadminnum = teamadminnum;
    }

    public String getTeamadminphone() {
        return teamadminphone;
    }

    public void setTeamadminphone(String teamadminphone) {
        this.teamadminphone = teamadminphone;
    }

    public String getTeamemail() {
        return teamemail;
    }

    public void setTeamemail(String teamemail) {
        this.teamemail = teamemail;
    }

    public String getTeamyoungnum() {
        return teamyoungnum;
    }

    public void setTeamyoungnum(String teamyoungnum) {
        this.teamyoungnum = teamyoungnum;
    }

    public String getTeamtotal() {
        return teamtotal;
    }

    public void setTeamtotal(String teamtotal) {
        this.teamtotal = teamtotal;
    }

    public String getTeamrelation() {
        return teamrelation;
    }

    public void setTeamrelation(String teamrelation) {
        this.teamrelation = teamrelation;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the value as given; null is accepted.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRefuseCausation() {
        return refuseCausation;
    }

    public void setRefuseCausation(String refuseCausation) {
        this.refuseCausation = refuseCausation;
    }

}
