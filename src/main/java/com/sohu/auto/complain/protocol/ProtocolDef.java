/*
 * Holds the endpoint addresses and the paging and timing constants that the request classes read,
 * so each request takes its URI from here instead of spelling it out. All members are compile-time
 * constants and nothing here holds state.
 */
package com.sohu.auto.complain.protocol;

public class ProtocolDef {

	/**
	 * AppUpdateRequest also uses this string as its request id, not only as its address.
	 */
	public static final String URL_APPUPDATE = "http://mobile.carportal.example/download/complain.json";

	public static final String URL_GET_VALIDATECODE = "http://complaints.carportal.example/view/validateCode.ac";

	public static final String URL_RECIEVE_COMPLAINT = "http://complaints.carportal.example/mobile/recieveComplaintServer.ac";

	public static final String URL_UPLOAD_PIC = "http://complaints.carportal.example/mobile/androidUploadPic.ac";

	public static final String URL_COMPLAINT_LIST = "http://complaints.carportal.example/mobile/complaintsListServer.ac";

	public static final String URL_COMPLAINT_DETAIL = "http://complaints.carportal.example/mobile/complaintDetailServer.ac";

	/**
	 * Ends with "complaintId=", so a caller must append the complaint id to form a usable address.
	 */
	public static final String URL_COMMENT_LIST = "http://complaints.carportal.example/mobile/complaintCommentsList.ac?complaintId=";

	public static final String URL_COMPLAINT_COMMEN = "http://complaints.carportal.example/mobile/recieveCommenServert.ac";
	
	public static final String URL_RECOMMANDARTICLE = "http://mobile.carportal.example/admin/recommendArticle/freebackRecommendArticles.at";

	public static final String URL_FEEDBACK = "http://mobile.carportal.example/column/feedback.at";

	/**
	 * 获取车型列表
	 */
	public static final String URL_GETMODELLIST = "http://mobile.carportal.example/attachment/data/model_list_pub.dat";

	/**
	 * 回复评论
	 */
	public static final String URL_REPLY_COMMENT = "http://complaints.carportal.example/mobile/commentReplyServer.ac";

	/**
	 * Two separate page sizes exist, 20 here and 5 below, so each caller must pick the constant by
	 * name.
	 */
	public static final int PAGE_SIZE = 20;
	public static final int PAGESIZE = 5;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes. The product is computed in int
	 * arithmetic and fits before it is widened to long.
	 */
	public static final long TIME_GETMESSAGE = 30 * 60 * 1000;
	/**
	 * 获取文章列表
	 */
	public static final String URL_GETMESSAGELIST = "http://mobile.carportal.example/column/list.at";
	public static final String URL_GETNEWMESSAGE = "http://mobile.carportal.example/column/updateinfo.at";
	
	/**
	 * 获取分享内容
	 */
	public static final String URL_SHARECONTENT = "http://mobile.carportal.example/mobile/background/getShareDescription.at"; 
	
	/**
	 * 获取品牌数据
	 */
	public static final String URL_CARMODEL = "http://db.carportal.example/attachment/js/new_model_sas.js";
}
