package com.galrebex.volunteer.api.message.user;

import com.galrebex.volunteer.api.message.BaseResponse;

/**
 * Contents of the version file: the latest version code and where to get it.
 */
public class CheckUpdateResponse extends BaseResponse {

	private static final long serialVersionUID = -8481344350011484714L;
	private String versionCode;
	private String downloadUrl;

	public String getVersionCode() {
		return versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
