/*
 * Holds the server endpoints as string constants, each built by appending a path to myUrl. myUrl
 * comes from the system property "snsbang.url", with a built-in fallback. Because myUrl is read at
 * runtime, these fields are computed once when Url is first loaded and are not inlined, so
 * changing the property after that has no effect.
 */
package com.belvoro.university.tools;

/**
 * url地址的管理类
 */

public class Url {
	// 我们项目的URL
    public static final String myUrl = System.getProperty("snsbang.url", "http://203.0.113.10:8080/snsbang/");




    // 获取图形验证码
    public static final String getCode = myUrl + "api/login/getCaptcha";

    //注册
    public static final String register = myUrl +"api/register/register";

    // 用户登陆
    public static final String login = myUrl+"api/login/login";

    //修改密码
    public static final String modifyPassword=myUrl+"api/login/modifyPassword";

//获取验证码
    public static final String getCaptcha=myUrl+"api/register/getCaptcha";

    /**
     * Shares the api/register prefix with getCaptcha; the login module has its own captcha path,
     * in getCode.
     */
    public static final String validateCaptcha=myUrl+"api/register/validateCaptcha";

	//选择学校
    public static final String schoolList=myUrl+"api/school/list";


    /**
     * Lives under api/login, like login and modifyPassword.
     */
    public static final String signOut=myUrl+"api/login/signOut";

    /**
     * From here on, the profile endpoints go under api/member. alterPassword points at
     * api/member/modifyPassword, while modifyPassword points at api/login/modifyPassword.
     */
    public static final String memberInfo=myUrl+"api/member/memberInfo";

    /**
     * The province and city lookups both sit under api/area.
     */
    public static final String getProvince=myUrl+"api/area/getProvince";

    public static final String getCity=myUrl+"api/area/getCity";

    //修改昵称
    public static final String updateUserName=myUrl+"api/member/updateUserName";

    //修改密码
    public static final String alterPassword=myUrl+"api/member/modifyPassword";

    //修改地址
    public static final String updateAddress=myUrl+"api/member/updateAddress";

    //修改大学
    public static final String updateSchool=myUrl+"api/member/updateSchool";

    public static final String updateArea=myUrl+"api/member/updateArea";

    public static final String addOpinion=myUrl+"api/member/addOpinion";
            //上传图片
    public static final String updateImage=myUrl+"api/member/updateImage";

    /**
     * uploadImg and uploadimgs differ by one letter in the path: uploadimg versus uploadimgs.
     */
    public static final String  uploadImg=myUrl+"api/image/uploadimg";

    public static final String uploadimgs=myUrl +"api/image/uploadimgs";
            //消息列表
    public static final String msgList=myUrl+"api/message/messageList";

    public static final String cancelGag=myUrl+"api/member/cancelGag";

    /**
     * systemMsg and systemMessage resolve to the same noticeList URL.
     */
    public static final String systemMsg=myUrl+"api/message/noticeList";

    public static final String systemMessage=myUrl + "api/message/noticeList";

    //闲置接口
    public static final String wantBuyType=myUrl+"api/wantBuy/wantBuyType";

    public static final String wantTransferType=myUrl+"api/transfer/transferType";

    /**
     * Same URL as GetImgInfo further down; the two names differ only in the case of the first
     * letter.
     */
    public static final String getImgInfo=myUrl+"api/member/getImgInfo";

    public static final String myWantBuyInfo=myUrl+"api/wantBuy/myWantBuyInfo";
    //求购
    public static final String myWantBuyDetail =myUrl+"api/wantBuy/myWantBuyDetail";

    /**
     * Transfer endpoints live under api/transfer and want-buy endpoints under api/wantBuy, each
     * with matching detail, delete, message and praise paths.
     */
    public static final String  idle_transfer= myUrl+"api/transfer/transferInfo";

    public static final String  buy_detais =myUrl+"api/wantBuy/wantBuyDetail";
    //免费转送
    public static final String  transfer_details=myUrl + "api/transfer/transferDetail";

    public static final String  delWantBuy = myUrl + "api/wantBuy/delWantBuy";

