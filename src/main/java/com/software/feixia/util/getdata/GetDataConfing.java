/*
 * Collects the server base address together with the relative web-service paths and parameter
 * names used by the networking classes. The base address ip is read from the JVM system property
 * "shop.api" when the class initialises, with a built-in default. Being static final, it does not
 * follow later changes to that property. GetDataQueue hands ip and an action path to its parent
 * queue. Each path begins with "/" and names a service file and method under UserWebService,
 * ShoppingCartWebService, ProudctWebService or ProudctCategroyWebService, while the base address
 * itself ends with "/".
 */
package com.software.feixia.util.getdata;

/**
 * Holds only static strings and no methods, so nothing here depends on instance state or call
 * order.
 */
public class GetDataConfing {


    //------------------------------------主IP

    public static final String ip = System.getProperty("shop.api", "http://api.shopapp.example/");
    /**
     * An absolute image address, unlike the Action_ values, which are paths relative to ip.
     */
    public static final String IconUrl = "http://files.shopapp.example/advertisement/image/ic_launcher.png";

    /**
     * Action_ fields declared without final can be reassigned by any code at runtime, and every
     * later reader sees the new value.
     */
    public static String Action_GetUserClient = "/UserWebService.asmx/GetUserCentent";
    public static String Action_DeleteShoppingCart = "/ShoppingCartWebService.asmx/DeleteShoppingCart";
    public static String Action_UpdateShoppingCartAmountById = "/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById";
    public static String Action_AddAttention = "/UserWebService.asmx/AddAttention";
    public static String Action_GetShoppingCartListByUserAccount = "/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount";
    public static String Action_AddUserAttention = "/UserWebService.asmx/AddUserAttention";
    public static String Action_LadyAndDiscoverList = "/UserWebService.asmx/LadyAndDiscoverList";
    public static String Action_LadyAndDiscoverInfo = "/UserWebService.asmx/LadyAndDiscoverInfo";
    /**
     * Points to SelectMemberInfoCredit. Several Action_ names differ from the service method they
     * target, so search by path value rather than by field name.
     */
    public static String Action_userIntegralDetails = "/UserWebService.asmx/SelectMemberInfoCredit";

    /**
     * Key_ constants hold plain names, not service paths.
     */
    public static final String Key_data = "data";

    public static final String Key_UserName = "UserName";
    public static final String Key_SptrId = "SptrId";

    /**
     * The product service segment is spelled ProudctWebService here and in every product path
     * below. Request paths must match the server's spelling exactly.
     */
    public static String Action_GetCouponListByOwnUser = "/ProudctWebService.asmx/GetCouponListByOwnUser";
    public static String Action_UpdateUserHeaderPic = "/UserWebService.asmx/UpdateUserHeaderPic";

    public static final String Key_userInfo = "userInfo";
    public static final String Key_userHeaderPic = "userHeaderPic";

    public static String Action_DeleteAddressById = "/UserWebService.asmx/DeleteAddressById";

    public static final String Key_addressId = "addressId";
    public static String Action_GetAddressById = "/UserWebService.asmx/GetAddressById";

    public static final String Key_addressbyid = "addressbyid";

    public static String Action_InserAddressById = "/UserWebService.asmx/InserAddressById";

    public static final String Key_inseradres = "inseradres";
    public static String Action_UpdateAddressById = "/UserWebService.asmx/UpdateAddressById";

    public static final String Key_updateadresbyid = "updateadresbyid";
    public static String Action_GetAddress = "/UserWebService.asmx/GetAddress";

    public static final String Key_addressbyuserid = "addressbyuserid";
    /**
     * Despite its field name, this points to GetProductList.
     */
    public static String Action_GetReash = "/ProudctWebService.asmx/GetProductList";

    /**
     * The field name suggests a product list, but the value is "conditions".
     */
    public static final String Key_proudctList = "conditions";
    /**
     * Product detail by id; declared final, unlike the neighbouring coupon and address paths.
     */
    public static final String Action_getProductInfoById = "/ProudctWebService.asmx/GetProductById";

