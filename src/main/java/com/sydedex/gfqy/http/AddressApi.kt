/*
 * Declares the app's Retrofit service interface. Each suspend method maps one call to a relative
 * server path and sends its arguments as query, form, JSON-body or multipart data. The response is
 * deserialized into a bean. The interface holds no state; an implementation comes from passing
 * AddressApi::class.java to getApiServier on RetrofitUtils or UpdateRetrofitUtils, whose base URL
 * resolves the paths and whose Gson converter maps beans. Calls must run in a coroutine, and since
 * every return type is a non-null bean, a non-2xx response surfaces as an exception instead of a
 * value.
 */
package com.sydedex.gfqy.http

import com.sydedex.gfqy.bean.AddWszyld
import com.sydedex.gfqy.bean.CFLDTLBean
import com.sydedex.gfqy.bean.CFLDTLXZFWBean
import com.sydedex.gfqy.bean.CFQYDBBean
import com.sydedex.gfqy.bean.CFSJEWMBean
import com.sydedex.gfqy.bean.CFZCZListBean
import com.sydedex.gfqy.bean.ChooseYSDWBean
import com.sydedex.gfqy.bean.ChooseZCListBean
import com.sydedex.gfqy.bean.CompanyBJBean
import com.sydedex.gfqy.bean.DriverInfoBean
import com.sydedex.gfqy.bean.DriverMainBean
import com.sydedex.gfqy.bean.EndYs
import com.sydedex.gfqy.bean.JYDWMainBean
import com.sydedex.gfqy.bean.LDGLListBean
import com.sydedex.gfqy.bean.LoginBean
import com.sydedex.gfqy.bean.SSDListBean
import com.sydedex.gfqy.bean.SSIDBean
import com.sydedex.gfqy.bean.SaveRKBean
import com.sydedex.gfqy.bean.SaveRKSuccessBean
import com.sydedex.gfqy.bean.SearchInfoBean
import com.sydedex.gfqy.bean.SjAndClBean
import com.sydedex.gfqy.bean.StartYs
import com.sydedex.gfqy.bean.SuccessStart
import com.sydedex.gfqy.bean.TZGGBean
import com.sydedex.gfqy.bean.UpdateBean
import com.sydedex.gfqy.bean.WSLDPQ
import com.sydedex.gfqy.bean.WXFWListBean
import com.sydedex.gfqy.bean.WorkListBean
import com.sydedex.gfqy.bean.XXDListBean
import com.sydedex.gfqy.bean.YSDWBean
import com.sydedex.gfqy.bean.ZCSSListBean
import com.sydedex.gfqy.bean.ZczSelectInfoBean
import com.sydedex.gfqy.bean.ZypdBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Several paths are declared more than once with different parameters or result types, so Retrofit
 * treats each as a separate call. getWszczDw and getXszczDw share one path, the second omitting
 * zyqid and parsing into XXDListBean. getWsldStartEndQ and getWsldStartEnd post EndYs or StartYs
 * to one path. getSjAndCl and yssjjd each have a short overload and a keyword overload returning
 * another bean. Query values are non-null Strings, so an empty string is still sent as an empty
 * parameter rather than dropped.
 */
interface AddressApi {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("gfwf/gfwfApp/getSysUserByLoginName")
    suspend fun getSysUserByLoginName(
        @Field("userName") userName: String,
        @Field("password") password: String
    ): LoginBean

    /**
     * 获取我的待办
     */
    @GET("gfwf/gfwfApp/getWsldList")
    suspend fun getWsldList(
        @Query("userId") userId: String,
        @Query("type") type: String,
        @Query("status") status: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String,
        @Query("key") key: String
    ): CFZCZListBean

    /**
     * 驾驶员信息
     * userId
     */
    @GET("gfwf/gfwfApp/getSjDb")
    suspend fun getSjDb(@Query("userId") userId: String): DriverMainBean


    /**
     * 获取运输企业
     * name 名称
     */
    @GET("gfwf/gfwfApp/getWszczYsqy")
    suspend fun getWszczYsqy(
        @Query("userId") userId: String,
        @Query("name") name: String,
    ): YSDWBean

    /**
     * 获取接受单位
     * name 接收或运输 单位名称
     * zyqid 作业单位ID
     */
    @GET("gfwf/gfwfApp/getWszczDw")
    suspend fun getWszczDw(
        @Query("userId") userId: String,
        @Query("type") type: String,
        @Query("name") name: String,
        @Query("zyqid") zyqid: String
    ): SSDListBean

