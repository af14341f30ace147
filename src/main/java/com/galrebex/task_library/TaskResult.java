package com.galrebex.task_library;

/**
 * Outcome a GenericTask returns; each constant's meaning is noted beside it.
 */
public enum TaskResult {
	OK, 						//正常结果
	FAILED, 					//错误结果
	CANCELLED, 					//中断结果 
	
	NO_MORE_DATA, 				//列表没有更多数据
	NOT_FOLLOWED_ERROR, 		//取消关注错误
	IO_ERROR, 					// IO 错误
	AUTH_ERROR,					// 用户认证失败
	NOT_LOGINED,				//用户没有登录
	READ_LOCAL;					//数据从本地读取
	
}
