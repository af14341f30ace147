/*
 * Typed response for userInfo: BaseObjResponse specialised to carry a UserBean, adding only a
 * serial version.
 */
package com.galrebex.volunteer.api.user;

import com.galrebex.volunteer.api.message.BaseObjResponse;
import com.galrebex.volunteer.bean.UserBean;

public class UserInfoResponse extends BaseObjResponse<UserBean> {

    private static final long serialVersionUID = 3233954424127303175L;

}
