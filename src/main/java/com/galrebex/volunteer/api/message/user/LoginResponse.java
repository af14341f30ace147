/*
 * Fixes BaseObjResponse's payload type to LoginRes, a type from this same package.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseObjResponse;

public class LoginResponse extends BaseObjResponse<LoginRes> {

	private static final long serialVersionUID = 7491722599370664372L;
}
