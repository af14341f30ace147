/*
 * Typed response that fixes BaseListResponse's element type to WeiboReplyBean and adds no fields
 * of its own.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.WeiboReplyBean;

public class WeiboReplyResponse extends BaseListResponse<WeiboReplyBean> {

	private static final long serialVersionUID = -4275434675784075820L;
}
