package com.galrebex.volunteer.api.message.mission;

import com.galrebex.volunteer.api.message.BaseListResponse;
import com.galrebex.volunteer.bean.ArticleBean;

/**
 * List response whose items are ArticleBean. It adds no fields of its own.
 */
public class ArticlesResponse extends BaseListResponse<ArticleBean> {

	private static final long serialVersionUID = 5207602715383977941L;
}
