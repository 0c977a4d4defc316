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

import d.c.o;
import d.c.t;

import io.reactivex.h_2;

import java.util.List;

/**
 * 使用e警务服务端接口
 */
public interface EjingwuApi {

    /**
     * 获取短信验证码
     */
    @d.c.e
    @o(a = "sms/get.do")
    h_2<com.b.a.o> getSmsCode(@d.c.c_2(a = "phone") String phone, @d.c.c_2(a = "type") String type);

    /**
     * 注册接口
     */
    @d.c.e
    @o(a = "user/register.do")
    h_2<com.b.a.o> register(@d.c.c_2(a = "phone") String phone,
                            @d.c.c_2(a = "password") String password,
                            @d.c.c_2(a = "code") String smsCode,
                            @d.c.c_2(a = "deviceID") String deviceID,
                            @d.c.c_2(a = "deptId") String deptId);

    /**
     * 登录接口，返回用户会话
     */
    @d.c.e
    @o(a = "user/login.do")
    h_2<Entity<Session>> loginByPhone(@d.c.c_2(a = "phone") String phone,
                                      @d.c.c_2(a = "password") String password,
                                      @d.c.c_2(a = "deviceID") String deviceID,
                                      @d.c.c_2(a = "gtCode") String gtCode);

    /**
     * 根据token查询用户信息
     */
    @d.c.e
    @o(a = "token/findUserByToken.do")
    h_2<Entity<Session>> findUserByToken(@d.c.c_2(a = "token") String token);

    /**
     * 查询消息列表
     */
    @d.c.f(a = "msg/list.do")
    h_2<com.b.a.o> listMessages(@t(a = "token") String token,
                                @t(a = "type") int type,
                                @t(a = "page") int page,
                                @t(a = "pageSize") int pageSize,
                                @t(a = "appType") int appType);

    /**
     * 按公开状态查询消息列表
     */
    @d.c.f(a = "msg/list.do")
    h_2<com.b.a.o> listMessagesByOpenState(@t(a = "token") String token,
                                           @t(a = "type") int type,
                                           @t(a = "page") int page,
                                           @t(a = "pageSize") int pageSize,
                                           @t(a = "appType") int appType,
                                           @t(a = "open") int open);

    /**
     * 按阅读状态查询消息列表
     */
    @d.c.f(a = "msg/list.do")
    h_2<com.b.a.o> listMessagesByReadState(@t(a = "token") String token,
                                           @t(a = "type") int type,
                                           @t(a = "page") int page,
                                           @t(a = "pageSize") int pageSize,
                                           @t(a = "appType") int appType,
                                           @t(a = "isRead") int isRead);

    /**
     * 按状态查询消息列表
     */
    @d.c.f(a = "msg/list.do")
    h_2<com.b.a.o> listMessagesByStatus(@t(a = "token") String token,
                                        @t(a = "type") int type,
                                        @t(a = "page") int page,
                                        @t(a = "pageSize") int pageSize,
                                        @t(a = "appType") int appType,
                                        @t(a = "status") int status);

    /**
     * Marks one message read by its id under the key id. getMessagesByIds instead takes several
     * ids joined into one ids string.
     */
    @d.c.f(a = "msg/read.do")
    h_2<com.b.a.o> markMessageRead(@t(a = "token") String token,
                                   @t(a = "id") String id);

    /**
     * 获取消息数组
     */
    @d.c.f(a = "msg/getMsgByIds.do")
    h_2<com.b.a.o> getMessagesByIds(@t(a = "token") String token,
                                    @t(a = "ids") String ids);

    /**
     * Sets the open value of one message by id. The same int key open is also sent by replyMessage
     * and used as a filter by listMessagesByOpenState. Its allowed values are not fixed in this
     * interface.
     */
    @d.c.e
    @o(a = "msg/open.do")
    h_2<com.b.a.o> openMessage(@d.c.c_2(a = "token") String token,
                               @d.c.c_2(a = "id") String id,
                               @d.c.c_2(a = "open") int open);

