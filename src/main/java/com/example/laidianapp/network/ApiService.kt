/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each call returns an RxJava
 * Observable, and the request is sent only once that Observable is subscribed. Most responses are
 * parsed as Bean wrapping a payload type. getAccessToken and the two WXPayBean payment calls are
 * parsed into their own type with no Bean around it. Several endpoints are bound by more than one
 * method or overload, each sending a different set of fields or query parameters, so the caller
 * picks what goes out by picking the method. Kotlin default values fill page, flag and type
 * arguments that a caller omits.
 */
package com.example.laidianapp.network

import com.example.laidianapp.bean.AddCartResult
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.bean.AliPayBean
import com.example.laidianapp.bean.AmouuntBean
import com.example.laidianapp.bean.ArticleInfoBean
import com.example.laidianapp.bean.ArticleListBean
import com.example.laidianapp.bean.BannerBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.BindPhoneBean
import com.example.laidianapp.bean.BindResult
import com.example.laidianapp.bean.CallLogBean
import com.example.laidianapp.bean.CallVideoBean
import com.example.laidianapp.bean.CartBean
import com.example.laidianapp.bean.CategorieBean
import com.example.laidianapp.bean.CollectBean
import com.example.laidianapp.bean.CouponBean
import com.example.laidianapp.bean.CouponResult
import com.example.laidianapp.bean.GoodsBean
import com.example.laidianapp.bean.GoodsCommentsBean
import com.example.laidianapp.bean.GoodsDetailsBean
import com.example.laidianapp.bean.LocationResult
import com.example.laidianapp.bean.Login2Bean
import com.example.laidianapp.bean.MessagesBean
import com.example.laidianapp.bean.NoticeBean
import com.example.laidianapp.bean.NoticesInfoBean
import com.example.laidianapp.bean.OrderBean
import com.example.laidianapp.bean.OrderDetailsBean
import com.example.laidianapp.bean.OrderResult
import com.example.laidianapp.bean.RegisterBean
import com.example.laidianapp.bean.TeamBean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.bean.UserVideoBean
import com.example.laidianapp.bean.VideoBean
import com.example.laidianapp.bean.VideoCategoryBean
import com.example.laidianapp.bean.WXAccessTokenBean
import com.example.laidianapp.bean.WXLoginBean
import com.example.laidianapp.bean.WithdrawBean
import com.example.laidianapp.bean.WriteOffCouponsBean
import com.example.laidianapp.wxapi.WXPayBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    /**
     * The keys sent come from the annotations, not from the parameter names, so the Kotlin
     * parameter agent_id goes out under the form key invite_code.
     */
    @POST("api/user/register")
    @FormUrlEncoded
    fun register(@Field("mobile") mobile: String, @Field("password") password: String, @Field("code") code: String, @Field("invite_code") agent_id: String, @Field("province") province: String, @Field("city") city: String, @Field("area") area: String): Observable<Bean<RegisterBean>>

    /**
     * login2 signs in with mobile plus code, and login3 below uses mobile plus password. Both
     * parse to the same Login2Bean, as forget does.
     */
    @POST("api/user/login")
    @FormUrlEncoded
    fun login2(@Field("mobile") mobile: String, @Field("code") code: String): Observable<Bean<Login2Bean>>

    @POST("api/user/login/pw")
    @FormUrlEncoded
    fun login3(@Field("mobile") mobile: String, @Field("password") password: String): Observable<Bean<Login2Bean>>

    /**
     * With no fields or body parameter, Retrofit posts an empty body.
     */
    @POST("api/user/logout")
    fun logout(): Observable<Bean<String>>

    /**
     * Sends the RequestBody under the part name written in the annotation, with no filename in its
     * Content-Disposition.
     */
    @Multipart
    @POST("api/file/upload")
    fun upImageFile(@Part("iamge") body: RequestBody): Observable<Bean<ArrayList<String>>>

    @Multipart
    @POST("api/file/upload")
    fun upImageFile(@Part part: MultipartBody.Part): Observable<Bean<ArrayList<String>>>

    @GET("api/user/info")
    fun getUserInfo(): Observable<Bean<UserInfoBean>>

    /**
     * This method and the four after it each post a single field to api/user/info/update.
     * updateUserData further down posts all five fields in one call.
     */
    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserAvatar(@Field("avatar") avatar: String): Observable<Bean<UserInfoBean>>

    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserGender(@Field("gender") gender: String): Observable<Bean<UserInfoBean>>

    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserName(@Field("name") name: String): Observable<Bean<UserInfoBean>>

    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserPayPassword(@Field("pay_password") pay_password: String): Observable<Bean<UserInfoBean>>

    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserDesc(@Field("desc") desc: String): Observable<Bean<UserInfoBean>>

    /**
     * The response is parsed straight into WXAccessTokenBean rather than Bean. The path is
     * resolved against the same base URL as every other method here.
     */
    @GET("sns/oauth2/access_token")
    fun getAccessToken(@Query("appid") appid: String, @Query("secret") secret: String, @Query("code") code: String, @Query("grant_type") grant_type: String): Observable<WXAccessTokenBean>

    @GET("api/weixin/login")
    fun WXLogin(@Query("code") code: String, @Query("state") state: String): Observable<Bean<WXLoginBean>>

    /**
     * The coordinates are typed as strings, so the caller decides how they are formatted before
     * sending.
     */
    @POST("api/user/location")
    @FormUrlEncoded
    fun upLocation(@Field("location_x") location_x: String, @Field("location_y") location_y: String): Observable<Bean<LocationResult>>

    @GET("api/banner/get")
    fun getBanner(@Query("location") location: String): Observable<Bean<ArrayList<BannerBean>>>

    @GET("api/goods/categories")
    fun getCategories(): Observable<Bean<ArrayList<CategorieBean>>>

    /**
     * Fetches every category, while getGoodsListType below hits the same endpoint and adds the
     * goods_categories_id filter. Page is passed as a String in both.
     */
    @GET("api/goods/list")
    fun getGoodsListAll(@Query("page") page: String): Observable<Bean<GoodsBean>>

    @GET("api/goods/list")
    fun getGoodsListType(@Query("page") page: String, @Query("goods_categories_id") goods_categories_id: String): Observable<Bean<GoodsBean>>

    @GET("api/goods/detail")
    fun getGoodsDetails(@Query("id") id: Int): Observable<Bean<GoodsDetailsBean>>

    /**
     * Page comes first and defaults to 1, so a caller that wants the first page must name id:
     * getGoodsComments(id = 5) sends page=1&id=5.
     */
    @GET("api/goods/comments")
    fun getGoodsComments(@Query("page") page: Int = 1, @Query("id") id: Int): Observable<Bean<GoodsCommentsBean>>

    @GET("api/goods/search")
    fun getSearch(@Query("page") page: String = "1", @Query("keyword") keyword: String): Observable<Bean<GoodsBean>>

    /**
     * These three overloads of api/goods/order/list differ in which filters they send:
     * order_status plus pay_status (which defaults to "1"), page only, or pay_status only. Because
     * page is first and has a default, callers reach the others by name. getOrderList(order_status
     * = "3") sends page=1&order_status=3&pay_status=1. getOrderList(pay_status = "2") matches only
     * the third overload and sends no order_status.
     */
    @GET("api/goods/order/list")
    fun getOrderList(@Query("page") page: String = "1", @Query("order_status") order_status: String, @Query("pay_status") pay_status: String = "1"): Observable<Bean<OrderBean>>

    @GET("api/goods/order/list")
    fun getOrderList(@Query("page") page: String = "1"): Observable<Bean<OrderBean>>

    @GET("api/goods/order/list")
    fun getOrderList(@Query("page") page: String = "1", @Query("pay_status") pay_status: String): Observable<Bean<OrderBean>>

    @GET("api/goods/order/detail")
    fun getOrderDetail(@Query("id") id: String): Observable<Bean<OrderDetailsBean>>

    /**
     * oirderPay and oirderAliPay post identical fields to the same endpoint and differ only in how
     * the reply is parsed: a bare WXPayBean here, and Bean<AliPayBean> below. The caller must
     * choose the method whose type matches the pay_way it sends.
     */
    @FormUrlEncoded
    @POST("api/goods/order/pay")
    fun oirderPay(@Field("order_id") order_id: String, @Field("pay_way") pay_way: String, @Field("address_id") address_id: String): Observable<WXPayBean>

    @FormUrlEncoded
    @POST("api/goods/order/pay")
    fun oirderAliPay(@Field("order_id") order_id: String, @Field("pay_way") pay_way: String, @Field("address_id") address_id: String): Observable<Bean<AliPayBean>>

    /**
     * recharge defaults pay_way to 1 and reads a bare WXPayBean. rechargeAlipay defaults it to 2
     * and reads Bean<AliPayBean>. For example, rechargeAlipay(amount = "10") posts
     * type=1&pay_way=2&amount=10.
     */
    @FormUrlEncoded
    @POST("api/recharge")
    fun recharge(@Field("type") type: Int = 1, @Field("pay_way") pay_way: Int = 1, @Field("amount") amount: String): Observable<WXPayBean>

    @FormUrlEncoded
    @POST("api/recharge")
    fun rechargeAlipay(@Field("type") type: Int = 1, @Field("pay_way") pay_way: Int = 2, @Field("amount") amount: String): Observable<Bean<AliPayBean>>

    @GET("api/goods/cart/list")
    fun getCartList(): Observable<Bean<ArrayList<CartBean>>>

    @FormUrlEncoded
    @POST("api/goods/cart/delete")
    fun addGoodsCartDel(@Field("cart_id") cart_id: String): Observable<Bean<AddCartResult>>

    @FormUrlEncoded
    @POST("api/goods/cart")
    fun addGoodsCart(@Field("goods_id") goods_id: String, @Field("attribute_key") attribute_key: String, @Field("num") num: String): Observable<Bean<AddCartResult>>

    /**
     * There are two overloads of api/goods/order. This one sends only cart_id. The next one sends
     * goods_id, attribute_key and num, the same fields addGoodsCart posts.
     */
    @FormUrlEncoded
    @POST("api/goods/order")
    fun getOrder(@Field("cart_id") cart_id: String): Observable<Bean<OrderResult>>

    @FormUrlEncoded
    @POST("api/goods/order")
    fun getOrder(@Field("goods_id") goods_id: String, @Field("attribute_key") attribute_key: String, @Field("num") num: String): Observable<Bean<OrderResult>>

    @GET("api/goods/address/list")
    fun addressList(): Observable<Bean<ArrayList<AddressBean>>>

    /**
     * Posts the same fields as addAddress plus address_id, which is taken as an Int, to the update
     * path. Both calls parse to Bean<AddCartResult>.
     */
    @FormUrlEncoded
    @POST("api/goods/address/update")
    fun modifyAddress(@Field("address_id") id: Int, @Field("user_name") user_name: String, @Field("mobile") mobile: String, @Field("province") province: String, @Field("city") city: String, @Field("area") area: String, @Field("address") address: String, @Field("is_default") is_default: String): Observable<Bean<AddCartResult>>

    @FormUrlEncoded
    @POST("api/goods/address")
    fun addAddress(@Field("user_name") user_name: String, @Field("mobile") mobile: String, @Field("province") province: String, @Field("city") city: String, @Field("area") area: String, @Field("address") address: String, @Field("is_default") is_default: String): Observable<Bean<AddCartResult>>

    /**
     * The overload is chosen by argument type: an Int argument sends id, and a String argument
     * sends title.
     */
    @GET("api/article/info")
    fun getArticleInfo(@Query("id") id: Int): Observable<Bean<ArticleInfoBean>>

    @GET("api/article/info")
    fun getArticleInfo(@Query("title") title: String): Observable<Bean<ArticleInfoBean>>

    @GET("api/article/get")
    fun getArticleList(@Query("name") name: String): Observable<Bean<ArrayList<ArticleListBean>>>

    @GET("api/notice/get")
    fun getNotices(): Observable<Bean<ArrayList<NoticeBean>>>

    @GET("api/notice/info")
    fun getNoticesinfo(@Query("id") id: Int): Observable<Bean<NoticesInfoBean>>

    /**
     * Type defaults to 1 when omitted. Status and source_id are required Ints.
     */
    @FormUrlEncoded
    @POST("api/collect")
    fun collect(@Field("status") status: Int, @Field("source_id") source_id: Int, @Field("type") type: Int = 1): Observable<Bean<OrderResult>>

    @GET("api/collect/list")
    fun collectList(@Query("type") type: Int, @Query("page") page: Int = 1): Observable<Bean<CollectBean>>

    /**
     * Page defaults to "1" here and in getTeam, callLog and getWriteOffCoupons. getCoupons and
     * getUserVideoList require it.
     */
    @GET("api/user/amouunt")
    fun getAmouunt(@Query("page") page: String = "1"): Observable<Bean<AmouuntBean>>

    @GET("api/user/team")
    fun getTeam(@Query("page") page: String = "1"): Observable<Bean<TeamBean>>

    @GET("api/sms/get")
    fun getCode(@Query("mobile") mobile: String): Observable<Bean<String>>

    /**
     * Field defaults to "poster", and the payload is a plain list of strings.
     */
    @GET("api/config/get")
    fun getConfig(@Query("field") field: String = "poster"): Observable<Bean<ArrayList<String>>>

    @POST("api/user/poster")
    @FormUrlEncoded
    fun getPoster(@Field("url") url: String): Observable<Bean<String>>

    /**
     * All ten fields are always posted. Only is_default has a default ("1"), and an empty string
     * is still sent as an empty field ("key=") rather than left out.
     */
    @POST("api/goods/order/invoice")
    @FormUrlEncoded
    fun invoice(@Field("type") type: String, @Field("order_id") order_id: String, @Field("header_type") header_type: String,
                @Field("header") header: String, @Field("tax_number") tax_number: String, @Field("bank_name") bank_name: String,
                @Field("bank_number") bank_number: String, @Field("address") address: String,
                @Field("mobile") mobile: String, @Field("is_default") is_default: String = "1"): Observable<Bean<String>>

    //替换手机号
    @POST("api/user/mobile/update")
    @FormUrlEncoded
    fun updateMobile(@Field("mobile") mobile: String, @Field("code") code: String): Observable<Bean<String>>

    /**
     * A path with a leading slash resolves from the host root, so any path segment in the base URL
     * is dropped. The same applies to getUserVideoList and callLog.
     */
    @GET("/api/video/get")
    fun getCallVideo(): Observable<Bean<CallVideoBean>>

    /**
     * This method, getVideosRecommend and getVideosGood share api/video/list. Each adds one flag
     * (is_hot, is_recommend or is_good) that defaults to 1, while page and category_id are
     * required.
     */
    @GET("api/video/list")
    fun getVideosHot(@Query("page") page: Int, @Query("category_id") category_id: Int, @Query("is_hot") is_hot: Int = 1): Observable<Bean<VideoBean>>

    @GET("api/video/list")
    fun getVideosRecommend(@Query("page") page: Int, @Query("category_id") category_id: Int, @Query("is_recommend") is_recommend: Int = 1): Observable<Bean<VideoBean>>


    @GET("api/video/list")
    fun getVideosGood(@Query("page") page: Int, @Query("category_id") category_id: Int, @Query("is_good") is_good: Int = 1): Observable<Bean<VideoBean>>


    @GET("/api/video/user/list")
    fun getUserVideoList(@Query("page") page: String, @Query("status") status: String): Observable<Bean<UserVideoBean>>

    @FormUrlEncoded
    @POST("api/video/post")
    fun videoPost(@Field("user_video_id") user_video_id: String): Observable<Bean<String>>

    @FormUrlEncoded
    @POST("api/video/pay")
    fun videoPay(@Field("video_id") video_id: String, @Field("amount") amount: String): Observable<Bean<String>>

    /**
     * Of the two videoBind overloads, this one also posts amount. The one below leaves the amount
     * field out entirely.
     */
    @FormUrlEncoded
    @POST("api/video/bind")
    fun videoBind(@Field("id") id: String, @Field("distance") distance: String, @Field("location_x") location_x: String, @Field("location_y") location_y: String, @Field("gender") gender: String, @Field("amount") amount: String): Observable<Bean<BindResult>>

    @FormUrlEncoded
    @POST("api/video/bind")
    fun videoBind(@Field("id") id: String, @Field("distance") distance: String, @Field("location_x") location_x: String, @Field("location_y") location_y: String, @Field("gender") gender: String): Observable<Bean<BindResult>>

    @GET("/api/video/user/list/log")
    fun callLog(@Query("page") page: String = "1"): Observable<Bean<CallLogBean>>


    @FormUrlEncoded
    @POST("api/video/stop")
    fun videoStop(@Field("video_id") video_id: String): Observable<Bean<String>>

    @GET("api/video/category")
    fun getCategorys(): Observable<Bean<ArrayList<VideoCategoryBean>>>


    /**
     * Unlike the other paged lists, the payload here is a bare ArrayList inside Bean.
     */
    @GET("message/list")
    fun getMessageList(@Query("type") type: Int, @Query("page") page: Int): Observable<Bean<ArrayList<MessagesBean>>>

    @POST("api/user/withdraw")
    @FormUrlEncoded
    fun getWithdraw(@Field("amount") amount: String, @Field("pay_name") pay_name: String, @Field("pay_no") pay_no: String, @Field("mobile") mobile: String): Observable<Bean<WithdrawBean>>

    @POST("api/user/coupon/use")
    @FormUrlEncoded
    fun getCoupon(@Field("code") code: String): Observable<Bean<CouponResult>>

    @FormUrlEncoded
    @POST("api/user/resetpassword")
    fun forget(@Field("mobile") mobile: String, @Field("password") password: String, @Field("code") code: String): Observable<Bean<Login2Bean>>

    @GET("api/user/coupon")
    fun getCoupons(@Query("page") page: String): Observable<Bean<CouponBean>>

    @GET("api/user/coupon/use/list")
    fun getWriteOffCoupons(@Query("page") page: String = "1"): Observable<Bean<WriteOffCouponsBean>>

    /**
     * Every one of the five fields is posted on each call, so any value the caller leaves empty
     * still goes out as an empty field.
     */
    @POST("api/user/info/update")
    @FormUrlEncoded
    fun updateUserData(@Field("desc") desc: String, @Field("gender") gender: String, @Field("avatar") avatar: String, @Field("name") name: String, @Field("pay_password") pay_password: String): Observable<Bean<UserInfoBean>>

    /**
     * This is the only method that sets Authorization itself, taking it from the token argument.
     * It also sends province, city and area as register does.
     */
    @POST("api/user/bindmobile")
    @FormUrlEncoded
    fun bindMobile(@Field("mobile") mobile: String, @Field("code") code: String, @Field("province") province: String, @Field("city") city: String, @Field("area") area: String, @Header("Authorization") token: String): Observable<Bean<BindPhoneBean>>


}