    /**
     * 获取卸货单位
     * name 接收或运输 单位名称
     */
    @GET("gfwf/gfwfApp/getWszczDw")
    suspend fun getXszczDw(
        @Query("userId") userId: String,
        @Query("type") type: String,
        @Query("name") name: String
    ): XXDListBean

    /**
     * 获取生产单位信息
     */
    @GET("gfwf/gfwfApp/getWszczZyq")
    suspend fun getWszczZyq(
        @Query("userId") userId: String,
    ): WorkListBean

    /**
     * Needs only userId. Like every path here, it has no leading slash, so it is appended to the
     * base URL's own path instead of replacing it.
     */
    @GET("gfwf/gfwfApp/getLdtlList")
    suspend fun getLdtlList(
        @Query("userId") userId: String,
    ): CFLDTLBean

    /**
     * Keyed by zyjhbh rather than userId; zyjhbh is also one of the values ldtlSave sends.
     */
    @GET("gfwf/gfwfApp/getLdtlFwList")
    suspend fun getLdtlFwList(
        @Query("zyjhbh") zyjhbh: String,
    ): CFLDTLXZFWBean

    @POST("gfwf/gfwfApp/ldtlSave")
    suspend fun ldtlSave(
        @Query("zyjhid") zyjhid: String,
        @Query("zyjhbh") zyjhbh: String,
        @Query("xkzbh") xkzbh: String,
        @Query("cfcorpid") cfcorpid: String,
        @Query("yscorpid") yscorpid: String,
        @Query("jscorpid") jscorpid: String,
        @Query("bzsl") bzsl: String,
        @Query("bzlx") bzlx: String,
        @Query("zyl") zyl: String,
        @Query("zyfwid") zyfwid: String,
        @Query("ckl") ckl: String,
        @Query("fwid") fwid: String,
        @Query("zcrktzid") zcrktzid: String,
        @Query("fxtx") fxtx: String,
        @Query("wlxz") wlxz: String,
        @Query("ckdz") ckdz: String,
    ): SaveRKSuccessBean

    /**
     * Looks up by userId alone, with no paging or key arguments, unlike getWsldList and getLdList.
     */
    @GET("gfwf/gfwfApp/getZcssList")
    suspend fun getZcssList(
        @Query("userId") userId: String,
    ): ZCSSListBean

    /**
     * 开始运输-Q
     */
    @POST("gfwf/gfwfApp/getWsldStartEnd")
    suspend fun getWsldStartEndQ(@Body data: EndYs): SuccessStart

    /**
     * 开始运输
     */
    @POST("gfwf/gfwfApp/getWsldStartEnd")
    suspend fun getWsldStartEnd(@Body data: StartYs): SuccessStart

    /**
     *信息类上传
     */
    @POST("gfwf/gfwfApp/zcrktzSave")
    suspend fun zcrktzSave(@Body data: SaveRKBean): SaveRKSuccessBean

    /**
     * 监药企业待办
     */
    @GET("gfwf/gfwfApp/getJyQyDb")
    suspend fun getJyQyDb(
        @Query("userId") userId: String,
    ): JYDWMainBean

    /**
     * 交药 --》 车辆信息
     */
    @GET("gfwf/gfwfApp/getSjAndCl")
    suspend fun getSjAndCl(
        @Query("userId") userId: String,
    ): SjAndClBean

    /**
     * 交药 --》 车辆信息
     */
    @GET("gfwf/gfwfApp/getSjAndCl")
    suspend fun getSjAndCl(
        @Query("userId") userId: String,
        @Query("sjkey") sjkey: String,
        @Query("clkey") clkey: String,
    ): ZczSelectInfoBean

    /**
     * 新建流单--》添加
     */
    @POST("gfwf/gfwfApp/addWszczLd")
    suspend fun addWszczLd(@Body data: AddWszyld): SaveRKSuccessBean

    /**
     * 监药企业剩余待办
     */
    @GET("gfwf/gfwfApp/getJyqyGlssList")
    suspend fun getJyqyGlssList(
        @Query("jscorpid") jscorpid: String,
    ): SSIDBean

    /**
     * 监药企业已运单位
     */
    @GET("gfwf/gfwfApp/getJyqyYsdwList")
    suspend fun getJyqyYsdwList(
        @Query("zyjhbh") zyjhbh: String,
    ): ChooseYSDWBean

