/*
 * Typed response that fixes BaseListResponse's element type to UserRegBean and adds no fields of
 * its own.
 */
package com.galrebex.volunteer.api.message.register;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.UserRegBean;

public class FindRegisterInfoResponse extends BaseListResponse<UserRegBean> {

	private static final long serialVersionUID = 5341901899697518534L;

}
