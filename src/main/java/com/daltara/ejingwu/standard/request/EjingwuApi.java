package com.daltara.ejingwu.standard.request;

import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.EMSAreaBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.bean.MeetingRoomBean;
import com.daltara.ejingwu.standard.bean.ServiceGuideCategoryBean;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

import java.util.List;

/**
 * 使用e警务服务端接口
 */
public interface EjingwuApi {

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("sms/get.do")
    Observable<JsonObject> getSmsCode(@Field("phone") String phone, @Field("type") String type);

    /**
     * 注册接口
     */
    @FormUrlEncoded
    @POST("user/register.do")
    Observable<JsonObject> register(@Field("phone") String phone,
                            @Field("password") String password,
                            @Field("code") String smsCode,
                            @Field("deviceID") String deviceID,
                            @Field("deptId") String deptId);

    /**
     * 登录接口，返回用户会话
     */
    @FormUrlEncoded
    @POST("user/login.do")
    Observable<Entity<Session>> loginByPhone(@Field("phone") String phone,
                                      @Field("password") String password,
                                      @Field("deviceID") String deviceID,
                                      @Field("gtCode") String gtCode);

    /**
     * 根据token查询用户信息
     */
    @FormUrlEncoded
    @POST("token/findUserByToken.do")
    Observable<Entity<Session>> findUserByToken(@Field("token") String token);

    /**
     * 查询消息列表
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessages(@Query("token") String token,
                                @Query("type") int type,
                                @Query("page") int page,
                                @Query("pageSize") int pageSize,
                                @Query("appType") int appType);

    /**
     * 按公开状态查询消息列表
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByOpenState(@Query("token") String token,
                                           @Query("type") int type,
                                           @Query("page") int page,
                                           @Query("pageSize") int pageSize,
                                           @Query("appType") int appType,
                                           @Query("open") int open);

    /**
     * 按阅读状态查询消息列表
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByReadState(@Query("token") String token,
                                           @Query("type") int type,
                                           @Query("page") int page,
                                           @Query("pageSize") int pageSize,
                                           @Query("appType") int appType,
                                           @Query("isRead") int isRead);

    /**
     * 按状态查询消息列表
     */
    @GET("msg/list.do")
    Observable<JsonObject> listMessagesByStatus(@Query("token") String token,
                                        @Query("type") int type,
                                        @Query("page") int page,
                                        @Query("pageSize") int pageSize,
                                        @Query("appType") int appType,
                                        @Query("status") int status);

    /**
     * Marks one message as read through a GET request, so the token and the message id both travel
     * in the query string, for example msg/read.do?token=abc&id=42. The result is a raw
     * JsonObject, so the caller reads the server's status fields itself; no typed Entity wrapper
     * is applied here.
     */
    @GET("msg/read.do")
    Observable<JsonObject> markMessageRead(@Query("token") String token,
                                   @Query("id") String id);

    /**
     * 获取消息数组
     */
    @GET("msg/getMsgByIds.do")
    Observable<JsonObject> getMessagesByIds(@Query("token") String token,
                                    @Query("ids") String ids);

    /**
     * Sets the open flag of one message through a form POST. The same open key is also a filter in
     * listMessagesByOpenState and a field of replyMessage. Because open is a primitive int, it is
     * present in every request and cannot be omitted; a caller that passes 0 still sends open=0.
     */
    @FormUrlEncoded
    @POST("msg/open.do")
    Observable<JsonObject> openMessage(@Field("token") String token,
                               @Field("id") String id,
                               @Field("open") int open);

    /**
     * 回复消息
     */
    @FormUrlEncoded
    @POST("msg/reply.do")
    Observable<JsonObject> replyMessage(@Field("token") String token,
                                @Field("id") String id,
                                @Field("replyUserId") String replyUserId,
                                @Field("replyContent") String replyContent,
                                @Field("open") int open,
                                @Field("classify") int classify);

    /**
     * Posts to the same msg/reply.do path as replyMessage but has no classify parameter. That
     * makes this the variant whose form body carries no classify key at all. replyMessage always
     * sends classify because its int cannot be null and so is never skipped. The open flag is
     * still sent on every call.
     */
    @FormUrlEncoded
    @POST("msg/reply.do")
    Observable<JsonObject> replyMessageSimple(@Field("token") String token,
                                      @Field("id") String id,
                                      @Field("replyUserId") String replyUserId,
                                      @Field("replyContent") String replyContent,
                                      @Field("open") int open);

