/*
 * Wraps the remote service's HTTP endpoints with one method per action. Each method puts its
 * arguments into a HashMap of form fields, usually ending with the caller's session token, and
 * returns the raw response body as a String for the caller to parse. Almost every request goes
 * through the three-argument doPost, which adds the device's current location fields from
 * Application, turns the map into name/value pairs and passes them to the list-based doPost. That
 * method sets the headers, form-encodes the fields in UTF-8 and runs the request. getHttpClient
 * builds a new client for each call, because doGet and doPost shut its connection manager down
 * after one request; failures mostly come back as the string "-1".
 */
package com.jaldadex.android.net;

import android.app.Activity;
import android.content.Context;

import com.jaldadex.android.Application;
import com.jaldadex.db.LoginData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class Lorrorex_Http_service {
  /**
   * Integer codes that readPublic uses to choose GET or POST; they are static final compile-time
   * constants, so they can serve as switch case labels even inside this inner class.
   */
  public class RequestType {
    public static final int GET = 0;
    public static final int POST = 1;
  }
  public static Activity context;

  /**
   * Posts an ad request in which the numeric arguments are turned into decimal strings by
   * concatenation with "", so width 320 is sent as "320"; the reply is returned unparsed.
   */
  public String AdRand(int width, int height, int color, int type,
      int display, String token){
    Map<String, String> params = new HashMap<String, String>();
    params.put("width", "" + width);
    params.put("height", "" + height);
    params.put("color", "");
    params.put("type", "" + type);
    params.put("display", "" + display);
    params.put("token", token);
    return doPost("http://m.service.example/app/services/Ad.ashx/Rand", params,
        getHttpClient());
  }

  /**
   * Looks up an address for a coordinate pair with a GET request that asks for CSV output, then
   * cuts the last CSV field out of the reply.
   */
  public String getAddress(double mLatitude, double mLongitude) {
    Map<String, String> params = new HashMap<String, String>();
    // Both coordinates travel in one query value joined by a comma, so 31.2 and 121.5 become
    // "31.2,121.5".
    params.put("q", mLatitude + "," + mLongitude);
    params.put("output", "csv");
    params.put("sensor", "false");
    String res=doGet("http://maps.google.cn/maps/geo", params,
        getHttpClient());
    // A reply containing the text "maps.google" is treated as having no address and becomes an
    // empty string instead of being parsed.
    if(res.contains("maps.google")){
    	res="";
    }else{
    	// 取CSV结果的最后一个字段并去掉两端引号
    	try {
			// Keeps only the text after the last comma; with no comma lastIndexOf returns -1 and
			// substring(0) keeps the whole reply. For a,b,"xyz" this gives "xyz", and the quote
			// checks below reduce it to xyz.
			int t=res.lastIndexOf(',');
			res=res.substring(t+1);
			if(res.startsWith("\""))
				res=res.substring(1);
			if(res.endsWith("\""))
				res=res.substring(0,res.length()-1);
		} catch (Exception e) {
			// Any failure while cutting the string sets the result to "-1", the same value doPost
			// returns when a request fails.
			res="-1";
		}
    }
    return res;
  }
  /**
   * 删除说说
   * @param id 需要删除的说说Id
   */
  public String delete(int id,String token){
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("id", "" + id);
	    params.put("token", token);
	    return doPost("http://m.service.example/app/services/Content.ashx/Delete", params,
	        getHttpClient());
	  }
  /**
   * 赠送道具
   * @param propid 道具Id
   * @param friends 好友列表
   */
  public String Gift(int propid ,
		      String friends ,
		      String token ){
	    // friends is passed through as one string, so the caller must already have joined several
	    // friend ids into whatever form the service expects.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("propid", "" + propid);
	    params.put("friends", friends);
	    params.put("token", token);
	    return doPost("http://m.service.example/app/services/Account.ashx/Gift", params,
	        getHttpClient());
	}
  
  /**
   * 读取个人说说列表
   * @param lastid 上一条数据的id
   * @param count 条数
   */
  public String readMySelf(int lastid,int count,String token){
	    // Pages by id: lastid is the id of the last item the caller already holds and count limits
	    // how many further items are returned.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("lastid", String.valueOf( lastid));
	    params.put("count", String.valueOf(count));
		params.put("token",token);
	    String result=doPost("http://m.service.example/app/services/feeds.ashx/ReadMyself", params, getHttpClient());
	    return result;
  }
  
  /**
   * 退出群组
   * @param groupid  群组id
   * @param msg 退出留言
   */
  public String SecedeGroup(int groupid ,
		      String msg ,
		      String token){
	   // The msg argument is sent under the field name "message".
	   Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", String.valueOf( groupid));
	    params.put("message", msg);
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Group.ashx/Secede", params, getHttpClient());
	    return result;
 } 
  
  /**
   * 同意进群申请
   * @param groupid 群id
   * @param memberid 申请者id
   */
  public String acceptMember(int groupid,int memberid,String token){
	   // Each id is turned into text by concatenation, so groupid 12 and memberid 5 are sent as
	   // "12" and "5".
	   Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("memberid", ""+ memberid);
	    params.put("token", token);
	    return doPost("http://m.service.example/app/services/Group.ashx/AcceptMember", params, getHttpClient());
  }
  
  /**
   * 拒绝加群申请
   * @param groupid 群id
   * @param memberid 申请者id
   */
  public String rejectMember(int groupid,int memberid,String token,String message){
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("memberid", ""+ memberid);
	    // Concatenating with "" turns a null message into the literal text "null" instead of
	    // leaving the field empty.
	    params.put("message", ""+ message);
	    params.put("token", token);
	    return doPost("http://m.service.example/app/services/Group.ashx/RejectMember", params, getHttpClient());
  }
  
  /**
   * 屏蔽群组邀请
   * @param groupid
   */
  public String BlockInvite(int groupid,String message ,String token)
  {
	  // All three fields go through "" + value, so a null message or token is sent as the text
	  // "null".
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("message", ""+ message);
	    params.put("token", ""+ token);
	   String result= doPost("http://m.service.example/app/services/Group.ashx/BlockInvite", params, getHttpClient());
	   return result;
  }
  
  /**
   * 拒绝群组邀请
   * @param groupid
   */
  public String RejectInvite(int groupid,String message ,String token)
  {
	  // Builds the same fields as BlockInvite and differs only in the endpoint it posts to.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("message", ""+ message);
	    params.put("token", ""+ token);
	   String result= doPost("http://m.service.example/app/services/Group.ashx/RejectInvite", params, getHttpClient());
	   return result;
  }
  public String Reject(int id,String message ,String token)
  {
	  // Sends the member id under "id"; a null message becomes the text "null" through the
	  // concatenation.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("id", ""+ id);
	    params.put("message", ""+ message);
	    params.put("token", ""+ token);
	    return doPost("http://m.service.example/app/services/Members.ashx/Reject", params, getHttpClient());
	   
  }
  
  /**
   * 获取手机短信内容
   * @param id
   */
  public String getSmsMessage(String id ,String token)
  {
	  // The id arrives as a String and is still concatenated with "", so null becomes "null".
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("id", ""+id);
	    params.put("token", token);
	   String result= doPost("http://m.service.example/app/services/Content.ashx/NewForward", params, getHttpClient());
	   return result;
  }
  
  /**
   * 邀请好友入群
   */
  public int inviteFriends(String groupid, String message, String friendids,
			String token){
	    // groupid is a String here, unlike the int group ids elsewhere, and the list of friend ids
	    // is sent under the field name "memberid".
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+groupid);
	    params.put("message", message);
	    params.put("memberid", friendids);
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Group.ashx/Invite", params, getHttpClient());
	   // Integer.parseInt is not guarded, so any non-numeric reply, such as a status text or an
	   // error code that is not a number, throws NumberFormatException to the caller; a failed
	   // request returns "-1", which parses to -1.
	   return Integer.parseInt(result);
  }
  
  /**
   * 关注说说
   * @param id 说说id
   */
  public String getFollow(String id,String token)
  {
	  // The content id is sent exactly as given, with no conversion.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("id", id);
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Content.ashx/Follow", params, getHttpClient());
	   return result;
  }
  
  /**
   * 赠送道具
   * @param stackid
   * @param friends
   */
  public String GiftStack(int stackid,String friends,String token)
  {
	  // Sends an inventory stack id rather than a prop id; friends is passed through as one
	  // pre-joined string.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("stackid", ""+stackid);
	    params.put("friends", friends);
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Account.ashx/GiftStack", params, getHttpClient());
  }
  
  /**
   * 删除好友
   */
  public String RemoveFriend(int id,String token){
	    // Posts the friend's id and the token; the reply text comes back unchanged.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("id", ""+ id);
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Members.ashx/RemoveFriend", params, getHttpClient());
  }
  
  /**
   * 踢除成员
   * @param groupid
   * @param memberid
   */
  public String RemoveMember(int groupid,int memberid,String token)
  {
	  // Removes a member from a group by posting both ids and the token.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("memberid", ""+ memberid);
	    params.put("token", token);
	   return  doPost("http://m.service.example/app/services/Group.ashx/Remove", params, getHttpClient());
  }
  
  /**
   * 同意进群
   * @param groupid
   */
  public String AcceptInvite(int groupid,String token)
  {
	  // Only the group id and token are needed because the pending invitation is tied to the
	  // token's user on the service side.
	  Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Group.ashx/AcceptInvite", params, getHttpClient());
  }
  
  /**
   * 取消关注
   * @param id
   */
  public String CancelFollow(int id,String token)
  {
	  // The reply is returned as is; a failed request yields "-1".
	  Map<String, String> params = new HashMap<String, String>();
	  params.put("id", ""+id);
	  params.put("token", token);
	  String recode=doPost("http://m.service.example/app/services/Content.ashx/CancelFollow", params, getHttpClient());
	  return recode;
  }
  
  
  /**
   * 加入群组
   * @param groupid 群组ID
   * @param message 申请加入群组的理由
   */
  public String addGroup(int groupid,String message,String token){
	    // A null message is sent as the text "null" because of the "" concatenation.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+groupid);
	    params.put("message", ""+message);
	    params.put("token", token);
	    String temp=doPost("http://m.service.example/app/services/Group.ashx/Request", params, getHttpClient());
	   return temp;
  }
  
  /**
   * 群降级
   * @param groupid 群组id
   * @param memberid 成员id
   * @param token 令牌
   */
  public String Demote(int groupid,int memberid,String token){
	    // Posts the group and member ids so the member's role can be lowered.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+groupid);
	    params.put("memberid", ""+memberid);
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Group.ashx/Demote", params, getHttpClient());
  }
  
  /**
   * 群升级
   * @param groupid 群id
   * @param memberid 成员ID
   * @param token 令牌
   */
  public String Promote(int groupid,int memberid,String token){
	    // Same fields as Demote, posted to the promote endpoint.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", ""+ groupid);
	    params.put("memberid", ""+ memberid);
	    params.put("token", token);
	   return  doPost("http://m.service.example/app/services/Group.ashx/Promote", params, getHttpClient());
  }
  
  /**
   * 获取群组的成员
   * @param groupid 群组id
   */
  public String getGroup_Members(int groupid,String token){
	    // Uses String.valueOf rather than concatenation; for an int both give the same text.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", String.valueOf(groupid));
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Group.ashx/Members", params, getHttpClient());
	    return result;
  }
  
  /**
   * 积分商城购买
   * @param propid
   * @param count
   */
  public String PurchaseViaPoints(int propid,int count,String token){
	    // count is the quantity to buy, sent as a decimal string together with the prop id.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("propid", String.valueOf(propid));
	    params.put("count", String.valueOf(count));
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Account.ashx/PurchaseViaPoints", params, getHttpClient());
	   return result;
  }
  
  /**
   * 获取报豆记录
   * @param lastId 上一条数据Id
   * @param count 拉取条数
   */
  public String PointsLog(int lastId,int count,String token){
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("lastId", String.valueOf(lastId));
	    params.put("count", String.valueOf(count));
	    params.put("token", token);
	   String result=doPost("http://m.service.example/app/services/Account.ashx/PointsLog", params, getHttpClient());
	   return result;
  }
  
  /**
   * 使用道具
   * @param stackid 
   */
  public String UseStack(int stackid,String token){
	    // Posts to the UseStack2 endpoint with the stack id and token.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("stackid", String.valueOf(stackid));
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Account.ashx/UseStack2", params, getHttpClient());
  }
  
  /**
   * 背包物品
   * @param lastId 上一条数据Id
   * @param count 拉取条数
   */
  public String Inventories(int lastId,int count,String token){
	    // Pages the inventory list by lastId and count.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("lastId", String.valueOf(lastId));
	    params.put("count", String.valueOf(count));
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Account.ashx/Inventories", params, getHttpClient());
  }
  
  /**
   * 获取报豆道具
   * @param lastId
   * @param count
   */
  public String TidyStacks(int lastId,int count,String token){
	    // Pages with lastId and count like Inventories, but posts to the TidyStacks endpoint.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("lastId", String.valueOf(lastId));
	    params.put("count", String.valueOf(count));
	    params.put("token", token);
	   return doPost("http://m.service.example/app/services/Account.ashx/TidyStacks", params, getHttpClient());
  }
  /**修改高级设置
   * 
   */
  public boolean setSoftSetting(String token,String valid,String messagesetting,String notifycations){
	    // verificationQuestion and verificationAnswer are always put with null values, whatever
	    // the caller passes.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("identityVerification", valid);
	    params.put("messageAllow", messagesetting);
	    params.put("token", token);
	    params.put("verificationQuestion", null);
	    params.put("verificationAnswer", null);
	    params.put("notifications", notifycations);
	    String tmp=doPost("http://m.service.example/app/services/Account.ashx/UpdatePreference", params, getHttpClient());
	    // Boolean.parseBoolean gives true only for "true" in any letter case, so a failed request
	    // ("-1") or any other reply gives false.
	    return Boolean.parseBoolean(tmp);
  }
  
  /**
   * 获取高级设置
   */
  public String getPreferences(Context context){
	  
	  Map<String,String> params=new HashMap<String,String>();
	  // The token is read through LoginData.Lorrorex.readToken with the given context instead of
	  // being taken as an argument.
	  params.put("token",LoginData.Lorrorex.readToken(context));
	  return doPost("http://m.service.example/app/services/Account.ashx/Preference",params, getHttpClient());
  }
  /**
   * 发送聊天消息
   * @param caption 消息正文
   * @param description 备注
   * @param file Base64图片内容
   * @param to 发送给好友ID
   * @param token 令牌
   */
  public  String send(String caption,String description,String file,int to,String token){
	  // file carries image content as Base64 text, so a large image makes a large form body.
	  Map<String,String> params = new HashMap<String,String>();
	  params.put("caption", caption);
	  params.put("description", description);
	  params.put("file", file);
	  params.put("to", String.valueOf(to));
	  params.put("token", token);
	  return doPost("http://m.service.example/app/services/Chat.ashx/Send", params, getHttpClient());
  }
  
  /**
   * 登录
   * @param name 用户名
   * @param password 密码
   */
  public  String Login(String name,String password,String token)  
  {
	  // The account name goes in the "emailOrMobile" field; the password is form-encoded together
	  // with the other fields.
	  Map<String,String> params = new HashMap<String,String>();
	  params.put("emailOrMobile", name);
	  params.put("password", password);
	  params.put("token", token);
	  return doPost("http://m.service.example/app/services/Account.ashx/Login", params, getHttpClient());
  }
  
  public String Login(Map<String,String> map)
  {
	  // Sends the caller's map as is, but doPost adds the location fields to that same map, so the
	  // caller sees those extra entries afterwards.
	  return doPost("http://m.service.example/app/services/Account.ashx/Login", map, getHttpClient());
  }
  /**
   * Shared by Space and Profile. The three-argument doPost puts the Application location values
   * after these puts, so location, x, y, z, speed and accuracy set here are replaced by those
   * values; only url and token keep their effect.
   */
  public String doBase(String url,String token, double y, double x, double z,
      double speed, double accuracy,String location)
  {
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("token", token);
	    params.put("y", String.valueOf(y));
	    params.put("x", String.valueOf(x));
	    params.put("z", String.valueOf(z));
	    params.put("speed", String.valueOf(speed));
	    params.put("accuracy", String.valueOf(accuracy));
	    params.put("location", location);
	    String strResult = doPost(url, params,getHttpClient());
	    return strResult;
  }
  /***
   * 显示签到结果
   * @return -1:未知错误
   */
  public  int Signin(String token)
  {  
	    // Sends only the token; doPost then adds the location fields.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("token", token);
	    // -1 is the result both when the reply cannot be parsed as an integer and when the request
	    // itself failed, since doPost then returns "-1".
	    int i=-1;
	    try{
	    	i=Integer.parseInt(doPost("http://m.service.example/app/services/Account.ashx/Signin", params, getHttpClient()));
	    }catch(Exception e){
	    }
	    return i;
  }
  
  public String SigninAll(int device,int os,String osVersion,int appId,int appVersion,String token,String x,String y,String h,String speed,String accuracy,String location)
  {
	  // Sends device and app identification as decimal strings, with h sent under the field name
	  // "z".
	  HashMap<String, String> params = new HashMap<String, String>();
	  params.put("device", String.valueOf(device));
	  params.put("os", String.valueOf(os));
	  params.put("osVersion", osVersion);
	  params.put("appId", String.valueOf(appId));
	  params.put("appVersion", String.valueOf(appVersion));
	  params.put("token",token);
	  params.put("x",x);
	  params.put("y",y);
	  params.put("z",h);
	  params.put("speed",speed);
	  params.put("accuracy",accuracy);
	  // As in doBase, the location, x, y, z, speed and accuracy values put here are replaced by
	  // the Application values that doPost adds afterwards.
	  params.put("location",location);

	   // Starts at "-1" so that the result matches doPost's own failure value.
	   String result="-1";
	   try{
		   result=doPost("http://m.service.example/app/services/Account.ashx/Signin",params,getHttpClient());
	   }catch (Exception e) {
			e.printStackTrace();
	   }
	   return result;
  }
  
  /***
   * 查找周围的人
   * x Latitude 纬度 y Longitude 经度 z Height 高度 speed Speed 速度 accuracy Acc 准确度
   * location address
   */
  public String getNear(double x,double y,double z,float speed,float accuracy,double distance,String lastUpdate,int count,String token,String location){
    // Uses the four-argument doPost with addlocation false, so the coordinates, speed, accuracy
    // and location passed in are the ones sent, not the Application values.
    Map<String,String> params = new HashMap<String,String>();
    params.put("x", String.valueOf(x));
    params.put("y", String.valueOf(y));
    params.put("distance", String.valueOf(distance));
    params.put("lastUpdate", lastUpdate);
    params.put("count", String.valueOf(count));
    params.put("token", token);
    params.put("location", location);
	// These puts replace the earlier x and y entries with identical text, since ""+x and
	// String.valueOf(x) give the same string for a double; a float speed of 1.5f becomes "1.5".
	params.put("x",""+x);
	params.put("y",""+y);
	params.put("z",""+z);
	params.put("speed",""+speed);
	params.put("accuracy",""+accuracy);

    String result= doPost("http://m.service.example/app/services/Members.ashx/Nearby", params,getHttpClient(),false);
    return result;
  }
 
  public String UpdateProfile(String nickname,int gender,long birthday,String living,String description)//修改个人资料
  {
	    // Sends no token field; birthday, a long, is sent as its decimal string.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("nickname", nickname);
	    params.put("gender", String.valueOf( gender));
	    params.put("birthday",  String.valueOf(birthday));
	    params.put("living", living);
	    params.put("description",  description);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx?op=UpdateProfile", params, getHttpClient());
	    return strResult;
  }
  public String  Register(String nickname,String emailOrMobile,String password,String token)//注册
  {
	    // Sends the nickname, account name, password and token; the reply text is returned
	    // unchanged.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("nickname", nickname);
	    params.put("emailOrMobile", emailOrMobile);
	    params.put("password", password);
	    params.put("token", token);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx/Register", params, getHttpClient());
	    return strResult;
  }
  public String  Register2(String emailOrMobile,String password,String token)//修改通行证
  {
	    // The new email or mobile is sent under the field name "passport".
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("passport", emailOrMobile);
	    params.put("password", password);
	    params.put("token", token);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx/ModifyPassport", params, getHttpClient());
	    return strResult;
  }
 public String ModifyPassword(String oldpas,String password,String token) //更改密码
  {
	    // Sends the old password as "old" next to the new one.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("old",oldpas);
	    params.put("password", password);
	    params.put("token", token);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx/ChangePassword", params, getHttpClient());
	    return strResult;
  
  }
  public String ModifyPersonInfo(String nickname,String gender,String birthday,String living,String description,String token)
  {
	  // Every profile value is already a String, so the fields are sent without conversion.
	  Map<String, String> params = new HashMap<String, String>();
	  params.put("nickname",nickname);
	  params.put("gender",gender);
	  params.put("birthday",birthday);
	  params.put("living",living);
	  params.put("description",description);
	  params.put("token",token);
	  String strResult = doPost("http://m.service.example/app/services/Account.ashx/UpdateProfile",params,getHttpClient());
	  return strResult;
	    
  }
  public String changeMyInfo(String token)
  {
	    // Fetches the profile of the token's user; nothing is changed on the service side by this
	    // request.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("token", token);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx/Profile", params, getHttpClient());
	    return strResult;
  }
  
  /**
   * 更换头像
   * @param image 修改头像base64
   * @param token 用户token
   */
  public String ChangeImage(String image,String token)
  {
	    // image is Base64 text sent in the "avatar" field.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("avatar", image);
	    params.put("token", token);
	    String strResult = doPost("http://m.service.example/app/services/Account.ashx/ChangeAvatar",params,getHttpClient());
	    return strResult;
  }
  public String  getAllMember(int type,int count) 
  {
	   // Sends no token field; it posts to the same endpoint as Topten.
	   Map<String, String> params = new HashMap<String, String>();
	    params.put("type", String.valueOf(type));
	    params.put("count", String.valueOf(count));
	    String strResult = doPost("http://m.service.example/app/services/Members.ashx/Topten", params,getHttpClient());
	    return strResult;
  }
 public int  RequestFriend(int id,String message,String token)  //添加好友
 {
		   // Integer.parseInt on the reply is not guarded: a non-numeric reply throws
		   // NumberFormatException, while a failed request ("-1") parses to -1.
		   Map<String, String> params = new HashMap<String, String>();
		    params.put("id",  String.valueOf(id));
		    params.put("message",message);
		    params.put("token",token);
		    String code =doPost("http://m.service.example/app/services/Members.ashx/RequestFriend",params,getHttpClient());
		    return Integer.parseInt(code);
 } 
 public String deleteNotifi(int ids,String token)
 {
	 Map<String, String > params=new HashMap <String, String>();
	 // A single int id is sent in the field named "ids".
	 params.put("ids", String.valueOf(ids));
	 params.put("token", token);
	 String res =doPost("http://m.service.example/app/services/Chat.ashx/DeleteNotifications",params,getHttpClient());
	 return res;
 }
 public String getNot(String token)
 {   
    // Sends only the token to fetch notifications.
    Map<String, String> params = new HashMap<String, String>();
	params.put("token",token);
	return doPost("http://m.service.example/app/services/Chat.ashx/Notifications", params,getHttpClient());
 }
  public String  ReceiveNew(int lastid,int count,String token)
  {//接收新的
	    // Pages new messages by lastid and count.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("lastid", String.valueOf(lastid));
	    params.put("count", String.valueOf(count));
	    params.put("token", token);
	    return doPost("http://m.service.example/app/services/Chat.ashx/ReceiveNew",params,getHttpClient());
  }
  public boolean accept(int id,String token)//接受好友
  {
			   // Accepts a friend request and returns true only when the reply is "true" in any
			   // letter case.
			   Map<String, String> params = new HashMap<String, String>();
			    params.put("id",String.valueOf(id));
			    params.put("token",token );
			    String re=doPost("http://m.service.example/app/services/Members.ashx/Accept",params,getHttpClient());
			    // Boolean.parseBoolean returns false for null or any other text, including "-1".
			    boolean tt=false;
			    try {
				      tt=Boolean.parseBoolean(re);
				}catch (Exception e) {
					e.printStackTrace();
					tt =false;
				}
			    return tt;  
  } 
  public String   checkGroupName(String groupname)//检查圈子名称是否存在
  {
	    // Sends only the name, with no token.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("name", groupname);
	    String strResult = doPost("http://m.service.example/app/services/Group.ashx/IsNameAvailable", params,getHttpClient());
	    return strResult;
  }
  public String   createGroup(String groupname,String description,String category,String identity,String visit,String invites,String icon,String token)//创建圈子
  {
		  // Group settings arrive as Strings and are sent unchanged, except "category", which is
		  // always sent as "0".
		  Map<String, String> params = new HashMap<String, String>();
		  params.put("name", groupname);
		  params.put("description", description);
		  params.put("category", "0");
		  params.put("identity", identity);
		  params.put("visit",visit);
		  params.put("invites", invites);
		  params.put("icon", icon);
		  params.put("token",token);
		  return doPost("http://m.service.example/app/services/Group.ashx/Create",params,getHttpClient());
  }
  public  String    allGroup(String keyword,int Category,int StartIndex,int count,String token)//全部群组
  {
	  // Pages the search results by startIndex rather than by a last id.
	  Map<String, String> params = new HashMap<String, String>();
		  params.put("keyword", keyword);
		  params.put("category", String.valueOf(Category));
		  params.put("startIndex", String.valueOf(StartIndex));
		  params.put("count", String.valueOf(count));
		  params.put("token",token); 
		  return doPost("http://m.service.example/app/services/Group.ashx/Search",params,getHttpClient());
	 
  }
  public String getGroupInfo(String groupid,String token)//根据id获取群组详细信息
  {
	    // Takes the group id as a String; groupInfo posts to the same endpoint with an int id.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("groupid", groupid);
	    params.put("token", token);
	    String result=doPost("http://m.service.example/app/services/Group.ashx/Profile", params, getHttpClient());
	    return result;
  }
  
  public String myGroup(String token){//得到我的群组
	  // Sends only the token.
	  Map<String, String> params = new HashMap<String, String>();
	  params.put("token", token);
	 String result= doPost("http://m.service.example/app/services/Group.ashx/MyGroups",params,getHttpClient());
	 return result;
 
  }
  public String groupInfo(int id,String token) {//根据群组id得到群组详细信息
	  // Same request as getGroupInfo, with the int id turned into text by String.valueOf.
	  Map<String, String> params=new HashMap<String, String>();
	  params.put("groupid", String.valueOf(id));
	  params.put("token", token);
	  String temp=doPost("http://m.service.example/app/services/Group.ashx/Profile", params, getHttpClient());
	  return temp;
	  
  }

  public String changegroupInfo(int id, String name, String description,
		      int category, int identity, int visit, String image, String token)//修改群组资料
		  {
		    // The image argument is sent in the "icon" field, and the int settings are sent as
		    // decimal strings.
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("groupid",  String.valueOf(id));
		    params.put("name", name);
		    params.put("description", description);
		    params.put("category",  String.valueOf(category));
		    params.put("identity",  String.valueOf(identity));
		    params.put("visit",  String.valueOf(visit));
		    params.put("icon", image);
		    params.put("token", token);
		    return doPost("http://m.service.example/app/services/Group.ashx/Edit", params, getHttpClient());
		  }

