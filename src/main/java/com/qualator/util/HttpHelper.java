/*
 * Collects every server endpoint the app calls as a static string. Each is built by appending a
 * page path to DOMAIN while the class initialises, so changing DOMAIN moves all of them at once.
 * Callers add their own query strings; CustomerInfoActivity, for example, appends sub, eid, cusId
 * and did to EMPLOYEEPAGE.
 */
package com.qualator.util;

public class HttpHelper {

	// 访问得域名，
	public static final String DOMAIN = "https://app.example/Web/";


	/* user相关 */
	// 登录
	public static final String DOLOGIN = DOMAIN + "dologin.aspx";
	// 注册
	public static final String DOREGISTER = DOMAIN + "DoRegister.aspx";
	//重置密码
	public static final String DOREGISTER_RESET = DOMAIN + "doregister.aspx";
	//我<个人信息>
	public static final String Me = DOMAIN + "customer/VipCenter.aspx";
	
	
	//订单页面 已购 <orderpage>
	public static final String ORDERPAGE = DOMAIN + "Order/OrderPage.aspx";
	
	//赠购  <shop entrustbuy>
	public static final String SHOP = DOMAIN + "shop/ActiveIndex.aspx";

	//导购员商品预览
	public static final String PRODUCTMANAGER = DOMAIN + "customer/ProductManager.aspx";
	//普通购买单
	public static final String ORDER = DOMAIN + "order/myorder.aspx";
	
	//试用单
	public static final String SERVERORDER = DOMAIN + "serverorder/myserverorder.aspx";

	//我的客户
	public static final String MYCUSTOMER = DOMAIN + "customer/MyCustomer.aspx";

	//我的信息
	public static final String MYMESSAGE = DOMAIN + "customer/MyMessage.aspx";
	
	/**
	 * Customer message page, built on DOMAIN like the others.
	 */
	public static final String CUSTOMER = DOMAIN + "customer/MessagePage.aspx";
	
	/**
	 * Employee page; CustomerInfoActivity sends sub=1, eid, cusId and did here with GET and reads
	 * a JSON reply that carries an errcode field.
	 */
	public static final String EMPLOYEEPAGE = DOMAIN + "customer/employeepage.aspx";
	
	//邮编信息
	public static final String GETAREAS = DOMAIN + "getareas.aspx";
	
	//发送验证码
	public static final String SENDVERIFYCODE = DOMAIN + "SendVerifyCode.aspx";
	
	//验证APP版本
	public static final String CHECKUPDATE = DOMAIN + "CheckUpdate.aspx";
	
}