    /**
     * 消息评价接口
     */
    @FormUrlEncoded
    @POST("msg/appraiseMsg.do")
    Observable<JsonObject> appraiseMessage(@Field("token") String token,
                                   @Field("msgId") String msgId,
                                   @Field("turningSpeed") int turningSpeed,
                                   @Field("processingEfficiency") int processingEfficiency,
                                   @Field("feedbackResult") int feedbackResult);

    /**
     * Sends a message that names both userId and replyUserId. The form body lists the fields in
     * parameter order: token, content, title, userId, replyUserId, type. Retrofit leaves out a
     * String field whose value is null, so passing null for replyUserId gives the same body as
     * sendMessageToUser with the same other values.
     */
    @FormUrlEncoded
    @POST("msg/send.do")
    Observable<JsonObject> sendMessage(@Field("token") String token,
                               @Field("content") String content,
                               @Field("title") String title,
                               @Field("userId") String userId,
                               @Field("replyUserId") String replyUserId,
                               @Field("type") int type);

    /**
     * Same msg/send.do path as sendMessage, without replyUserId. The body holds token, content,
     * title, userId and the int type; type is always present. Use this variant when the message is
     * not addressed as a reply.
     */
    @FormUrlEncoded
    @POST("msg/send.do")
    Observable<JsonObject> sendMessageToUser(@Field("token") String token,
                                     @Field("content") String content,
                                     @Field("title") String title,
                                     @Field("userId") String userId,
                                     @Field("type") int type);

    /**
     * 根据token查询用户审核信息
     */
    @FormUrlEncoded
    @POST("user/queryUserAuditByToken.do")
    Observable<Entity<Session>> queryUserAuditByToken(@Field("token") String token);

    /**
     * 用户实名认证接口
     */
    @FormUrlEncoded
    @POST("user/auth.do")
    Observable<JsonObject> authUser(@Field("token") String token,
                            @Field("type") String type,// 用户类型
                            @Field("address") String address,// 地址信息
                            @Field("realname") String realname,// 真实姓名
                            @Field("dept.id") String deptId,// 用户部门
                            @Field("jobs.id") String jobsId,// 用户岗位
                            @Field("cardcode") String cardcode,// 身份证号
                            @Field("policemanCode") String policemanCode,// 警员号码
                            @Field("cardImg1") String cardImg1,
                            @Field("cardImg2") String cardImg2
    );

    /**
     * 根据父id获取地区列表
     */
    @FormUrlEncoded
    @POST("area/findByParent.do")
    Observable<Entity<List<WhereBean>>> findAreasByParent(@Field("token") String token,
                                                   @Field("parentId") String parentId
    );

    /**
     * 根据区域获取部门列表
     */
    @FormUrlEncoded
    @POST("area/findDeptByArea.do")
    Observable<JsonObject> findDeptByArea(@Field("page") int page,
                                  @Field("pageSize") int pageSize,
                                  @Field("areaId") String areaId,
                                  @Field("deptTypes") String deptTypes,
                                  @Field("keyword") String keyword
    );

    /**
     * 获得所有部门类型
     */
    @FormUrlEncoded
    @POST("dept/listTypes.do")
    Observable<Entity<List<UnitType>>> listUnitTypes(@Field("token") String token);

    /**
     * Looks up dictionary entries under a parent code. Unlike findAreasByParent and
     * findJobsByDept, which are decoded into typed Entity lists, this result stays a raw
     * JsonObject, so the caller must pick the fields out by name.
     */
    @FormUrlEncoded
    @POST("dict/findByParent.do")
    Observable<JsonObject> findDictsByParent(@Field("token") String token,
                                     @Field("code") String code);