public String killGroup(int id, String message, String kill_group_token)//解散群组
{
	   // The token argument is sent in the ordinary "token" field.
	   Map<String, String> params=new  HashMap<String,String>();
	   params.put("groupid",  String.valueOf(id));
	   params.put("message", message);
	   params.put("token", kill_group_token);
	   String result=doPost("http://m.service.example/app/services/Group.ashx/Dismiss", params, getHttpClient());
	   return result;
}
public String SearchGroup(int id, String message, String kill_group_token)
{
    // Posts a group id and message to the search endpoint, unlike allGroup, which sends keyword,
    // category and paging fields there.
    Map<String, String> params=new  HashMap<String,String>();
    params.put("groupid",  String.valueOf(id));
    params.put("message", message);
    params.put("token", kill_group_token);
	 
	return doPost("http://m.service.example/app/services/Group.ashx/Search", params, getHttpClient());
}


public String FriendInfo(int id, String token) //获取好友详细信息
{
	// Posts to the same endpoint as visit with the same fields.
	Map<String, String> params=new HashMap<String, String>();
	params.put("id",  String.valueOf(id));
	params.put("token", token);
		return doPost("http://m.service.example/app/services/Members.ashx/Visit", params, getHttpClient());
	 
	 
}

public String  PropsScore(int category ,int startIndext,int count,String token)//积分商城菜单
{
	// Pages the shop items by startIndex and count within one category.
	Map<String, String>  params=new HashMap<String,String>();
	params.put("category",  String.valueOf(category));
	params.put("startIndex",  String.valueOf(startIndext));
	params.put("count",  String.valueOf(count));
	params.put("token",token);
	return doPost("http://m.service.example/app/services/Account.ashx/PropShop", params, getHttpClient());
	 
}

