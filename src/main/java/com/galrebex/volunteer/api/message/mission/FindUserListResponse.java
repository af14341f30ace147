package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.UserBean;

/**
 * List response whose items are UserBean. It adds no fields of its own.
 */
public class FindUserListResponse extends BaseListResponse<UserBean> {

	private static final long serialVersionUID = 9181404862076339930L;
}