    /**
     * Returns the Jobs that belong to one department, decoded by the converter into
     * Entity<List<Jobs>>. The deptId goes in the form body next to the token. If the converter
     * cannot map the response onto Jobs, the Observable signals an error instead of emitting.
     */
    @FormUrlEncoded
    @POST("jobs/findByDept.do")
    Observable<Entity<List<Jobs>>> findJobsByDept(@Field("token") String token,
                                           @Field("deptId") String deptId);
    /**
     * Not the same call as findDeptByArea. This one uses dept/findByArea.do, takes a token, and
     * has no page, pageSize, deptTypes or keyword. Its result is typed as a list of Dept, while
     * findDeptByArea's result uses JsonObject.
     */
    @FormUrlEncoded
    @POST("dept/findByArea.do")
    Observable<Entity<List<Dept>>> findDeptsByAreaId(@Field("token") String token,
                                              @Field("areaId") String areaId);

    /**
     * 获取通知列表
     */
    @GET("notice/getJWNoticeList.do")
    Observable<JsonObject> getJwNoticeList(@Query("token") String token,
                                   @Query("page") int page,
                                   @Query("pageSize") int pageSize);

    /**
     * 获取警务资讯列表
     */
    @GET("jwContent/getJWContentList.do")
    Observable<JsonObject> getJwContentList(@Query("token") String token,
                                    @Query("infoType") String infoType,
                                    @Query("keyword") String keyword,
                                    @Query("page") int page,
                                    @Query("pageSize") int pageSize,
                                    @Query("status") int status);

    /**
     * Hits the same jwContent/getJWContentList.do path as getJwContentList but has no keyword
     * parameter. The query string follows declaration order, so a call with values abc, news, 1,
     * 1, 20 builds token=abc&infoType=news&status=1&page=1&pageSize=20. status, page and pageSize
     * are ints and so are always in the URL.
     */
    @GET("jwContent/getJWContentList.do")
    Observable<JsonObject> getJwContentListByStatus(@Query("token") String token,
                                            @Query("infoType") String infoType,
                                            @Query("status") int status,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize);

    /**
     * 获取banner轮播图片
     */
    @GET("banner/getBannerList.do")
    Observable<Entity<List<Banner>>> getBannerList(@Query("token") String token,
                                            @Query("type") String type);

    /**
     * 服务指南获取列表
     */
    @FormUrlEncoded
    @POST("sysSubject/querySysSubjectList.do")
    Observable<Entity<List<ServiceGuideCategoryBean>>> listServiceGuideCategories(@Field("token") String token);

    /**
     * 按服务主体查询警务资讯
     */
    @FormUrlEncoded
    @POST("jwContent/queryJWContentList.do")
    Observable<JsonObject> queryJwContentsBySubject(@Field("token") String token,
                                            @Field("sysSubjectId") String sysSubjectId,
                                            @Field("status") int status,
                                            @Field("page") int page,
                                            @Field("pageSize") int pageSize);

    /**
     * 按关键字查询警务资讯
     */
    @FormUrlEncoded
    @POST("jwContent/queryJWContentList.do")
    Observable<JsonObject> queryJwContents(@Field("token") String token,
                                   @Field("status") int status,
                                   @Field("sortby") String sortby,
                                   @Field("keyword") String keyword);

    /**
     * 资讯标记已读
     */
    @FormUrlEncoded
    @POST("jwContent/learn.do")
    Observable<JsonObject> learnJwContent(@Field("token") String token,
                                  @Field("id") String id);

    /**
     * 根据id获取警务资讯
     */
    @GET("jwContent/getJWContentByIds.do")
    Observable<JsonObject> getJwContentsByIds(@Query("token") String token,
                                      @Query("ids") String ids);

    /**
     * 查询指控人员列表
     */
    @FormUrlEncoded
    @POST("criminal/queryCriminal.do")
    Observable<JsonObject> queryCriminals(@Field("token") String token,
                                  @Field("userId") String userId,
                                  @Field("page") int page,
                                  @Field("pageSize") int pageSize);

    /**
     * 查询指控人员详情
     */
    @FormUrlEncoded
    @POST("criminal/queryCriminalDetail.do")
    Observable<JsonObject> queryCriminalDetail(@Field("token") String token,
                                       @Field("criminalId") String criminalId);

    /**
     * 领取指控人员记录
     */
    @FormUrlEncoded
    @POST("criminal/selectReceive.do")
    Observable<JsonObject> selectReceiveCriminals(@Field("token") String token,
                                          @Field("criminalIds") String criminalIds,
                                          @Field("recieveType") int receiveType);