/**
 * 发送群消息
 * @param caption 消息正文
 * @param description 备注
 * @param file Base64图片内容
 * @param groupid 群组ID
 * @param token 用户token
 */
public  String sendToGroup(String caption,String description,String file,int groupid,String token){
	 // Same fields as send, except that the target is sent as "groupid" instead of "to".
	 Map<String,String> params = new HashMap<String,String>();
	  params.put("caption", caption);
	  params.put("description", description);
	  params.put("file", file);
	  params.put("groupid", ""+groupid);
	  params.put("token", token);
	return doPost("http://m.service.example/app/services/Chat.ashx/SendToGroup", params, getHttpClient());
} 
public String getAlbums(int startIndex,int count,String token){
	// Pages the albums of the token's user by startIndex.
	Map<String,String> params=new HashMap<String,String>();
	params.put("startIndex", String.valueOf(startIndex));
	params.put("count", String.valueOf(count));
	params.put("token",token);
	return doPost("http://m.service.example/app/services/Account.ashx/Albums", params, getHttpClient());
	
}
public String getMemberAlbums(int id,int startIndex,int count,String token){
	// Pages another member's photos, whose id is given, by startIndex.
	Map<String,String> params=new HashMap<String,String>();
	params.put("id", String.valueOf(id));
	params.put("startIndex", String.valueOf(startIndex));
	params.put("count", String.valueOf(count));
	params.put("token",token);
	return doPost("http://m.service.example/app/services/Members.ashx/Photos", params, getHttpClient());
}
public String getMemberBadges(int id){
	// Sends only the member id, with no token.
	Map<String,String> params=new HashMap<String,String>();
	params.put("id", String.valueOf(id));
	return doPost("http://m.service.example/app/services/Members.ashx/Badges", params, getHttpClient());
}
public String Cruch(int id,String token)
{
	 // Posts the member id and token to the Crush endpoint.
	 Map<String,String > params = new HashMap<String,String>();
	 params.put("id", id + "");
	 params.put("token",token);
	 return doPost("http://m.service.example/app/services/Members.ashx/Crush", params, getHttpClient());
}
public String CancelCruch(int id ,String token)
{
	// Reverses Cruch with the same fields on the CancelCrush endpoint.
	Map<String, String > params = new HashMap<String ,String >();
	params.put("id", id +"");
	params.put("token" ,token);
	return doPost("http://m.service.example/app/services/Members.ashx/CancelCrush", params, getHttpClient());
}
public String  Forward(int  id,int to ,String token)
{
	// token + "" sends a null token as the text "null".
	Map<String ,String> params = new HashMap<String , String>();
	params.put("id", id  +"");
	params.put("to", to  +"");
	params.put("token", token +"");
	return doPost("http://m.service.example/app/services/Content.ashx/Forward",params,getHttpClient());
}
public String CancelBlock(int id ,String token){
	// Same id and token fields as block, posted to CancelBlock.
	Map<String,String> params = new HashMap<String,String>();
	params.put("id", id  +"");
	params.put("token",token +"");
	return doPost("http://m.service.example/app/services/Members.ashx/CancelBlock", params, getHttpClient());
}