    /**
     * 回复消息
     */
    @d.c.e
    @o(a = "msg/reply.do")
    h_2<com.b.a.o> replyMessage(@d.c.c_2(a = "token") String token,
                                @d.c.c_2(a = "id") String id,
                                @d.c.c_2(a = "replyUserId") String replyUserId,
                                @d.c.c_2(a = "replyContent") String replyContent,
                                @d.c.c_2(a = "open") int open,
                                @d.c.c_2(a = "classify") int classify);

    /**
     * Posts to msg/reply.do like replyMessage but leaves out classify, so no classify value is
     * sent with the reply. Use replyMessage when one must be sent.
     */
    @d.c.e
    @o(a = "msg/reply.do")
    h_2<com.b.a.o> replyMessageSimple(@d.c.c_2(a = "token") String token,
                                      @d.c.c_2(a = "id") String id,
                                      @d.c.c_2(a = "replyUserId") String replyUserId,
                                      @d.c.c_2(a = "replyContent") String replyContent,
                                      @d.c.c_2(a = "open") int open);

    /**
     * 消息评价接口
     */
    @d.c.e
    @o(a = "msg/appraiseMsg.do")
    h_2<com.b.a.o> appraiseMessage(@d.c.c_2(a = "token") String token,
                                   @d.c.c_2(a = "msgId") String msgId,
                                   @d.c.c_2(a = "turningSpeed") int turningSpeed,
                                   @d.c.c_2(a = "processingEfficiency") int processingEfficiency,
                                   @d.c.c_2(a = "feedbackResult") int feedbackResult);

    /**
     * Sends a message that carries a replyUserId. sendMessageToUser posts to the same path without
     * that key.
     */
    @d.c.e
    @o(a = "msg/send.do")
    h_2<com.b.a.o> sendMessage(@d.c.c_2(a = "token") String token,
                               @d.c.c_2(a = "content") String content,
                               @d.c.c_2(a = "title") String title,
                               @d.c.c_2(a = "userId") String userId,
                               @d.c.c_2(a = "replyUserId") String replyUserId,
                               @d.c.c_2(a = "type") int type);

    /**
     * Same msg/send.do path as sendMessage, but with no replyUserId key. content comes before
     * title in both methods, and both are Strings, so swapping them still compiles.
     */
    @d.c.e
    @o(a = "msg/send.do")
    h_2<com.b.a.o> sendMessageToUser(@d.c.c_2(a = "token") String token,
                                     @d.c.c_2(a = "content") String content,
                                     @d.c.c_2(a = "title") String title,
                                     @d.c.c_2(a = "userId") String userId,
                                     @d.c.c_2(a = "type") int type);

    /**
     * 根据token查询用户审核信息
     */
    @d.c.e
    @o(a = "user/queryUserAuditByToken.do")
    h_2<Entity<Session>> queryUserAuditByToken(@d.c.c_2(a = "token") String token);

    /**
     * 用户实名认证接口
     */
    @d.c.e
    @o(a = "user/auth.do")
    h_2<com.b.a.o> authUser(@d.c.c_2(a = "token") String token,
                            @d.c.c_2(a = "type") String type,// 用户类型
                            @d.c.c_2(a = "address") String address,// 地址信息
                            @d.c.c_2(a = "realname") String realname,// 真实姓名
                            @d.c.c_2(a = "dept.id") String deptId,// 用户部门
                            @d.c.c_2(a = "jobs.id") String jobsId,// 用户岗位
                            @d.c.c_2(a = "cardcode") String cardcode,// 身份证号
                            @d.c.c_2(a = "policemanCode") String policemanCode,// 警员号码
                            @d.c.c_2(a = "cardImg1") String cardImg1,
                            @d.c.c_2(a = "cardImg2") String cardImg2
    );

    /**
     * 根据父id获取地区列表
     */
    @d.c.e
    @o(a = "area/findByParent.do")
    h_2<Entity<List<WhereBean>>> findAreasByParent(@d.c.c_2(a = "token") String token,
                                                   @d.c.c_2(a = "parentId") String parentId
    );