    /**
     * 指控人员评价接口
     */
    @FormUrlEncoded
    @POST("criminal/appraiseCriminal.do")
    Observable<JsonObject> appraiseCriminal(@Field("token") String token,
                                    @Field("criminalId") String criminalId,
                                    @Field("turningSpeed") int turningSpeed,
                                    @Field("processingEfficiency") int processingEfficiency,
                                    @Field("feedbackResult") int feedbackResult);

    /**
     * 通知标记已读
     */
    @FormUrlEncoded
    @POST("notice/readNotice.do")
    Observable<JsonObject> readNotice(@Field("token") String token,
                              @Field("noticeId") String id);

    @FormUrlEncoded
    @POST("notice/getNoticeNoRead.do")
    Observable<JsonObject> getUnreadNotices(@Field("token") String token);

    /**
     * Fetches the to-do list through a GET request whose only query parameter is the token. The
     * raw JsonObject result leaves all parsing to the caller.
     */
    @GET("todolist/queryAppToDo.do")
    Observable<JsonObject> queryTodoList(@Query("token") String token);

    /**
     * Deletes alerts through a GET request, with every id packed into the single alertIds query
     * value. The caller builds that joined string; this interface adds no separator and no
     * escaping beyond URL encoding. This is a different path and verb from deleteAppAlerts, which
     * posts the same key as a form field.
     */
    @GET("alert/deleteMyAlert.do")
    Observable<JsonObject> deleteMyAlerts(@Query("token") String token,
                                  @Query("alertIds") String alertIds);

    /**
     * The Java parameter is named alertId, but the form key actually sent is alertIds, so the
     * server sees alertIds=value. The posted path, alert/appDelete.do, differs from the GET path
     * used by deleteMyAlerts.
     */
    @FormUrlEncoded
    @POST("alert/appDelete.do")
    Observable<JsonObject> deleteAppAlerts(@Field("token") String token,
                                   @Field("alertIds") String alertId);

    /**
     * 领取接口
     */
    @FormUrlEncoded
    @POST("alert/releaseAlert.do")
    Observable<JsonObject> releaseAlert(@Field("token") String token,
                                @Field("alertIds") String alertIds,
                                @Field("alertCategory") String categoryId,
                                @Field("remark") String remark,
                                @Field("classify") int classify
    );

    /**
     * 创建指控记录
     */
    @FormUrlEncoded
    @POST("alert/createAlert.do")
    Observable<JsonObject> createAlert(@Field("token") String token,
                               @Field("alertId") String alertId,
                               @Field("description") String description,
                               @Field("imgs") String imgs,
                               @Field("voices") String voices,
                               @Field("videos") String videos,
                               @Field("voicesTime") String voicesTime,
                               @Field("videosTime") String videosTime,
                               @Field("type") String type,
                               @Field("location") String location,
                               @Field("address") String address
    );

    /**
     * Posts to the same alert/createAlert.do path and with the same fields as createAlert, plus an
     * int saveFlag that goes in every request. createAlert never sends saveFlag, so the two
     * methods differ in the request body only by that key. Any String field passed as null is left
     * out of the body by Retrofit.
     */
    @FormUrlEncoded
    @POST("alert/createAlert.do")
    Observable<JsonObject> createAlertWithSaveFlag(@Field("token") String token,
                                           @Field("alertId") String alertId,
                                           @Field("description") String description,
                                           @Field("imgs") String imgs,
                                           @Field("voices") String voices,
                                           @Field("videos") String videos,
                                           @Field("voicesTime") String voicesTime,
                                           @Field("videosTime") String videosTime,
                                           @Field("type") String type,
                                           @Field("location") String location,
                                           @Field("address") String address,
                                           @Field("saveFlag") int saveFlag
    );

    /**
     * 上报指控人员
     */
    @FormUrlEncoded
    @POST("criminal/createCriminal.do")
    Observable<JsonObject> createCriminal(@Field("token") String token,
                                  @Field("criminalId") String criminalId,
                                  @Field("name") String name,
                                  @Field("idcardNo") String idcardNo,
                                  @Field("userPhone") String userPhone,
                                  @Field("address") String address,
                                  @Field("resAddress") String resAddress,
                                  @Field("deptId") String deptId,
                                  @Field("target") String target,
                                  @Field("unitName") String unitName,
                                  @Field("attachment") String attachment,
                                  @Field("idcardImg1") String idcardImg1,
                                  @Field("idcardImg2") String idcardImg2,
                                  @Field("type") int type
    );