public String visit(int id ,String token) {
	// Posts the member id and token to the Visit endpoint.
	Map<String, String> params = new HashMap<String, String>();
	 params.put("id", id  +"");
	 params.put("token",token);
	 return doPost("http://m.service.example/app/services/Members.ashx/Visit", params, getHttpClient());
}
public String Space(String token, double y, double x, double z,
    double speed, double accuracy,String location)//空间    个人信息
{
	  // Delegates to doBase, so the location arguments end up replaced by the Application values.
	  return doBase("http://m.service.example/app/services/Account.ashx/Space",
	        token, y, x, z, speed, accuracy,location);
	  
}
public String  Profile(String token, double y, double x, double z, double speed,//个人信息
    double accuracy,String location)
{
	  // Same delegation as Space, to the Profile endpoint.
	  return doBase("http://m.service.example/app/services/Account.ashx/Profile",
		        token, y, x, z, speed, accuracy,location);
	  
	  
}


public String Topten(int type,int count,String token){
		    // Sends the list type and count with the token.
		    Map<String, String> params = new HashMap<String, String>();
		    params.put("type", String.valueOf(type));
		    params.put("count", String.valueOf(count));
		    params.put("token", token);
		   String result=doPost("http://m.service.example/app/services/Members.ashx/Topten", params, getHttpClient());
		   return result;
	  } 


