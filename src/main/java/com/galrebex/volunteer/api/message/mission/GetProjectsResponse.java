package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.ProjectBean;

/**
 * List response whose items are ProjectBean. It adds no fields of its own.
 */
public class GetProjectsResponse extends BaseListResponse<ProjectBean> {

	private static final long serialVersionUID = -4862331405374978759L;
}