    /**
     * 查询指控记录列表
     */
    @FormUrlEncoded
    @POST("alert/queryAlert.do")
    Observable<JsonObject> queryAlerts(@Field("token") String token,
                               @Field("status") int status,
                               @Field("page") int page,
                               @Field("pageSize") int pageSize,
                               @Field("sortby") String sortby
    );

    /**
     * 查询指定id的指控信息
     */
    @FormUrlEncoded
    @POST("alert/queryAlert.do")
    Observable<JsonObject> queryAlertsByIds(@Field("token") String token,
                                    @Field("alertIds") String alertIds
    );

    /**
     * 查询已领取记录接口
     */
    @FormUrlEncoded
    @POST("alert/queryMyAlert.do")
    Observable<JsonObject> queryMyAlerts(@Field("token") String token,
                                 @Field("page") int page,
                                 @Field("pageSize") int pageSize,
                                 @Field("type") String type,
                                 @Field("sortby") String sortby
    );

    /**
     * 查询人员列表
     */
    @FormUrlEncoded
    @POST("user/queryUserList.do")
    Observable<JsonObject> queryUserList(@Field("token") String token,
                                 @Field("isOnline") int isOnline,
                                 @Field("type") String type,
                                 @Field("auth") String auth
    );

    /**
     * 指派指控处理人
     */
    @FormUrlEncoded
    @POST("alert/alertDelegate.do")
    Observable<JsonObject> delegateAlert(@Field("token") String token,
                                 @Field("alertId") String alertId,
                                 @Field("userId") String userId
    );

    /**
     * 查询指控附近的警员
     */
    @GET("alert/policeNearBy.do")
    Observable<JsonObject> findNearbyPolice(@Query("token") String token,
                                    @Query("alertId") String alertId
    );

    /**
     * 指控评价接口
     */
    @FormUrlEncoded
    @POST("alert/appraiseAlert.do")
    Observable<JsonObject> appraiseAlert(@Field("token") String token,
                                 @Field("alertId") String alertId,
                                 @Field("turningSpeed") int turningSpeed,
                                 @Field("processingEfficiency") int processingEfficiency,
                                 @Field("feedbackResult") int feedbackResult
    );

    /**
     * 查询可指派的人员
     */
    @GET("alert/queryDelegateUser.do")
    Observable<Entity<List<DelegateUnitBean>>> queryDelegateUsers(@Query("token") String token);

    /**
     * 查询可移交单位列表
     *
     * @return {@link HandoverUnitBean} 列表
     */
    @GET("dept/findPublicSecurityBureau.do")
    Observable<Entity<List<HandoverUnitBean>>> findPublicSecurityBureaus(@Query("token") String token);

    /**
     * Lists police stations and rooms through a GET request carrying only the token. The result
     * stays a raw JsonObject; the detail of a single entry comes from findPoliceStationDetail.
     */
    @GET("dept/findPoliceStationAndRoom.do")
    Observable<JsonObject> findPoliceStationsAndRooms(@Query("token") String token);

    /**
     * Fetches the detail of one entry from the findPoliceStationAndRoom family, with the entry's
     * id sent as a query parameter next to the token, for example ?token=abc&id=7. The path name
     * ends in AndRoomDetail even though the Java method name leaves out "AndRoom".
     */
    @GET("dept/findPoliceStationAndRoomDetail.do")
    Observable<JsonObject> findPoliceStationDetail(@Query("token") String token,
                                           @Query("id") String id);

    /**
     * 移交接口
     */
    @FormUrlEncoded
    @POST("alert/handoverAlert.do")
    Observable<JsonObject> handoverAlert(@Field("token") String token,
                                 @Field("alertId") String alertId,
                                 @Field("deptId") String deptId
    );

    /**
     * Pages through police stations of one type through a form POST. type, page and pageSize are
     * primitive ints, so all three are in every request body. A caller that wants the second page
     * of 20 sends page=2&pageSize=20 together with its type.
     */
    @FormUrlEncoded
    @POST("dept/findPoliceStations.do")
    Observable<JsonObject> findPoliceStations(@Field("token") String token,
                                      @Field("type") int type,
                                      @Field("page") int page,
                                      @Field("pageSize") int pageSize);

