/*
 * Builds every request this part of the app sends to the service and hands each one to the
 * inherited getDataFromServer, so every public method returns at once and its result arrives later
 * through the DataCallback it was given. Each method creates a new RequestVo and parameter map,
 * sets an action name, the endpoint and the parser for the reply, and always adds the current
 * userid and token. A single shared instance comes from getInstance. It keeps no per-request
 * fields, so overlapping calls never share a map.
 */
package com.lanvivan.lengtoocao.manager;

import android.content.Context;

import com.lanvivan.lengtoocao.Bean.RequestVo;
import com.lanvivan.lengtoocao.parser.AddFavoriteParser;
import com.lanvivan.lengtoocao.parser.BaseTCParser;
import com.lanvivan.lengtoocao.parser.BaseTestTokenParser;
import com.lanvivan.lengtoocao.parser.BaseThemeTCParser;
import com.lanvivan.lengtoocao.parser.CommentParser;
import com.lanvivan.lengtoocao.parser.CommonGetTCSParser;
import com.lanvivan.lengtoocao.parser.CommonOPTCParser;
import com.lanvivan.lengtoocao.parser.MyFavoriteParser;
import com.lanvivan.lengtoocao.parser.MyTCCommentParser;
import com.lanvivan.lengtoocao.parser.MyTuCaoParser;
import com.lanvivan.lengtoocao.parser.ReportParser;
import com.lanvivan.lengtoocao.parser.SendCommentParser;
import com.lanvivan.lengtoocao.parser.SetRatingParser;
import com.lanvivan.lengtoocao.parser.UploadImgParser;

import java.util.HashMap;

public class TuCaoManager extends BaseManager{
	
	/**
	 * Created on the first getInstance call and held statically afterwards; the class has no other
	 * fields, so reusing it carries nothing from one request to the next.
	 */
	private static TuCaoManager instance = null;
	
	/**
	 * Checks instance once without locking and again inside the synchronized block, so two threads
	 * racing on the first call still construct only one manager.
	 */
	public static TuCaoManager getInstance(){
		if(instance == null){
			synchronized (UserManager.class) {
				if(instance == null){
					instance = new TuCaoManager();
				}
			}
		}
		return instance;
	}
	/**
	 * Private so that getInstance is the only way to obtain a manager.
	 */
	private TuCaoManager(){
		
	}
	
	/**
	 * Asks for the home list ordered by popularity, 15 items from offset start. For example start
	 * "0" and isrefresh true send action=homepage_list, start=0, limit=15, refresh=true and
	 * orderby=popular, plus userid and token.
	 */
	public void getTCRanKPoupularList(Context context,String start,boolean isrefresh,DataCallback<?> dataCallback){
		RequestVo getHomeListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "homepage_list");
		maps.put("start", start);
		// The page size is fixed at 15 for the home, theme and source-image lists; the user's own
		// lists further down send no limit at all.
		maps.put("limit", "15");
		// Concatenating with an empty string turns the boolean into the text "true" or "false".
		maps.put("refresh", isrefresh+"");
		maps.put("orderby", "popular");
		// userid and token are read from UserManager at call time, so a request made after a login
		// carries the new values; every method here adds these same two keys.
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		
		getHomeListVO.context = context;
		getHomeListVO.requestUrl= "http://service.example/api/gethomepagelist.do";
		getHomeListVO.requestDataMap = maps;
		// BaseTCParser is shared by all three home-list methods, so the popular, new and
		// recommended lists are parsed the same way.
		getHomeListVO.jsonParser =  new BaseTCParser();
		