/**
 * 查找成员
 * @param keyword
 * @param critera
 * @param count
 */
public String find(String keyword ,int  critera ,
int count ,String token){
	// The search mode is sent under the field name "critera", spelled as in the parameter.
	Map<String, String> params=new HashMap<String,String>();
	params.put("keyword", keyword);
	params.put("critera", String.valueOf(critera));
	params.put("count", String.valueOf(count));
	params.put("token",token);
	return doPost("http://m.service.example/app/services/Members.ashx/Find", params, getHttpClient());
}

public int Review( int id,int replyid ,String content ,String media,boolean whisper, String token)//评论说说
{
	Map<String, String> params=new HashMap<String,String>();
	params.put("id", String.valueOf(id));
	params.put("replyid", String.valueOf(replyid));
	params.put("content", content );
	params.put("media", media);
	// whisper is sent as "true" or "false".
	params.put("whisper", String.valueOf(whisper));
	params.put("token",token);
	// Returns -1 when the reply is not an integer, including when the request failed.
	int i=-1;
	try{
		i=Integer.parseInt(doPost("http://m.service.example/app/services/Content.ashx/Review", params, getHttpClient()));
	}catch(Exception e){
		
	}
	return i;
}
public String Friend(int version, String token)
{
	// version is sent as a decimal string together with the token.
	Map<String ,String>   params =new HashMap<String , String>();
	params.put("version", "" + version);
	params.put("token", token);
	return  doPost("http://m.service.example/app/services/Chat.ashx/Friends", params, getHttpClient());
	
}

