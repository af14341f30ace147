/*
 * Serializable holder for one article's id, title, view count, body and publish date, read and
 * written through plain accessor pairs with no checks or conversion.
 */
package com.galrebex.volunteer.bean;

/**
 * 文章的一些记录
 */
public class ArticleBean extends BaseBean {

	private static final long serialVersionUID = -3993637517341052186L;

	 /**
	  * Fields have package access, so other classes in this package can read or write them
	  * directly and skip the accessors.
	  */
	 String	pageNo;//id
	 String pageTile ; //标题
	 int	browseCount;//浏览次数
	 String pageCtx;//文章内容
	 String addDate ;//发布时间
	
	
	public String getPageNo() {
		return pageNo;
	}
	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}
	public String getPageTile() {
		return pageTile;
	}
	public void setPageTile(String pageTile) {
		this.pageTile = pageTile;
	}
	public int getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}
	public String getPageCtx() {
		return pageCtx;
	}
	public void setPageCtx(String pageCtx) {
		this.pageCtx = pageCtx;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	
	
	
}