    /**
     * 监药企业关联司司下拉
     */
    @GET("gfwf/gfwfApp/yssjjd")
    suspend fun yssjjd(
        @Query("yscorpid") yscorpid: String,
    ): DriverInfoBean

    /**
     * 按司机、车辆、押运员关键字查询
     */
    @GET("gfwf/gfwfApp/yssjjd")
    suspend fun yssjjd(
        @Query("yscorpid") yscorpid: String,
        @Query("sjkey") sjkey: String,
        @Query("clkey") clkey: String,
        @Query("yyykey") yyykey: String,
    ): SearchInfoBean

    /**
     *监药单位填写修改信息
     */
    @POST("gfwf/gfwfApp/jyqyLdBj")
    suspend fun jyqyLdBj(@Body data: CompanyBJBean): SaveRKSuccessBean

    /**
     *企业待办
     */
    @GET("gfwf/gfwfApp/getQyDb")
    suspend fun getQyDb(
        @Query("userId") userId: String,
    ): CFQYDBBean

    /**
     *获取设备信息-存放流单
     */
    @GET("gfwf/gfwfApp/getLdList")
    suspend fun getLdList(
        @Query("userId") userId: String,
        @Query("type") type: String,
        @Query("status") status: String,
        @Query("pageNum") pageNum: String,
        @Query("pageSize") pageSize: String,
        @Query("key") key: String
    ): LDGLListBean

    /**
     *监药企业接受应收
     */
    @POST("gfwf/gfwfApp/jyqyJsys")
    suspend fun jyqyJsys(
        @Query("ldid") ldid: String,
    ): SaveRKSuccessBean

    /**
     *监药企业开始运送
     */
    @POST("gfwf/gfwfApp/sjKszy")
    suspend fun sjKszy(
        @Query("ldid") ldid: String,
    ): SaveRKSuccessBean

    /**
     *废弃
     */
    @POST("gfwf/gfwfApp/wsldpq")
    suspend fun wsldpq(
        @Body data: WSLDPQ,
    ): SuccessStart

    /**
     *物流二维码
     */
    @GET("gfwf/gfwfApp/getYsqyAndYscl")
    suspend fun getYsqyAndYscl(
        @Query("ldbm") ldbm: String,
    ): CFSJEWMBean

    /**
     *选择司机+车辆+运输公司
     */
    @POST("gfwf/gfwfApp/saveyssjjd")
    suspend fun saveyssjjd(
        @Query("userId") userId: String,
        @Query("ldid") ldid: String,
        @Query("clid") clid: String,
        @Query("yyyid") yyyid: String,
        @Query("sjid") sjid: String,
    ): SaveRKSuccessBean

    /**
     * 添加退料时获取计划
     */
    @GET("gfwf/gfwfApp/getWxfwList")
    suspend fun getWxfwList(
        @Query("userId") userId: String,
    ): WXFWListBean

    /**
     * 添加退料时行程轨迹
     */
    @GET("gfwf/gfwfApp/xqtltjycl")
    suspend fun xqtltjycl(
        @Query("fwid") fwid: String,
    ): ChooseZCListBean

    /**
     *物流二维码被扫描
     */
    @POST("gfwf/gfwfApp/ldzyck")
    @Multipart
    suspend fun ldzyck(
        @Query("userId") userId: String,
        @Query("ycsj") ycsj: String,
        @Query("ckbzlx") ckbzlx: String,
        @Query("ckbzsl") ckbzsl: String,
        @Query("ldid") ldid: String,
        @PartMap zmMap: Map<String, @JvmSuppressWildcards RequestBody>
    ): SaveRKSuccessBean

    /**
     * This is the only path outside gfwf/. apks/app_version.json is resolved against the base URL
     * of whichever Retrofit built this proxy, so the call only reaches that file where that host
     * serves it. Gson reads the result into UpdateBean.
     */
    @GET("apks/app_version.json")
    suspend fun update(): UpdateBean

    /**
     *公告
     */
    @GET("gfwf/gfwfApp/getZxGgtz")
    suspend fun getZxGgtz(): TZGGBean

    /**
     *大数据转运单获取物流是否存在
     */
    @GET("gfwf/gis/vlidLocus")
    suspend fun vlidLocus(
        @Query("cphm") cphm: String,
    ): ZypdBean


}