		// Queues the request and returns without waiting; dataCallback is the only route by which
		// the caller learns the outcome.
		super.getDataFromServer(context, getHomeListVO, dataCallback);
		
	}

	/**
	 * Same request as getTCRanKPoupularList except that orderby is "new"; the endpoint, page size
	 * and parser are identical, so the two requests differ only in that value.
	 */
	public void getTCRanKNewList(Context context,String start,boolean isrefresh,DataCallback<?> dataCallback){
		RequestVo getHomeListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "homepage_list");
		maps.put("start", start);
		maps.put("limit", "15");
		maps.put("refresh", isrefresh+"");
		maps.put("orderby", "new");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getHomeListVO.context = context;
		getHomeListVO.requestUrl= "http://service.example/api/gethomepagelist.do";
		getHomeListVO.requestDataMap = maps;
		getHomeListVO.jsonParser =  new BaseTCParser();
		
		super.getDataFromServer(context, getHomeListVO, dataCallback);
		
	}
	
	/**
	 * Uses its own action and endpoint and sends no orderby key, unlike the two home lists above,
	 * while keeping the same page size, refresh flag and parser.
	 */
	public void getTCRanKRecommendList(Context context,String start,boolean isrefresh,DataCallback<?> dataCallback){
		RequestVo getHomeListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "fxxkcmt_edit");
		maps.put("start", start);
		maps.put("limit", "15");
		maps.put("refresh", isrefresh+"");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getHomeListVO.context = context;
		getHomeListVO.requestUrl= "http://service.example/api/fxxkcmtedit.do";
		getHomeListVO.requestDataMap = maps;
		getHomeListVO.jsonParser =  new BaseTCParser();
		
		super.getDataFromServer(context, getHomeListVO, dataCallback);
		
	}
	
	/**
	 * Lists the items of one theme selected by type, ordered by popularity, 15 from offset start.
	 */
	public void getThemeTCPopularList(Context context,String type,String start,String refresh,DataCallback<?> dataCallback){
		RequestVo getThemeListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "tucaoSrc_list");
		maps.put("type", type);
		maps.put("orderby", "popular");
		maps.put("start", start);
		maps.put("limit", "15");
		// Unlike the home lists, refresh arrives as a String and is sent unchanged, so the caller
		// chooses its exact text.
		maps.put("refresh", refresh);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getThemeListVO.context = context;
		getThemeListVO.requestUrl= "http://service.example/api/gettucaosrclist.do";
		getThemeListVO.requestDataMap = maps;
		getThemeListVO.jsonParser = new BaseThemeTCParser();
		
		super.getDataFromServer(context, getThemeListVO, dataCallback);
		
	}
	
	/**
	 * Matches getThemeTCPopularList apart from orderby "new"; both send the same keys to the same
	 * endpoint and parse with BaseThemeTCParser.
	 */
	public void getThemeTCNewList(Context context,String type,String start,String refresh,DataCallback<?> dataCallback){
		RequestVo getThemeListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "tucaoSrc_list");
		maps.put("type", type);
		maps.put("orderby", "new");
		maps.put("start", start);
		maps.put("limit", "15");
		maps.put("refresh", refresh);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getThemeListVO.context = context;
		getThemeListVO.requestUrl= "http://service.example/api/gettucaosrclist.do";
		getThemeListVO.requestDataMap = maps;
		getThemeListVO.jsonParser = new BaseThemeTCParser();
		
		super.getDataFromServer(context, getThemeListVO, dataCallback);
		
	}
	
	/**
	 * Pages through the entries attached to one source image, 15 at a time from start, with the
	 * reply parsed by CommonGetTCSParser.
	 */
	public void getMoreTuCao(Context context,String img_id,String start,boolean isRefresh,DataCallback<?> dataCallback){
		RequestVo getMoreTCVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "moretucao_list");
		// Appending an empty string leaves a String id unchanged, but a null img_id becomes the
		// text "null" instead of a null value.
		maps.put("srcimgid", img_id+"");
		maps.put("limit", "15");
		maps.put("start", start);
		maps.put("refresh", isRefresh+"");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getMoreTCVO.context = context;
		getMoreTCVO.requestUrl= "http://service.example/api/getmoretucaolist.do";
		getMoreTCVO.requestDataMap = maps;
		getMoreTCVO.jsonParser = new CommonGetTCSParser();
		
		super.getDataFromServer(context, getMoreTCVO, dataCallback);
		
	}
	
	/**
	 * Publishes content against the image id tucao_imgid; no paging or refresh keys are sent, and
	 * CommonOPTCParser reads the reply.
	 */
	public void TuCao(Context context, String content,String tucao_imgid,DataCallback<?> dataCallback){
		RequestVo tuCaoVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "publish_tucao");
		maps.put("srcimgid", tucao_imgid);
		maps.put("content", content);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		tuCaoVO.context = context;
		tuCaoVO.requestUrl= "http://service.example/api/publishtucao.do";
		tuCaoVO.requestDataMap = maps;
		tuCaoVO.jsonParser = new CommonOPTCParser();
		
		super.getDataFromServer(context, tuCaoVO, dataCallback);
		
	}
	
	/**
	 * Sends a report for the entry tucao_id, with tucao_text placed under the content key;
	 * ReportParser reads the outcome.
	 */
	public void report_tc(Context context,String tucao_id,String tucao_text,DataCallback<?> dataCallback){
		RequestVo reportTCVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "report");
		maps.put("content", tucao_text);
		maps.put("fxxkcmtid", tucao_id);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		reportTCVO.context = context;
		reportTCVO.requestUrl= "http://service.example/api/report.do";
		reportTCVO.requestDataMap = maps;
		reportTCVO.jsonParser = new ReportParser();
		
		super.getDataFromServer(context, reportTCVO, dataCallback);
	}
	
	/**
	 * Fetches the comments of one entry. It posts to the same URL as getMyCommentList, but the two
	 * requests differ in the action value, the keys sent and the parser used.
	 */
	public void getComment(Context context,String fxxkcmtid,DataCallback<?> dataCallback){
		RequestVo getCommentVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "getList_cmt");
		maps.put("fxxkcmtid", fxxkcmtid);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getCommentVO.context = context;
		getCommentVO.requestUrl= "http://service.example/api/getmynormalcmt.do";
		getCommentVO.requestDataMap = maps;
		getCommentVO.jsonParser = new CommentParser();
		
		super.getDataFromServer(context, getCommentVO, dataCallback);
	}
	
	/**
	 * Sends starNum exactly as given for entry fxxkcmtid; this method does not check that it is a
	 * number or within any range.
	 */
	public void setRating(Context context,String fxxkcmtid,String starNum,DataCallback<?> dataCallback){
		RequestVo setRatingVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "add_starlike");
		maps.put("fxxkcmtid", fxxkcmtid);
		maps.put("starNum", starNum);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		setRatingVO.context = context;
		setRatingVO.requestUrl= "http://service.example/api/starlike.do";
		setRatingVO.requestDataMap = maps;
		setRatingVO.jsonParser = new SetRatingParser();
		
		super.getDataFromServer(context, setRatingVO, dataCallback);
	}
	
	/**
	 * Posts content as a comment on entry fxxkcmtid; SendCommentParser reads the reply.
	 */
	public void SendComment(Context context,String fxxkcmtid,String content,DataCallback<?> dataCallback){
		RequestVo sendCommentVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "publish_normalcmt");
		maps.put("fxxkcmtid", fxxkcmtid);
		maps.put("content", content);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		sendCommentVO.context = context;
		sendCommentVO.requestUrl= "http://service.example/api/publishcmt.do";
		sendCommentVO.requestDataMap = maps;
		sendCommentVO.jsonParser = new SendCommentParser();
		
		super.getDataFromServer(context, sendCommentVO, dataCallback);
	}
	
	/**
	 * Marks fxxkcmtid as a favourite of the current user; only that id and the two user keys are
	 * sent.
	 */
	public void AddFavourite(Context context,String fxxkcmtid,DataCallback<?> dataCallback){
		RequestVo addFavouriteVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "add_favorite");
		maps.put("fxxkcmtid", fxxkcmtid);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		addFavouriteVO.context = context;
		addFavouriteVO.requestUrl= "http://service.example/api/addfavorite.do";
		addFavouriteVO.requestDataMap = maps;
		addFavouriteVO.jsonParser = new AddFavoriteParser();
		
		super.getDataFromServer(context, addFavouriteVO, dataCallback);
	}
	
	/**
	 * Pages the current user's favourites from offset start, with the boolean refresh flag
	 * converted to text as in the home lists; no limit key is sent here.
	 */
	public void getMyFavorite(Context context, String start, boolean isRefresh, DataCallback<?> dataCallback) {
		RequestVo getMyFavoriteVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "my_favorite");
		maps.put("start", start);
		maps.put("refresh", isRefresh+"");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getMyFavoriteVO.context = context;
		getMyFavoriteVO.requestUrl= "http://service.example/api/getmyfavorite.do";
		getMyFavoriteVO.requestDataMap = maps;
		getMyFavoriteVO.jsonParser = new MyFavoriteParser();
		
		super.getDataFromServer(context, getMyFavoriteVO, dataCallback);
	}
	
	/**
	 * Pages the user's own comments with the same keys as getMyFavorite, also without a limit; the
	 * key order in the map does not matter because a HashMap keeps none.
	 */
	public void getMyCommentList(Context context, String start, boolean isRefresh, DataCallback<?> dataCallback) {
		RequestVo getMyCommentListVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "my_cmt");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		maps.put("start", start);
		maps.put("refresh", isRefresh+"");
		getMyCommentListVO.context = context;
		getMyCommentListVO.requestUrl= "http://service.example/api/getmynormalcmt.do";
		getMyCommentListVO.requestDataMap = maps;
		getMyCommentListVO.jsonParser = new MyTCCommentParser();
		
		super.getDataFromServer(context, getMyCommentListVO, dataCallback);
	}
	
	/**
	 * Pages the user's own published entries, again with start and refresh but no limit, parsed by
	 * MyTuCaoParser.
	 */
	public void getMyTuCao(Context context, String start, boolean isRefresh, DataCallback<?> dataCallback) {
		RequestVo getMyTuCaoVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "my_tucao");
		maps.put("start", start);
		maps.put("refresh", isRefresh+"");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		getMyTuCaoVO.context = context;
		getMyTuCaoVO.requestUrl= "http://service.example/api/getmytucao.do";
		getMyTuCaoVO.requestDataMap = maps;
		getMyTuCaoVO.jsonParser = new MyTuCaoParser();
		
		super.getDataFromServer(context, getMyTuCaoVO, dataCallback);
	}
	
	/**
	 * Sends nothing but the stored userid and token under action test_token, so the request
	 * depends only on the saved login values; BaseTestTokenParser reads the reply.
	 */
	public void TestToken(Context context, DataCallback<?> dataCallback) {
		RequestVo testTokenVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "test_token");
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		testTokenVO.context = context;
		testTokenVO.requestUrl= "http://service.example/api/testtoken.do";
		testTokenVO.requestDataMap = maps;
		testTokenVO.jsonParser = new BaseTestTokenParser();
		
		super.getDataFromServer(context, testTokenVO, dataCallback);
	}
	
	/**
	 * The image travels as the String img, exactly as given, in the same map as type and the user
	 * keys, so any encoding it needs happens before this call.
	 */
	public void uploadImg(Context context, String type, String img, DataCallback<?> dataCallback) {
		RequestVo uploadImgVO = new RequestVo();
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("action", "uploadimg");
		maps.put("type", type);
		maps.put("img", img);
		maps.put("userid", UserManager.getUserId(context));
		maps.put("token", UserManager.getUserToken(context));
		uploadImgVO.context = context;
		uploadImgVO.requestUrl= "http://service.example/api/uploadimg.do";
		uploadImgVO.requestDataMap = maps;
		uploadImgVO.jsonParser = new UploadImgParser();
		
		super.getDataFromServer(context, uploadImgVO, dataCallback);
	}
	
}