    public static String Action_GetQuestionAndAnswerList = "/UserWebService.asmx/GetQuestionAndAnswerList";
    public static String Action_GetQuestionAndAnswerById = "/UserWebService.asmx/GetQuestionAndAnswerById";
    public static String Action_GetUserAttentionByUsername = "/UserWebService.asmx/GetUserAttentionByUsername";
    public static String Action_GetUserMsgShowListe = "/UserWebService.asmx/UserMsgShowList";
    public static String Action_GetUserMsgShowInfo = "/UserWebService.asmx/UserMsgShowInfo";


    /**
     * Action_CanelOrder calls CloseOrderByOrderNum and Action_SureShou calls
     * UpdateOrdersbyOrderNum, both named by order number, while Action_DelOrder calls
     * DeleteOrderById.
     */
    public static String Action_CanelOrder = "/ShoppingCartWebService.asmx/CloseOrderByOrderNum";
    public static String Action_DelOrder = "/ShoppingCartWebService.asmx/DeleteOrderById";
    public static String Action_SureShou = "/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum";

    /**
     * Payment configuration for Alipay here and for WeiXin below comes from ShoppingCartWebService
     * methods.
     */
    public static String Action_GetInfoAlipay = "/ShoppingCartWebService.asmx/GetWebAlipayConfig";

    public static String Action_GetShoppingCartCouponInfoVO = "/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO";

    public static final String Key_addorder = "addorder";
    public static final String Key_addorderdetail = "addorderdetail";
    public static String Action_GetAvailabilityTime = "/ShoppingCartWebService.asmx/GetAvailabilityTime";

    public static String Action_GetOrders = "/ShoppingCartWebService.asmx/GetOrders";

    public static String Action_GetWebWeiXinConfig = "/ShoppingCartWebService.asmx/GetWebWeiXinConfig";

    public static String Action_GetWeiXinPrePayNum = "/ShoppingCartWebService.asmx/GetWeiXinPrePayNum";

    public static final String Key_OrderNum = "OrderNum";
    public static String Action_GetOrderByOrderNum = "/ShoppingCartWebService.asmx/GetOrderByOrderNum";
    public static String Action_AddProductComment = "/ProudctWebService.asmx/AddProductComment";
    /**
     * UpdateUserPic sits under ProudctWebService, whereas Action_UpdateUserHeaderPic uses
     * UserWebService; the two are distinct paths.
     */
    public static String Action_UpdateUserPicphoto = "/ProudctWebService.asmx/UpdateUserPic";
    public static String Action_GetProductCommentByOrderNum = "/ProudctWebService.asmx/GetProductCommentByOrderNum";
    /**
     * Targets UpdatePassword, a different method from ModifyPassword and ModifyPasswordCheck
     * declared further down.
     */
    public static String Action_UpdatePassword = "/UserWebService.asmx/UpdatePassword";



    //------------------------------------基本地址！
    public static final String Action_Basic = "/";

    // ------------------------------------首页接口！

    /**
     * 顶部轮播
     */
    public static final String Action_GetAdContentByPage = "/ProudctWebService.asmx/GetAdContentByPage";

    //------------------------------------------
    // -------------------------------------登录注册
    /**
     * 获取版本更新信息
     */
    public static final String Action_selectAppVersionInfo = "/UserWebService.asmx/SelectAppVersionInfo";
    /**
     * 检查手机是否注册
     */
    public static final String Action_CheckRegister = "/UserWebService.asmx/CheckRegister";
    /**
     * 发送短信验证码
     */
    public static final String Action_SendRegisterCode = "/UserWebService.asmx/SendRegisterCode";
    /**
     * 更改注册手机号
     */
    public static final String Action_UpdatePhoneNumberCode = "/UserWebService.asmx/ModifyPhone";
    /**
     * PhoneCode is a separate method from ModifyPhone, which the field above points to despite its
     * name.
     */
    public static final String Action_PhoneCode = "/UserWebService.asmx/PhoneCode";
    /**
     * 修改密码
     */
    public static final String Action_ModifyPassword = "/UserWebService.asmx/ModifyPassword";
    /**
     * 检查用户状态
     */
    public static final String Action_CheckUserStatus = "/UserWebService.asmx/CheckUserStatus";

