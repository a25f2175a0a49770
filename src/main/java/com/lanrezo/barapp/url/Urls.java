/*
 * Holds the server endpoint addresses as static strings, each built by appending a path to baseUrl
 * once, when the class initializes. baseUrl comes from the system property barapp.baseUrl, else a
 * default host. Because the concatenation runs in static initializers, reassigning baseUrl later
 * leaves every other field pointing at the old host. The image host in QINIUIMGURL and the Qiniu
 * upload configuration follow the same property: defaults when it is unset, values derived from
 * baseUrl's host when it is set.
 */
package com.lanrezo.barapp.url;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * All fields are public, static and non-final, so any caller can overwrite one. Several share an
 * endpoint: ISPAY and JUDGEPAY, YAOYUEDETAILS and FAQI, and UPDATEUSER and DEVICETOKEN each
 * resolve to the same path.
 */
public class Urls {
  // 地址
  private static String baseUrls = "http://api.barapp.example/appweb/||http://192.168.0.42:88/appweb/";
  public static String baseUrl = System.getProperty("barapp.baseUrl", "http://api.barapp.example/appweb/");
  /**
   * A fixed literal that does not follow barapp.baseUrl, so it stays the same whichever server is
   * in use.
   */
  public static String key = "appweb";//多地址Id

  // 登陆页
  public static String LOGIN = baseUrl + "api/login/login!userLogin.do?";
  // 我的页（个人资料返回登陆时接收的数据）
  public static String GETUSERDETAIL = baseUrl + "user/user!getUserBymesId.do?";

  // 我的页（个人资料返回登陆时接收的数据）
  public static String GETLOGINUSERDETAIL = baseUrl + "user/user!getUserById.do?";