public String ReadFollowdItems(int lastid, int count,String token) 
{
	  Map<String, String> params = new HashMap<String, String>();
	 params.put("lastid", String.valueOf(lastid));
	 params.put("count", String.valueOf(count));
	 // String.valueOf(token) sends a null token as the text "null".
	 params.put("token", String.valueOf(token));
	 return doPost("http://m.service.example/app/services/Feeds.ashx/ReadFollowdItems", params,getHttpClient());
}

public String getReviews(int id, int startIntdex, int count,String token)//获取单条说说的评论回复
{
    // The paging field name is "startIntdex", spelled as here.
    Map<String, String> params=new HashMap<String, String>();
    params.put("id", String.valueOf(id));
    params.put("startIntdex",String.valueOf(startIntdex));
    params.put("count", String.valueOf(count));
    params.put("token", token);
    return doPost("http://m.service.example/app/services/Content.ashx/GetReviews", params, getHttpClient());
}
public String block(int id ,String token)
{
	Map<String, String> params=new HashMap<String ,String>();
	params.put("id", id  + "");
	// token + "" sends a null token as "null".
	params.put("token", token + "");
	return doPost("http://m.service.example/app/services/Members.ashx/Block", params, getHttpClient());
}
public String getPageReviews(int id,int startIntdex,int count,String token)
{//获取评论分页
	// Pages reviews with startIntdex and count, like getReviews.
	Map<String,String> params=new HashMap<String ,String>();
	params.put("id", String.valueOf(id));
    params.put("startIntdex",String.valueOf(startIntdex));
    params.put("count", String.valueOf(count));
    params.put("token", token);
	return  doPost(" http://192.168.1.111/ta.json/Content.ashx/GetPagedReviews",params,getHttpClient());

}
//再一次获取评论回复
public String getReviews1(int id, int lastId, int count,String token){
	// Posts to the same endpoint as getReviews but pages by lastId instead of startIntdex.
	Map<String, String> params=new HashMap<String, String>();
    params.put("id", id + "");
    params.put("lastId",lastId + "");
    params.put("count",count + "");
    params.put("token", token);
   String reslString= doPost("http://m.service.example/app/services/Content.ashx/GetReviews", params, getHttpClient());
   return reslString;
}