    public static final String  delTransfer = myUrl + "api/transfer/delTransfer";

    public static final String  myTransferDetail=myUrl+"api/transfer/myTransferDetail";

    public static final String  myTransferInfo=myUrl+"api/transfer/myTransferInfo";
    //校友信息
    public static final String GroupInfo=myUrl+"api/member/groupInfo";

    public static final String  getQRCodeImg=myUrl+"api/member/getQRCodeImg";

    public static final String GetImgInfo=myUrl+"api/member/getImgInfo";
    //校友列表信息
    public static final String AllMember=myUrl+"api/member/allMember";

    public static final String isManager=myUrl+"api/member/isManager";

    /**
     * Same URL as part_time_category.
     */
    public static final String partJobType=myUrl +"api/partJob/partJobType";
    //我的兼职发布
    public static final String myPartJobInfo=myUrl+"api/partJob/myPartJobInfo";
    //兼职信息删除
    public static final String delPartJobMessage=myUrl+"api/partJob/delPartJobMessage";

    public static final String UpdateRole=myUrl+"api/member/updateRole";

    public static final String deleteRecruitInfo=myUrl+"api/partJob/delPartJob";
    //查看是否有新消息或逛逛屏蔽
    public static final String isNoticeSetting=myUrl+"api/member/isNoticeSetting";

    public static final String partJobRead=myUrl+"api/message/jzRead";

    public static final String haveMsg=myUrl+"api/message/haveMsg";
    //闲置是否阅读
    public static final String idleRead=myUrl+"api/message/xzRead";

    /**
     * Sits under api/message beside jzRead and xzRead, which back partJobRead and idleRead.
     */
    public static final String isRead=myUrl+"api/message/isRead";
    //闲置分类
    public static final String idle_item_details=myUrl+"api/wantBuy/wantBuyInfoByType";

    public static final String idle_item_transfer_details =myUrl+"api/transfer/transferInfoByType";

    //求购
    public static final String idle_buy=myUrl+"api/wantBuy/wantBuyInfo";

    public static final String addWantBuy=myUrl+"api/wantBuy/addWantBuy";
    //用户是否禁言
    public static final String IsGag=myUrl+"api/member/isGag";
 //兼职大类
    public static final String part_time_category=myUrl + "api/partJob/partJobType";
   //兼职
    public static final String part_time_details=myUrl+ "api/partJob/partJobInfo";

    public static final String part_time_msg_all=myUrl + "api/partJob/partJobMessage";

    public static final String  part_time_add_msg=myUrl + "api/partJob/insertPartJobMessage";

    public static final String  part_time_list=myUrl +"api/partJob/partJobList";

    public static final String transfer_add_msg=myUrl + "api/transfer/addMessage";

    public static final String buy_msg_all=myUrl + "api/wantBuy/wantBuyMessage";

    public static final String buy_add_msg=myUrl + "api/wantBuy/addMessage";

    public static final String me_buy_msg_delete=myUrl + "api/wantBuy/delWantBuyMessage";

    public static final String me_transfer_msg_delete=myUrl + "api/transfer/delTransferMessage";

    public static final String transfer_msg_all=myUrl + "api/transfer/transferMessage";

    /**
     * Ends in "?", so whatever is appended becomes the query string.
     */
    public static final String  system_msg_details = myUrl +"api/message/notice?";

    public static final String idle_part_count= myUrl +"api/message/showCount";

    public static final String addTransfer = myUrl + "api/transfer/addTransfer";

    public static final String  buy_praise = myUrl +"api/wantBuy/praise";

    public static final String  transfer_praise = myUrl +"api/transfer/praise";

    public static final String  buy_praise_list = myUrl +"api/wantBuy/praiseList";

    public static final String transfer_praise_list = myUrl + "api/transfer/praiseList";

    public static final String addPartJob=myUrl+"api/partJob/addPartJob";

    /**
     * These setting checks follow the api/member/is...Setting pattern of isNoticeSetting.
     */
    public static final String isGroupSetting=myUrl + "api/member/isGroupSetting";

    public static final String isPrivateSetting=myUrl + "api/member/isPrivateSetting";
}
