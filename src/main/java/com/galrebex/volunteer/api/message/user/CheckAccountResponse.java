/*
 * Typed response that fixes BaseListResponse's element type to VerifCodeBean and adds no fields of
 * its own.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.VerifCodeBean;

public class CheckAccountResponse extends BaseListResponse<VerifCodeBean> {

	private static final long serialVersionUID = -5417578242955568564L;
}