public String  ReadFriends(int lastid, int count,String token) 
{//根据lastid读取好友动态
    // Pages friends' updates by the id of the last item already shown.
    Map<String, String> params = new HashMap<String, String>();
	params.put("lastid", String.valueOf(lastid));
	params.put("count", String.valueOf(count));
	params.put("token", String.valueOf(token));
	return doPost("http://m.service.example/app/services/Feeds.ashx/ReadFriends",params,getHttpClient());
}

public String getMyRecords(int lastid, int count,String token)//我的记录
{
	// Pages the token user's records by lastid and count.
	Map<String, String> params=new HashMap<String, String>();
    params.put("lastid",String.valueOf(lastid));
    params.put("count", String.valueOf(count));
    params.put("token",String.valueOf(token));
    return doPost("http://m.service.example/app/services/Account.ashx/Records", params, getHttpClient());
}
public String  getMemberFree(int id, int lastId,int count,String token) 
{//获取成员动态
	// Pages one member's updates, the member given by id, by lastId.
	Map<String, String> params = new HashMap<String, String>();
    params.put("id",String.valueOf(id));
    params.put("lastId", String.valueOf(lastId));
    params.put("count", String.valueOf(count));
    params.put("token", token);
	return doPost("http://m.service.example/app/services/Members.ashx/Feeds", params, getHttpClient());
}

public String read(int id,String token) //阅读说说
{
	// Posts the id of the item being read along with the token.
	Map<String, String> params = new HashMap<String, String>();
    params.put("id",  id+"");
    params.put("token", token);
    String result=doPost("http://m.service.example/app/services/Content.ashx/Read", params, getHttpClient());
    return result;
}

/**
 * 获取用户相册id
 * @param id 用户id
 * @param startId
 * @param count
 */
public String getPhotoIds(int id,int startId,int count,String token){
	 // startId is sent under the field name "startIndex".
	 Map<String, String> params = new HashMap<String, String>();
	    params.put("id", String.valueOf(id));
	    params.put("startIndex", "" +startId);
	    params.put("count", "" +count);
	    params.put("token",token);
	    return doPost("http://m.service.example/app/services/Members.ashx/PhotoIds", params, getHttpClient());
}


public String readPublic(int start, int count ,int requestType)
{
  // Stays null when requestType matches neither GET nor POST, since the switch has no default.
  String result =null;
  // Sends no token; only the paging fields are sent, plus the location fields when the POST path
  // is taken.
  Map<String,String > map = new HashMap<String , String>();
  map.put("lastid",  String.valueOf(start));
  map.put("count", String.valueOf(count));
	  switch (requestType) {
	  case RequestType.GET:
		  result= doGet("http://m.service.example/app/services/Feeds.ashx/ReadPublic", map, getHttpClient());
		  break;
	  case RequestType.POST:
		  result=doPost("http://m.service.example/app/services/Feeds.ashx/ReadPublic", map, getHttpClient());
		  break;
	}
  return result;
}
/**
 * 生成说说
 * @param caption 文本
 * @param description 备注
 * @param file base64图片
 * @param to 发送对象Id
 */
public String Generate(String caption ,String description ,String file,int to ,String token)
{
	// Builds the same fields as send and posts them to the Generate endpoint.
	Map<String, String> map = new HashMap<String, String>();
	map.put("caption",caption);
	map.put("description", description);
	map.put("file", file);
	map.put("to", String.valueOf(to));
	map.put("token",  token);
	return doPost("http://m.service.example/app/services/Content.ashx/Generate",map,getHttpClient());
}

/**
 * Builds a query string from a raw Map and runs a GET request. Unlike doPost, it returns an error
 * description instead of "-1" when the request fails.
 */
