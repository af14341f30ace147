/*
 * Extends BaseDataResponse with no type argument and adds only a serialization version constant.
 */
package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseDataResponse;

public class PersonRankResponse extends BaseDataResponse {

	private static final long serialVersionUID = 6286365393155042055L;
}