    /**
     * 根据区域获取部门列表
     */
    @d.c.e
    @o(a = "area/findDeptByArea.do")
    h_2<com.b.a.o> findDeptByArea(@d.c.c_2(a = "page") int page,
                                  @d.c.c_2(a = "pageSize") int pageSize,
                                  @d.c.c_2(a = "areaId") String areaId,
                                  @d.c.c_2(a = "deptTypes") String deptTypes,
                                  @d.c.c_2(a = "keyword") String keyword
    );

    /**
     * 获得所有部门类型
     */
    @d.c.e
    @o(a = "dept/listTypes.do")
    h_2<Entity<List<UnitType>>> listUnitTypes(@d.c.c_2(a = "token") String token);

    /**
     * Looks up dict entries under a parent code string. findAreasByParent instead takes a
     * parentId.
     */
    @d.c.e
    @o(a = "dict/findByParent.do")
    h_2<com.b.a.o> findDictsByParent(@d.c.c_2(a = "token") String token,
                                     @d.c.c_2(a = "code") String code);

    /**
     * Lists Jobs for one dept id. Unlike most calls here, the result is typed as a list of Jobs.
     */
    @d.c.e
    @o(a = "jobs/findByDept.do")
    h_2<Entity<List<Jobs>>> findJobsByDept(@d.c.c_2(a = "token") String token,
                                           @d.c.c_2(a = "deptId") String deptId);
    /**
     * Not the same call as findDeptByArea. This one uses dept/findByArea.do, takes a token, and
     * has no page, pageSize, deptTypes or keyword. Its result is typed as a list of Dept, while
     * findDeptByArea's result uses com.b.a.o.
     */
    @d.c.e
    @o(a = "dept/findByArea.do")
    h_2<Entity<List<Dept>>> findDeptsByAreaId(@d.c.c_2(a = "token") String token,
                                              @d.c.c_2(a = "areaId") String areaId);

    /**
     * 获取通知列表
     */
    @d.c.f(a = "notice/getJWNoticeList.do")
    h_2<com.b.a.o> getJwNoticeList(@t(a = "token") String token,
                                   @t(a = "page") int page,
                                   @t(a = "pageSize") int pageSize);

    /**
     * 获取警务资讯列表
     */
    @d.c.f(a = "jwContent/getJWContentList.do")
    h_2<com.b.a.o> getJwContentList(@t(a = "token") String token,
                                    @t(a = "infoType") String infoType,
                                    @t(a = "keyword") String keyword,
                                    @t(a = "page") int page,
                                    @t(a = "pageSize") int pageSize,
                                    @t(a = "status") int status);

    /**
     * Same path and keys as getJwContentList minus keyword, but here status comes before page and
     * pageSize. All three are ints, so arguments copied in getJwContentList's order still compile
     * with the values swapped. Each argument is tied to the key named beside it, so only the Java
     * argument order has to match this signature.
     */
    @d.c.f(a = "jwContent/getJWContentList.do")
    h_2<com.b.a.o> getJwContentListByStatus(@t(a = "token") String token,
                                            @t(a = "infoType") String infoType,
                                            @t(a = "status") int status,
                                            @t(a = "page") int page,
                                            @t(a = "pageSize") int pageSize);

    /**
     * 获取banner轮播图片
     */
    @d.c.f(a = "banner/getBannerList.do")
    h_2<Entity<List<Banner>>> getBannerList(@t(a = "token") String token,
                                            @t(a = "type") String type);

    /**
     * 服务指南获取列表
     */
    @d.c.e
    @o(a = "sysSubject/querySysSubjectList.do")
    h_2<Entity<List<ServiceGuideCategoryBean>>> listServiceGuideCategories(@d.c.c_2(a = "token") String token);

    /**
     * 按服务主体查询警务资讯
     */
    @d.c.e
    @o(a = "jwContent/queryJWContentList.do")
    h_2<com.b.a.o> queryJwContentsBySubject(@d.c.c_2(a = "token") String token,
                                            @d.c.c_2(a = "sysSubjectId") String sysSubjectId,
                                            @d.c.c_2(a = "status") int status,
                                            @d.c.c_2(a = "page") int page,
                                            @d.c.c_2(a = "pageSize") int pageSize);

