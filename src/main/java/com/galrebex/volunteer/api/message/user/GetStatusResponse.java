/*
 * Typed response that fixes BaseListResponse's element type to StatusBean and adds no fields of
 * its own.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.StatusBean;

public class GetStatusResponse extends  BaseListResponse<StatusBean>  {

	private static final long serialVersionUID = 7799618344952101703L;

}