public String  doGet(String url, Map params, HttpClient httpClient) {
	String paramStr = "";
	String strResult;
	// Puts the language code into the caller's map as well, so it is sent as a query parameter in
	// addition to the header below.
	params.put("Accept-Language",Locale.getDefault().getLanguage());
	for (Iterator iter = params.entrySet().iterator(); iter
			.hasNext();) {
		Map.Entry entry = (Map.Entry) iter.next();
		Object key = entry.getKey();
		Object val = entry.getValue();
		// Each entry adds "&key=value"; for {count=10, lastid=0} this gives "&count=10&lastid=0",
		// in HashMap iteration order.
		paramStr = paramStr + "&" + key + "=" + val;
	}	
	if (!paramStr.equals("")) {
		// Replaces only the first "&" with "?", so the example becomes "?count=10&lastid=0" after
		// the url.
		paramStr = paramStr.replaceFirst("&", "?");
		url = url + paramStr;
	}
	HttpGet httpRequest = new HttpGet(url);
	httpRequest.addHeader("Accept-Language",Locale.getDefault().getLanguage());
	try {
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			strResult = EntityUtils.toString(httpResponse
					.getEntity());			
		} else {
			// A status other than 200 is returned as text, for example "Error Response: HTTP/1.1
			// 404 Not Found".
			strResult = new StringBuilder("Error Response: ").append(
					httpResponse.getStatusLine().toString()).toString();
		}
	} catch (ClientProtocolException e) {
		// On an exception the result is the exception message instead of "-1".
		strResult = e.getMessage().toString();
		e.printStackTrace();
	} catch (IOException e) {
		strResult = e.getMessage().toString();
		e.printStackTrace();
	} catch (Exception e) {
		strResult = e.getMessage().toString();
		e.printStackTrace();
	}
	// Shuts the client down after its single request, so each call site passes a new client from
	// getHttpClient().
	httpClient.getConnectionManager().shutdown();
	
	return strResult;
}

  /**
   * With addlocation false the map is sent without the Application location fields; with true it
   * adds the same six fields as the three-argument overload.
   */
  public String doPost(String url, Map<String, String> params, HttpClient httpClient,boolean addlocation) {
	  if(addlocation)
	  {
		  params.put("location",Application.location);
		  params.put("x",""+Application.x);
		  params.put("y",""+Application.y);
		  params.put("z",""+Application.z);
		  params.put("speed",""+Application.speed);
		  params.put("accuracy",""+Application.accuracy);
	  }
		
	  // Copies each map entry into a BasicNameValuePair in the map's iteration order.
	  List<NameValuePair> paValuePairs = new ArrayList<NameValuePair>();
	  Set<Map.Entry<String, String>> set = params.entrySet();
	  for (Map.Entry<String, String> e : set) {
	      paValuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
	    }
	    
	// Stays "-1" if the list-based doPost throws; that method also returns "-1" for unexpected
	// statuses.
	String s = "-1";
	try {
		s = doPost(url, paValuePairs, httpClient);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return s;
  }
/**
 * Always adds location, x, y, z, speed and accuracy from Application to the caller's map. Keys the
 * caller set with those names are overwritten, and the caller's map keeps the added entries.
 */
public String doPost(String url, Map<String, String> params, HttpClient httpClient) {
	// 附带当前位置信息
	params.put("location",Application.location);
	params.put("x",""+Application.x);
	params.put("y",""+Application.y);
	params.put("z",""+Application.z);
	params.put("speed",""+Application.speed);
	params.put("accuracy",""+Application.accuracy);
	  List<NameValuePair> paValuePairs = new ArrayList<NameValuePair>();
	  Set<Map.Entry<String, String>> set = params.entrySet();
	  for (Map.Entry<String, String> e : set) {
	      paValuePairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
	    }
	    
	String s = "-1";
	try {
		s = doPost(url, paValuePairs, httpClient);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return s;
}
	/**
	 *朋友信息
	 */

	public String friend2(int version, String token) {
		// Requests Friends2 through an op query parameter in the url rather than a path segment.
		Map<String, String> params =new HashMap<String, String>();
		params.put("version",String.valueOf(version));
		params.put("token",token);
		return doPost("http://m.service.example/app/services/Chat.ashx?op=Friends2", params, getHttpClient());
	}
	
  public String doPost(String url, List<NameValuePair> params,
      HttpClient httpClient) {
    // Sends the request with the client's language as Accept-Language, taken from
    // Locale.getDefault().getLanguage(), for example "en", and with Application.App_Version as
    // App-Version.
    HttpPost httpRequest = new HttpPost(url);
    httpRequest.addHeader("Accept-Language",Locale.getDefault().getLanguage());
	httpRequest.addHeader("App-Version",Application.App_Version);
    String strResult="-1";
    try {
    	// Form-encodes the pairs as UTF-8 so that non-ASCII text such as Chinese captions arrives
    	// intact.
    	httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
    	HttpResponse httpResponse = httpClient.execute(httpRequest);
        int StatusCode = httpResponse.getStatusLine().getStatusCode();
        // 200 returns the body; 401 returns Application.ERROR_CODE at once; any other status
        // leaves "-1".
        if (StatusCode == 200) {
          strResult = EntityUtils.toString(httpResponse.getEntity());
        } else if (StatusCode == 401) {
            strResult = Application.ERROR_CODE;
            return strResult;
          }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Shuts the connection manager down after the single request.
    httpClient.getConnectionManager().shutdown();
    return strResult;
  }

  /**
   * Configures a new client: connect timeout 10000 ms (10 s), read timeout 1000 * 60 = 60000 ms
   * (60 s), socket buffer 8192 bytes, redirects followed, and Application.UA as the user agent.
   */
  public HttpClient getHttpClient() {
    HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
    HttpConnectionParams.setSoTimeout(httpParams, 1000 * 60);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpClientParams.setRedirecting(httpParams, true);
    HttpProtocolParams.setUserAgent(httpParams, Application.UA);
    
    HttpClient httpClient = new DefaultHttpClient(httpParams);
    return httpClient;
  }

}