    /**
     * 按关键字查询警务资讯
     */
    @d.c.e
    @o(a = "jwContent/queryJWContentList.do")
    h_2<com.b.a.o> queryJwContents(@d.c.c_2(a = "token") String token,
                                   @d.c.c_2(a = "status") int status,
                                   @d.c.c_2(a = "sortby") String sortby,
                                   @d.c.c_2(a = "keyword") String keyword);

    /**
     * 资讯标记已读
     */
    @d.c.e
    @o(a = "jwContent/learn.do")
    h_2<com.b.a.o> learnJwContent(@d.c.c_2(a = "token") String token,
                                  @d.c.c_2(a = "id") String id);

    /**
     * 根据id获取警务资讯
     */
    @d.c.f(a = "jwContent/getJWContentByIds.do")
    h_2<com.b.a.o> getJwContentsByIds(@t(a = "token") String token,
                                      @t(a = "ids") String ids);

    /**
     * 查询指控人员列表
     */
    @d.c.e
    @o(a = "criminal/queryCriminal.do")
    h_2<com.b.a.o> queryCriminals(@d.c.c_2(a = "token") String token,
                                  @d.c.c_2(a = "userId") String userId,
                                  @d.c.c_2(a = "page") int page,
                                  @d.c.c_2(a = "pageSize") int pageSize);

    /**
     * 查询指控人员详情
     */
    @d.c.e
    @o(a = "criminal/queryCriminalDetail.do")
    h_2<com.b.a.o> queryCriminalDetail(@d.c.c_2(a = "token") String token,
                                       @d.c.c_2(a = "criminalId") String criminalId);

    /**
     * 领取指控人员记录
     */
    @d.c.e
    @o(a = "criminal/selectReceive.do")
    h_2<com.b.a.o> selectReceiveCriminals(@d.c.c_2(a = "token") String token,
                                          @d.c.c_2(a = "criminalIds") String criminalIds,
                                          @d.c.c_2(a = "recieveType") int receiveType);

    /**
     * 指控人员评价接口
     */
    @d.c.e
    @o(a = "criminal/appraiseCriminal.do")
    h_2<com.b.a.o> appraiseCriminal(@d.c.c_2(a = "token") String token,
                                    @d.c.c_2(a = "criminalId") String criminalId,
                                    @d.c.c_2(a = "turningSpeed") int turningSpeed,
                                    @d.c.c_2(a = "processingEfficiency") int processingEfficiency,
                                    @d.c.c_2(a = "feedbackResult") int feedbackResult);

    /**
     * 通知标记已读
     */
    @d.c.e
    @o(a = "notice/readNotice.do")
    h_2<com.b.a.o> readNotice(@d.c.c_2(a = "token") String token,
                              @d.c.c_2(a = "noticeId") String id);

    /**
     * Fetches unread notices. The token is the only argument, so the result depends on the token
     * alone.
     */
    @d.c.e
    @o(a = "notice/getNoticeNoRead.do")
    h_2<com.b.a.o> getUnreadNotices(@d.c.c_2(a = "token") String token);

    @d.c.f(a = "todolist/queryAppToDo.do")
    h_2<com.b.a.o> queryTodoList(@t(a = "token") String token);

    /**
     * Deletes alerts through alert/deleteMyAlert.do. alertIds is a single String, so any list of
     * ids has to be joined into it before the call. The separator is not fixed in this interface.
     */
    @d.c.f(a = "alert/deleteMyAlert.do")
    h_2<com.b.a.o> deleteMyAlerts(@t(a = "token") String token,
                                  @t(a = "alertIds") String alertIds);

    /**
     * Uses alert/appDelete.do, a different path from deleteMyAlerts. The parameter is named
     * alertId, but its value goes under the key alertIds, the same key deleteMyAlerts uses.
     * Several ids therefore have to be joined into this one String by the caller.
     */
    @d.c.e
    @o(a = "alert/appDelete.do")
    h_2<com.b.a.o> deleteAppAlerts(@d.c.c_2(a = "token") String token,
                                   @d.c.c_2(a = "alertIds") String alertId);