    /**
     * Pages through functional departments with a GET request. token, page and pageSize are all
     * query parameters, and the two ints always appear in the URL, for example
     * functionaldept/query.do?token=abc&page=1&pageSize=10.
     */
    @GET("functionaldept/query.do")
    Observable<JsonObject> queryFunctionalDepts(@Query("token") String token,
                                        @Query("page") int page,
                                        @Query("pageSize") int pageSize);

    /**
     * 更新用户推送码
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo.do")
    Observable<JsonObject> updateUserGtCode(@Field("token") String token,
                                    @Field("id") String id,
                                    @Field("gtCode") String gtCode
    );
    /**
     * 更新用户头像
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo.do")
    Observable<JsonObject> updateUserImage(@Field("token") String token,
                                   @Field("id") String id,
                                   @Field("img") String img
    );

    /**
     * e警务登录接口
     */
    @FormUrlEncoded
    @POST("user/login.do")
    Observable<JsonObject> login(@Field("phone") String phone,
                         @Field("password") String password,
                         @Field("deviceID") String deviceID,
                         @Field("gtCode") String gtCode
    );

    /**
     * e警务退出登录接口
     */
    @FormUrlEncoded
    @POST("auth/loginOut.do")
    Observable<JsonObject> logout(@Field("token") String token);


    /**
     * e警务找回密码接口
     */
    @FormUrlEncoded
    @POST("user/findPwd.do")
    Observable<JsonObject> findPassword(@Field("phone") String phone,
                                @Field("code") String smsCode,
                                @Field("password") String password
    );

    /**
     * e警务修改密码接口
     *
     * @param phone       登录号码
     * @param password    新的登录密码
     * @param rawPassword 原密码
     * @param token
     */
    @FormUrlEncoded
    @POST("user/updatePwd.do")
    Observable<JsonObject> updatePassword(@Field("phone") String phone,
                                  @Field("password") String password,
                                  @Field("rawPassword") String rawPassword,
                                  @Field("token") String token
    );

    /**
     * 查询全部指控项
     */
    @FormUrlEncoded
    @POST("alert/allAlertItem.do")
    Observable<JsonObject> listAllAlerts(@Field("token") String token,
                                 @Field("status") int status
    );

    /**
     * 查询会议室列表
     */
    @FormUrlEncoded
    @POST("meetingroom/list.do")
    Observable<Entity<List<MeetingRoomBean>>> listMeetingRooms(@Field("token") String userToken);

    /**
     * 发起点对点聊天请求
     */
    @FormUrlEncoded
    @POST("meetingroom/invite_p2p_xiaoyu.do")
    Observable<JsonObject> inviteP2pChat(@Field("token") String token, @Field("toid") String toId);

    /**
     * 拒绝聊天请求接口
     */
    @FormUrlEncoded
    @POST("meetingroom/refuse_p2p.do")
    Observable<JsonObject> refuseP2p(@Field("token") String token, @Field("toid") String toId, @Field("roomid") String roomId);

    /**
     * 数据更新接口
     */
    @FormUrlEncoded
    @POST("datamanage/data/update")
    Observable<JsonObject> updateDataTable(@Field("key") String key,
                                   @Field("tableid") String tableid,
                                   @Field("data") String data);

    /**
     * 查询邮件状态
     */
    @GET("ems/queryEmsStatus.do")
    Observable<JsonObject> queryEmsStatus(@Query("token") String token, @Query("mailNum") String mailNum, @Query("recordId") String recordId);

    /**
     * 根据父id查询物流地区
     */
    @FormUrlEncoded
    @POST("ems/findChildrenByParent.do")
    Observable<Entity<List<EMSAreaBean>>> findChildAreas(@Field("token") String token, @Field("parentId") int parentId);

    /**
     * 查询实体列表
     */
    @GET("entity/list.do")
    Observable<JsonObject> listEntities(@Query("token") String token);

    /**
     * 提交无犯罪证明的邮寄地址（选择邮寄领取之后）
     */
    @FormUrlEncoded
    @POST("ems/saveMailAddress.do")
    Observable<JsonObject> submitMailAddress(@Field("token") String token, @Field("criminalId") String criminalId,
                                     @Field("receiver") String receiver, @Field("phone") String phone,
                                     @Field("areaId") int areaId, @Field("address") String address);
}