  // 摇摇乐集合 -- 推荐摇摇乐列表
  public static String Recommend = baseUrl + "arm/arm!findArmList.do?";
  // 账号搜索
  public static String SEARCH = baseUrl + "arm/arm!findArmListByinfo.do?";
  // 铺铺乐集合 -- 获取所有商家
  public static String Ad = baseUrl + "advertInfo/advertInfo!getAdvertInfo.do?";
  // 铺铺乐 -- 获取商家详情(列表)
  public static String GETBARLIST = baseUrl + "arm/arm!findArmCommercialList.do?";
  // 铺铺乐 -- 获取包房列表
  public static String GETMANAGER = baseUrl + "arm/arm!findArmAccountManagerList.do?";
  // 酒水页
  public static String DRINK = baseUrl + "arm/arm!findArmGoodsList.do?";
  // 发起摇乐
  public static String FAQIYAOYUE = baseUrl + "arm/arm!saveOrder.do?";
  // 报名
  public static String BAOMING = baseUrl + "arm/arm!enrollOrder.do?";
  // 邀请
  public static String YAOQING = baseUrl + "arm/arm!sendInvitation.do?";
  // 登出
  public static String LOGINOUT = baseUrl + "api/login/login!loginOut.do?";
  // 注册
  public static String REGISTER = baseUrl + "api/login/login!createUser.do?";
  // 铺乐账号邀请
  public static String Invite = baseUrl + "arm/arm!findArmInvitedUserList.do?";
  // 账号推荐
  public static String JSRecommend = baseUrl + "advertInfo/advertInfo!findArmModelList.do?";
  // 获取所有报名者接口
  public static String GETJOINSERS = baseUrl + "arm/arm!getArmPartakeuserinfo.do?";
  // 添加成为好友调
  public static String Stranger = baseUrl + "user/user!getStrangeUserById.do?";
  // 修改个人资料
  public static String UPDATERUSERINFO = baseUrl + "user/user!updateUserInfo.do?";
  // 修改图片
  public static String updatePic = baseUrl + "user/user!uploadImg.do?";
  // 查看是否需要支付
  public static String ISPAY = baseUrl + "arm/arm!Paymenttype.do?";
  // 添加好友
  public static String ADDFRIEND = baseUrl + "circles/circles!requestAddFriend.do?";
  // 昵称后面的个性签名
  public static String PUBLISH = baseUrl + "circles/circles!saveSignature.do?";
  // 接受添加好友
  public static String ACCEPTFRIEND = baseUrl + "circles/circles!addAddFriend.do?";
  // 拒绝添加好友
  public static String REFUSEFRIEND = baseUrl + "circles/circles!refundFriend.do?";
  // 接受邀乐
  public static String ACCEPTYAOYUE = baseUrl + "arm/arm!agreeInvition.do?";
  // 拒绝邀乐
  public static String REFUSEYAOYUE = baseUrl + "arm/arm!refundInvition.do?";
  // 摇乐详情
  public static String YAOYUEDETAILS = baseUrl + "arm/arm!findArmById.do?";
  // 摇乐报名 ---- 同意
  public static String AGREEBAOMING = baseUrl + "arm/arm!agreeEnroll.do?";
  // 拒绝
  public static String REFUSEBAOMING = baseUrl + "arm/arm!refundEnroll.do?";
  // 定位
  public static String LOCATION = baseUrl + "advertInfo/advertInfo!findCommercialInfo.do?";
  // 删除好友
  public static String DELETEFRIEND = baseUrl + "circles/circles!removeFriend.do?";
  // 微信统一下单接口
  public static String WXORDER = baseUrl + "wxpay/wXPay!wxCreateOrders.do?";
  // 余额充值（下单）
  public static String ORDER = baseUrl + "arm/arm!createArmBanlanceinfoOrder.do?";
  // 申请入驻接口
  public static String APPLY = baseUrl + "pay/pay!makeOrderAlipayUrlByRSA.do?";
  // 根据商家id查看商家的信息
  public static String BARDETAIL = baseUrl + "arm/arm!findCommercialByid.do?";
  // 忘记密码
  public static String FORGETPSW = baseUrl + "api/login/login!resetPasswd.do?";
  // 注册验证码
  public static String GETCODE = baseUrl + "api/login/login!sendRegisterVerification.do?";
  // 忘记密码-验证码
  public static String GETFORGETPSWCODE = baseUrl + "api//login/login!sendIdentityVerification.do?";
  // 朋友圈
  public static String FRIENDCIRCLE = baseUrl + "circles/circles!findCircleOfFriendList.do?";
  // 朋友圈点赞
  public static String PRAISE = baseUrl + "circles/circles!ispraise.do?";
  // 朋友圈评论
  public static String COMMENT = baseUrl + "circles/circles!saveTalkcomment.do?";
  // 删除评论
  public static String DELETECOMMENT = baseUrl + "circles/circles!deleteTalkcomment.do?";
  // 评论回复
  public static String REPLYCOMMENT = baseUrl + "circles/circles!callbackTalkcomment.do?";
  // 七牛hetoken
  public static String QINIUTOKEN = baseUrl + "advertInfo/advertInfo!getUpToken.do?";
  // 七牛图片客户端
  public static String QINIUIMGURL = System.getProperty("barapp.baseUrl") == null ? "http://img.barapp.example/" : baseUrl.replaceFirst("appweb/$", "") + "img/";
  // 我的页-好友列表
  public static String GETFRIENDLIST = baseUrl + "circles/circles!findFriendsList.do?";
  // 应邀 摇乐员账号获取摇乐接口
  public static String YINGYAO = baseUrl + "arm/arm!findArmBypartakeId.do?";
  // 发起 铺乐员根据订单id获取摇乐的详情接口
  public static String FAQI = baseUrl + "arm/arm!findArmById.do?";
  // 根据用户id获取余额
  public static String GETBALANCE = baseUrl + "user/user!getBalanceInfoByuserId.do?";
  // 摇乐套餐
  public static String GETYAOYUETAOCAN = baseUrl + "arm/arm!findArmOrderGood.do?";
  // 我的订单
  public static String ALLORDER = baseUrl + "user/user!findArmModelListByCmuser.do?";
  /**
   * Also on the user controller and easily confused with ALLORDER: this path uses
   * findArmModelByCmuser, while ALLORDER uses findArmModelListByCmuser.
   */
  public static String NOTORDER = baseUrl + "user/user!findArmModelByCmuser.do?";
  // 铺乐员订单点【有座】的返回
  public static String YOUZUO = baseUrl + "arm/arm!reservationSuccess.do?";
  // 铺乐员订单点【无座】的返回
  public static String WUZUO = baseUrl + "arm/arm!reservationFail.do?";
  // 修改摇乐订单
  public static String UPDATETAOCAN = baseUrl + "arm/arm!updateOrder.do?";
  // 获取APP广告栏(首页广告栏)
  public static String GETAPPAD = baseUrl + "advertInfo/advertInfo!getAPPAdvertInfoList.do?";
  // 设置提现密码
  public static String SETTIXIAN = baseUrl + "user/user!updateDrawinginfo.do?";
  // 提现
  public static String TIXIAN = baseUrl + "user/user!applyWithdrawals.do?";
  // 摇乐支付金额支付
  public static String ZHIFUJINE = baseUrl + "arm/arm!getArmOrderPay.do?";
  // 摇乐支付
  public static String ZHIFUYAOYUE = baseUrl + "arm/arm!payOrder.do?";
  // 删除摇乐
  public static String DELETEYAOYUE = baseUrl + "arm/arm!deleteOrderinfo.do?";
  // 支付密码验证
  public static String CHECKPASSWORD = baseUrl + "user/user!checkPaypassword.do?";
  // 输入注册验证码检查
  public static String CHECKREGISTER = baseUrl + "api/login/login!VerificationCode.do?";
  // 支出
  public static String EXPENDITURE = baseUrl + "user/user!getBalanceListByuserId.do?";
  // 群组列表
  public static String GROUP = baseUrl + "circles/circles!findDiscussionGroupsByuserId.do?";
  // 群组昵称
  public static String GROUPUSER = baseUrl + "circles/circles!findConversationUsers.do?";
  // 修改支付密码
  public static String UPDATEZHIFUMIMA = baseUrl + "user/user!updatePaypassword.do?";
  // 投诉差评
  public static String FEEDBACK = baseUrl + "user/user!saveFeedback.do?";
  // 朋友圈投诉接口
  public static String COMPLAIN = baseUrl + "circles/circles!saveReportInfo.do?";
  // 删除朋友圈接口
  public static String DELETETAIK = baseUrl + "circles/circles!deleteSignature.do?";
  // 查看之前朋友圈
  public static String HISTORYCIRCLE = baseUrl + "/circles/circles!findFriendsListById.do?";
  // 修改朋友
  public static String UPDATEFRIEND = baseUrl + "circles/circles!updateFriend.do?";
  // 添加常用关注
  public static String ADDATTENTION = baseUrl + "circles/circles!addAttention.do?";
  // 我的常用列表
  public static String MYATTENTION = baseUrl + "circles/circles!findAttentionList.do?";
  // 关注我的列表
  public static String ATTENTIONME = baseUrl + "circles/circles!findAttentionListByme.do?";
  // 个人中心 - 我的礼品信息
  public static String MYGIFT = baseUrl + "user/user!findMyGifts.do?";
  // 礼品兑换记录
  public static String GIFTBYMYSEND = baseUrl + "user/user!findGiftsByMySend.do?";
  // 兑换礼品接口
  public static String DUIHUANGIFT = baseUrl + "user/user!tradeGfit.do?";
  // 礼品列表接口
  public static String GIFTLIST = baseUrl + "user/user!findGiftInfos.do?";
  // 赠送礼品
  public static String SENDGIFT = baseUrl + "user/user!buyGift.do?";
  // 排行榜
  public static String TOPINTEGRAL = baseUrl + "user/user!findTOPIntegral.do?";
  //摇乐在线下单
  public static String OnlineOrders = baseUrl + "arm/arm!saveOrderByonline.do?";
  //判断摇乐邀是否有进入群聊的资格
  public static String CHECKYAOYUE = baseUrl + "arm/arm!verifyConversation.do?";
  //发彩蛋
  public static String SAVEFEED = baseUrl + "circles/circles!saveFeedIntegral.do?";
  //拆彩蛋
  public static String FINDFEED = baseUrl + "circles/circles!findFeedIntegral.do?";
  //我的常用好友列表
  public static String MYATTENTIONFRIEND = baseUrl + "circles/circles!findIsconcernList.do?";
   //查找用户的摇乐订单
  public static String MYORDER = baseUrl + "arm/arm!findOrderOnlineById.do?";
  //根据用户id判断是否显示人气榜、公告
  public static String JUDGEPAY = baseUrl + "arm/arm!Paymenttype.do?";
  //人气榜  URL
    public static String RENQI = baseUrl + "activity/player_list.jsp?commercialId=";
  //公告  URL
    public static String GONGGAO = baseUrl + "home/bulletinIndex.jsp?commercialId=";
  //聊天记录
    public static String CHATMESSAGE = baseUrl + "circles/circles!getChatMessages.do?";
  //版本信息
    public static String VERSION = baseUrl + "user/user!findVersioninfo.do?";
  //修改用户信息
    public static String UPDATEUSER = baseUrl + "api/login/login!updateUser.do?";
  //用户活跃时间
    public static String ACTIVETIME = baseUrl + "user/user!resetActiveTime.do?";
  //获取所有群聊组
    public static String GETGROUP = baseUrl + "circles/circles!findConversation.do?";
    //更新极光设备号
    public static String DEVICETOKEN = baseUrl + "api/login/login!updateUser.do?";

    // Qiniu upload settings: the SDK's default, unless barapp.baseUrl points the app at a server,
    // whose host then takes the form uploads over http.
    public static Configuration qiniuConfig() {
        // The property is read again on each call rather than taken from baseUrl, so it is the
        // property's presence, not baseUrl's value, that picks the branch.
        if (System.getProperty("barapp.baseUrl") == null) {
            // The SDK's default builder settings for zone and scheme apply unchanged.
            return new Configuration.Builder().build();
        }
        return new Configuration.Builder().zone(new FixedZone(new String[]{java.net.URI.create(baseUrl).getAuthority()})).useHttps(false).build();
    }
}