    /**
     * 领取接口
     */
    @d.c.e
    @o(a = "alert/releaseAlert.do")
    h_2<com.b.a.o> releaseAlert(@d.c.c_2(a = "token") String token,
                                @d.c.c_2(a = "alertIds") String alertIds,
                                @d.c.c_2(a = "alertCategory") String categoryId,
                                @d.c.c_2(a = "remark") String remark,
                                @d.c.c_2(a = "classify") int classify
    );

    /**
     * 创建指控记录
     */
    @d.c.e
    @o(a = "alert/createAlert.do")
    h_2<com.b.a.o> createAlert(@d.c.c_2(a = "token") String token,
                               @d.c.c_2(a = "alertId") String alertId,
                               @d.c.c_2(a = "description") String description,
                               @d.c.c_2(a = "imgs") String imgs,
                               @d.c.c_2(a = "voices") String voices,
                               @d.c.c_2(a = "videos") String videos,
                               @d.c.c_2(a = "voicesTime") String voicesTime,
                               @d.c.c_2(a = "videosTime") String videosTime,
                               @d.c.c_2(a = "type") String type,
                               @d.c.c_2(a = "location") String location,
                               @d.c.c_2(a = "address") String address
    );

    /**
     * Same path and keys as createAlert, plus saveFlag at the end. The eleven String arguments run
     * in one fixed order shared with createAlert. A shifted argument still compiles, so check the
     * order against the key names.
     */
    @d.c.e
    @o(a = "alert/createAlert.do")
    h_2<com.b.a.o> createAlertWithSaveFlag(@d.c.c_2(a = "token") String token,
                                           @d.c.c_2(a = "alertId") String alertId,
                                           @d.c.c_2(a = "description") String description,
                                           @d.c.c_2(a = "imgs") String imgs,
                                           @d.c.c_2(a = "voices") String voices,
                                           @d.c.c_2(a = "videos") String videos,
                                           @d.c.c_2(a = "voicesTime") String voicesTime,
                                           @d.c.c_2(a = "videosTime") String videosTime,
                                           @d.c.c_2(a = "type") String type,
                                           @d.c.c_2(a = "location") String location,
                                           @d.c.c_2(a = "address") String address,
                                           @d.c.c_2(a = "saveFlag") int saveFlag
    );

    /**
     * 上报指控人员
     */
    @d.c.e
    @o(a = "criminal/createCriminal.do")
    h_2<com.b.a.o> createCriminal(@d.c.c_2(a = "token") String token,
                                  @d.c.c_2(a = "criminalId") String criminalId,
                                  @d.c.c_2(a = "name") String name,
                                  @d.c.c_2(a = "idcardNo") String idcardNo,
                                  @d.c.c_2(a = "userPhone") String userPhone,
                                  @d.c.c_2(a = "address") String address,
                                  @d.c.c_2(a = "resAddress") String resAddress,
                                  @d.c.c_2(a = "deptId") String deptId,
                                  @d.c.c_2(a = "target") String target,
                                  @d.c.c_2(a = "unitName") String unitName,
                                  @d.c.c_2(a = "attachment") String attachment,
                                  @d.c.c_2(a = "idcardImg1") String idcardImg1,
                                  @d.c.c_2(a = "idcardImg2") String idcardImg2,
                                  @d.c.c_2(a = "type") int type
    );

    /**
     * 查询指控记录列表
     */
    @d.c.e
    @o(a = "alert/queryAlert.do")
    h_2<com.b.a.o> queryAlerts(@d.c.c_2(a = "token") String token,
                               @d.c.c_2(a = "status") int status,
                               @d.c.c_2(a = "page") int page,
                               @d.c.c_2(a = "pageSize") int pageSize,
                               @d.c.c_2(a = "sortby") String sortbyWord
    );

    /**
     * 查询指定id的指控信息
     */
    @d.c.e
    @o(a = "alert/queryAlert.do")
    h_2<com.b.a.o> queryAlertsByIds(@d.c.c_2(a = "token") String token,
                                    @d.c.c_2(a = "alertIds") String alertIds
    );