    /**
     * 是否允许接收推送消息
     */
    public static final String Action_IsPushMeaages = "/UserWebService.asmx/IsPushMeaages";

    /**
     * 发送短信
     */
    public static final String Action_SendMessage = "/UserWebService.asmx/SendMessage";
    /**
     * (找回支付密码接收短信验证码)
     */
    public static final String Action_SendMessagePhone = "/UserWebService.asmx/SendMessagePhone";
    /**
     * (修改支付密码)
     */
    public static final String Action_ModifyPasswordCheck = "/UserWebService.asmx/ModifyPasswordCheck";
    /**
     * 客服电话
     */
    public static final String Action_GetContactphone = "/UserWebService.asmx/GetContactphone";
    /**
     * 登录验证
     */
    public static final String Action_CheckLogin = "/UserWebService.asmx/CheckLogin";
    /**
     * 修改个人信息
     */
    public static final String Action_ModifyUserInfo = "/UserWebService.asmx/ModifyUserInfo";

    //--------------------我的
    /**
     * 我的消息条数
     */
    public static final String Action_GetMessageCount = "/UserWebService.asmx/GetMessageCount";
    /**
     * 验证用户的身份信息
     */
    public static final String Action_MemberSecurityByuserName = "/UserWebService.asmx/MemberSecurityByuserName";

    // -------------------------首页分类接口！
    /**
     * 分类列表接口
     */
    public static final String Action_proudctCategroyList = "/ProudctCategroyWebService.asmx/GetProudctCategroyList";
    /**
     * 获取商品，带分页接口
     */
    public static final String Action_proudctList2 = "/ProudctCategroyWebService.asmx/GetProductListByCategoryWithPage";
    /**
     * 获取上、中、下商品！
     */
    public static final String Action_GetAdContentList = "/ProudctWebService.asmx/GetAdContentList";
    /**
     * 根据code获取商品，下面数据（页面广告位）上的数据（带图片）
     */
    public static final String Action_GetAdContentListProduct = "/ProudctWebService.asmx/GetAdContentListProduct";


    // ---------------------------购物车！

    public static final String Action_AddShoppingCart = "/ShoppingCartWebService.asmx/AddShoppingCart";
    /**
     * 商品评论
     */
    public static final String Action_ProductComment = "/ProudctWebService.asmx/GetProductTopComment";

    //-------------------------------
    public static final String Action_GetProductByproidandSpec = "/ProudctWebService.asmx/GetProductByproidandSpec";
    /**
     * Like the keys that follow, this is a case-sensitive name; changing its case produces a
     * different key.
     */
    public static final String Key_proIdandSpec = "proIdandSpec";

    public static final String Key_productId = "productId";
    public static final String Key_shoppingId = "shoppingId";
    public static final String Key_updateAmount = "updateAmount";
    //--------------------提交订单

    public static final String Action_AddOrderInformation = "/ShoppingCartWebService.asmx/AddOrderInformation";
    /**
     * Order submission paths AddOrderInformation, FreightInfo, AddOrderDetail and Getpaymoney all
     * live on ShoppingCartWebService.
     */
    public static final String Action_FreightInfo = "/ShoppingCartWebService.asmx/FreightInfo";
    public static final String Action_AddOrderDetail = "/ShoppingCartWebService.asmx/AddOrderDetail";
    /**
     * Although named like a getter, this is a constant field. "final static" means the same as
     * "static final".
     */
    public final static String getAction_Getpaymoney = "/ShoppingCartWebService.asmx/Getpaymoney";



    //-------------------------消息通知
    public static final String Action_SendMessages = "/UserWebService.asmx/SendMessages";
    /**
     * Served by UserWebService, unlike the shopping-cart order paths above.
     */
    public static final String Action_UserInfoPointTotalCashrealName = "/UserWebService.asmx/UserInfoPointTotalCashrealName";
}
