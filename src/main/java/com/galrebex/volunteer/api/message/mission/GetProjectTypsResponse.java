package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.ProjectTypeBean;

/**
 * List response whose items are ProjectTypeBean. It adds no fields of its own.
 */
public class GetProjectTypsResponse extends BaseListResponse<ProjectTypeBean> {

	private static final long serialVersionUID = -3314765778792488965L;
}