    /**
     * 查询已领取记录接口
     */
    @d.c.e
    @o(a = "alert/queryMyAlert.do")
    h_2<com.b.a.o> queryMyAlerts(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "page") int page,
                                 @d.c.c_2(a = "pageSize") int pageSize,
                                 @d.c.c_2(a = "type") String type,
                                 @d.c.c_2(a = "sortby") String sortbyString
    );

    /**
     * 查询人员列表
     */
    @d.c.e
    @o(a = "user/queryUserList.do")
    h_2<com.b.a.o> queryUserList(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "isOnline") int isOnline,
                                 @d.c.c_2(a = "type") String type,
                                 @d.c.c_2(a = "auth") String auth
    );

    /**
     * 指派指控处理人
     */
    @d.c.e
    @o(a = "alert/alertDelegate.do")
    h_2<com.b.a.o> delegateAlert(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "alertId") String alertId,
                                 @d.c.c_2(a = "userId") String userId
    );

    /**
     * 查询指控附近的警员
     */
    @d.c.f(a = "alert/policeNearBy.do")
    h_2<com.b.a.o> findNearbyPolice(@t(a = "token") String token,
                                    @t(a = "alertId") String alertId
    );

    /**
     * 指控评价接口
     */
    @d.c.e
    @o(a = "alert/appraiseAlert.do")
    h_2<com.b.a.o> appraiseAlert(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "alertId") String alertId,
                                 @d.c.c_2(a = "turningSpeed") int turningSpeed,
                                 @d.c.c_2(a = "processingEfficiency") int processingEfficie,
                                 @d.c.c_2(a = "feedbackResult") int feedbackResult
    );

    /**
     * 查询可指派的人员
     */
    @d.c.f(a = "alert/queryDelegateUser.do")
    h_2<Entity<List<DelegateUnitBean>>> queryDelegateUsers(@t(a = "token") String token);

    /**
     * 查询可移交单位列表
     *
     * @return {@link HandoverUnitBean} 列表
     */
    @d.c.f(a = "dept/findPublicSecurityBureau.do")
    h_2<Entity<List<HandoverUnitBean>>> findPublicSecurityBureaus(@t(a = "token") String token);

    /**
     * Lists police stations and rooms in one call with only a token; no page or pageSize is sent.
     * findPoliceStationDetail fetches a single entry by id.
     */
    @d.c.f(a = "dept/findPoliceStationAndRoom.do")
    h_2<com.b.a.o> findPoliceStationsAndRooms(@t(a = "token") String token);

    /**
     * Fetches one station or room by id under the key id, with the token sent alongside.
     */
    @d.c.f(a = "dept/findPoliceStationAndRoomDetail.do")
    h_2<com.b.a.o> findPoliceStationDetail(@t(a = "token") String token,
                                           @t(a = "id") String id);

    /**
     * 移交接口
     */
    @d.c.e
    @o(a = "alert/handoverAlert.do")
    h_2<com.b.a.o> handoverAlert(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "alertId") String alertId,
                                 @d.c.c_2(a = "deptId") String deptId
    );

    /**
     * Lists police stations page by page. type, page and pageSize are all ints, so the compiler
     * cannot catch them passed in the wrong order, and callers must keep this order.
     */
    @d.c.e
    @o(a = "dept/findPoliceStations.do")
    h_2<com.b.a.o> findPoliceStations(@d.c.c_2(a = "token") String token,
                                      @d.c.c_2(a = "type") int type,
                                      @d.c.c_2(a = "page") int page,
                                      @d.c.c_2(a = "pageSize") int pageSize);

    /**
     * Pages through functionaldept records. page and pageSize are both ints, so their order must
     * match this signature.
     */
    @d.c.f(a = "functionaldept/query.do")
    h_2<com.b.a.o> queryFunctionalDepts(@t(a = "token") String token,
                                        @t(a = "page") int page,
                                        @t(a = "pageSize") int pageSize);

    /**
     * 更新用户推送码
     */
    @d.c.e
    @o(a = "user/updateUserInfo.do")
    h_2<com.b.a.o> updateUserGtCode(@d.c.c_2(a = "token") String token,
                                    @d.c.c_2(a = "id") String id,
                                    @d.c.c_2(a = "gtCode") String isAfter
    );
    /**
     * 更新用户头像
     */
    @d.c.e
    @o(a = "user/updateUserInfo.do")
    h_2<com.b.a.o> updateUserImage(@d.c.c_2(a = "token") String token,
                                   @d.c.c_2(a = "id") String id,
                                   @d.c.c_2(a = "img") String img
    );

    /**
     * e警务登录接口
     */
    @d.c.e
    @o(a = "user/login.do")
    h_2<com.b.a.o> login(@d.c.c_2(a = "phone") String phone,
                         @d.c.c_2(a = "password") String password,
                         @d.c.c_2(a = "deviceID") String deviceID,
                         @d.c.c_2(a = "gtCode") String gtCode
    );

    /**
     * e警务退出登录接口
     */
    @d.c.e
    @o(a = "auth/loginOut.do")
    h_2<com.b.a.o> logout(@d.c.c_2(a = "token") String token);


    /**
     * e警务找回密码接口
     */
    @d.c.e
    @o(a = "user/findPwd.do")
    h_2<com.b.a.o> findPassword(@d.c.c_2(a = "phone") String phone,
                                @d.c.c_2(a = "code") String smsCode,
                                @d.c.c_2(a = "password") String password
    );

    /**
     * e警务修改密码接口
     *
     * @param phone       登录号码
     * @param password    新的登录密码
     * @param rawPassword 原密码
     * @param token
     */
    @d.c.e
    @o(a = "user/updatePwd.do")
    h_2<com.b.a.o> updatePassword(@d.c.c_2(a = "phone") String phone,
                                  @d.c.c_2(a = "password") String password,
                                  @d.c.c_2(a = "rawPassword") String rawPassword,
                                  @d.c.c_2(a = "token") String token
    );

    /**
     * 查询全部指控项
     */
    @d.c.e
    @o(a = "alert/allAlertItem.do")
    h_2<com.b.a.o> listAllAlerts(@d.c.c_2(a = "token") String token,
                                 @d.c.c_2(a = "status") int status
    );

    /**
     * 查询会议室列表
     */
    @d.c.e
    @o(a = "meetingroom/list.do")
    h_2<Entity<List<MeetingRoomBean>>> listMeetingRooms(@d.c.c_2(a = "token") String userToken);

    /**
     * 发起点对点聊天请求
     */
    @d.c.e
    @o(a = "meetingroom/invite_p2p_xiaoyu.do")
    h_2<com.b.a.o> inviteP2pChat(@d.c.c_2(a = "token") String token, @d.c.c_2(a = "toid") String toId);

    /**
     * 拒绝聊天请求接口
     */
    @d.c.e
    @o(a = "meetingroom/refuse_p2p.do")
    h_2<com.b.a.o> refuseP2p(@d.c.c_2(a = "token") String token, @d.c.c_2(a = "toid") String toId, @d.c.c_2(a = "roomid") String roomId);

    /**
     * 数据更新接口
     */
    @d.c.e
    @o(a = "datamanage/data/update")
    h_2<com.b.a.o> updateDataTable(@d.c.c_2(a = "key") String key,
                                   @d.c.c_2(a = "tableid") String tableid,
                                   @d.c.c_2(a = "data") String data);

    /**
     * 查询邮件状态
     */
    @d.c.f(a = "ems/queryEmsStatus.do")
    h_2<com.b.a.o> queryEmsStatus(@t(a = "token") String token, @t(a = "mailNum") String mailNum, @t(a = "recordId") String recordId);

    /**
     * 根据父id查询物流地区
     */
    @d.c.e
    @o(a = "ems/findChildrenByParent.do")
    h_2<Entity<List<EMSAreaBean>>> findChildAreas(@d.c.c_2(a = "token") String token, @d.c.c_2(a = "parentId") int parentId);

    /**
     * 查询实体列表
     */
    @d.c.f(a = "entity/list.do")
    h_2<com.b.a.o> listEntities(@t(a = "token") String token);
}
