/*
 * Declares the Retrofit endpoints the app calls. Each one returns an unexecuted Call whose JSON
 * body is parsed into an ApiError that wraps the expected payload type. Methods marked
 * FormUrlEncoded send their Field arguments as an application/x-www-form-urlencoded body, while
 * Query arguments are appended to the URL. Retrofit builds the implementation from the annotations
 * alone. Renaming a Java parameter therefore changes nothing on the wire, but editing a path or a
 * Field or Query name changes what the server receives.
 */
package com.ec.easy.cash.call;

import com.ec.easy.cash.call.bean.AppConfig;
import com.ec.easy.cash.call.bean.BoardInfo;
import com.ec.easy.cash.call.bean.CIB;
import com.ec.easy.cash.call.bean.CardList;
import com.ec.easy.cash.call.bean.ConsumeList;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.call.bean.EggStatus;
import com.ec.easy.cash.call.bean.EmptyReward;
import com.ec.easy.cash.call.bean.FreeTimes;
import com.ec.easy.cash.call.bean.GoldInfo;
import com.ec.easy.cash.call.bean.HomeData;
import com.ec.easy.cash.call.bean.LoginStatus;
import com.ec.easy.cash.call.bean.LottoInfo;
import com.ec.easy.cash.call.bean.NextRewardInfo;
import com.ec.easy.cash.call.bean.QIB;
import com.ec.easy.cash.call.bean.QuizItem;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.RRI;
import com.ec.easy.cash.call.bean.RaffleStatus;
import com.ec.easy.cash.call.bean.RewardBase;
import com.ec.easy.cash.call.bean.RewardConfig;
import com.ec.easy.cash.call.bean.RewardDetail;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.call.bean.RewardItem;
import com.ec.easy.cash.call.bean.SpinReward;
import com.ec.easy.cash.call.bean.TRB;
import com.ec.easy.cash.call.bean.TicketInfo;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.call.bean.TimesStatus;
import com.ec.easy.cash.call.response.ApiError;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The int loginType and both strings go out as form fields. The token result comes back as a
     * plain String inside the ApiError wrapper.
     */
    @FormUrlEncoded
    @POST("api/v1/user/logon")
    Call<ApiError<String>> logon(@Field("loginType") int loginType,
                                    @Field("accessToken") String accessToken,
                                    @Field("id") String id);

    @GET("api/v1/user/data")
    Call<ApiError<HomeData>> fetchUserData();

    /**
     * Paths starting with a slash resolve against the host root and drop any path segment of the
     * base URL. Paths without one, like the user data call above, resolve relative to the base
     * URL. The two styles are mixed here, so check the base URL before changing either kind.
     */
    @GET("/api/v1/timeReward/flushTime")
    Call<ApiError<LoginStatus>> flushTime();

    @GET("/api/v1/task/getTaskList")
    Call<ApiError<RewardConfig>> fetchTaskList();

    /**
     * Both ints are sent as decimal strings in the form body, for example type=3&joinType=1.
     */
    @FormUrlEncoded
    @POST("/api/v1/task/getTaskReward")
    Call<ApiError<NextRewardInfo>> claimTaskReward(@Field("type") int type, @Field("joinType") int joinType);


    @GET("api/v1/card/getReward")
    Call<ApiError<RewardInfo>> fetchCardReward(@Query("cardId") int id);

    @GET("/api/v1/ticket/loadConfig")
    Call<ApiError<List<TicketInfo>>> fetchTicketConfig();


    @FormUrlEncoded
    @POST("api/v1/answer/UnlockQuestion")
    Call<ApiError<RewardItem>> unlockQuestion(@Field("index") int i);

    @GET("api/v1/answer/questionData")
    Call<ApiError<QIB>> fetchQuestionData(@Query("cardIndex") int join_cardIndex,
                                             @Query("index") int join_index);

    @GET("/api/v1/answer/loadConfig")
    Call<ApiError<List<QuizItem>>> fetchQuizConfig();

    /**
     * The payload is a bare Boolean, so a missing or null data field reaches callers as null
     * rather than false.
     */
    @GET("api/v1/reward/judgeReceive")
    Call<ApiError<Boolean>> judgeReceive(@Query("region") int region);


    @GET("/api/v1/card/AllCards")
    Call<ApiError<ECSLB>> fetchAllCards();

    @FormUrlEncoded
    @POST("/api/v1/user/signIn")
    Call<ApiError<CIB>> signIn(@Field("checkinDate") String checkInDate);


    @GET("/api/v1/ticket/ticketInfoGet")
    Call<ApiError<List<RI>>> fetchTicketInfo();

    @FormUrlEncoded
    @POST("api/v1/ticket/ticketGet")
    Call<ApiError<TicketReward>> fetchTickets(@Field("ticketNums") int ticketNums,
                                                 @Field("ticketType") int ticketType,
                                                 @Field("getType") int getType);

    @FormUrlEncoded
    @POST("api/v1/game/rewardWheel/result")
    Call<ApiError<TRB>> fetchWheelResult(@Field("joinType") int joinType);


    @GET("/api/v1/ticket/ticketTurntable")
    Call<ApiError<Integer>> fetchTicketTurntable();


    /**
     * The eggs string is passed verbatim as one query value and URL-encoded by Retrofit. The
     * payload type is left as Object, so callers must cast it themselves.
     */
    @GET("/api/v1/luckyeggs/allEggs")
    Call<ApiError<Object>> fetchAllEggs(@Query("eggs") String eggs);


    @FormUrlEncoded
    @POST("/api/v1/luckyeggs/break")
    Call<ApiError<SpinReward>> breakEgg(@Field("index") int id);

    @GET("/api/v1/luckyeggs")
    Call<ApiError<EggStatus>> fetchLuckyEggs();

    /**
     * This is a POST with no parameters and no form encoding, unlike the earlier POSTs that carry
     * fields.
     */
    @POST("/api/v1/leaderBoard/loadLeaderBoard")
    Call<ApiError<List<BoardInfo>>> fetchLeaderBoard();

    @GET("/api/v1/leaderBoard/getPersonRanking")
    Call<ApiError<BoardInfo>> fetchPersonRanking();

    @POST("/api/v1/luckyeggs/watchAd")
    Call<ApiError<FreeTimes>> watchAd();


    /**
     * Four methods post to the same watchVideo path. They differ only in which extra fields
     * accompany region and joinType, and the server tells them apart by those fields. This variant
     * sends the long period and the groupRank argument under the name groupId.
     */
    @FormUrlEncoded
    @POST("/api/v1/reward/watchVideo")
    Call<ApiError<RewardInfo>> claimPeriodReward(@Field("region") int region,
                                                    @Field("joinType") int joinType,
                                                    @Field("period") long period,
                                                    @Field("groupId") int groupRank);

    /**
     * 观看视频领取奖励，参数某些用到进场跟卡牌的index
     */
    @FormUrlEncoded
    @POST("/api/v1/reward/watchVideo")
    Call<ApiError<RewardInfo>> claimEnterReward(@Field("region") int region, @Field("joinType") int joinType,
                                                   @Field("enterIndex") Integer enterIndex, @Field("cardIndex") Integer cardIndex);

    /**
     * A boxed Integer enterIndex set to null is left out of the form by Retrofit. The isRetry
     * boolean is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("/api/v1/reward/watchVideo")
    Call<ApiError<RewardInfo>> claimRetryReward(@Field("region") int region, @Field("joinType") int joinType,
                                                   @Field("enterIndex") Integer enterIndex, @Field("isRetry") boolean isRetry);

    /**
     * This variant adds only answerTimes, so no enterIndex, cardIndex or period field is present.
     */
    @FormUrlEncoded
    @POST("/api/v1/reward/watchVideo")
    Call<ApiError<RewardInfo>> claimAnswerTimesReward(@Field("region") int region, @Field("joinType") int joinType,
                                                         @Field("answerTimes") int answerTimes);


    @GET("/api/v1/ticket/DrawAPrize")
    Call<ApiError<RRI>> drawPrize(@Query("ticketType") int ticketType);

    /**
     * The long named amount is sent under the field name cardId, while consumeType goes out as
     * type. Keep the argument order in mind when calling.
     */
    @FormUrlEncoded
    @POST("api/v1/consume/submit")
    Call<ApiError<EmptyReward>> submitConsume(@Field("type") String consumeType,
                                                 @Field("cardId") long amount,
                                                 @Field("messenger") String messenger,
                                                 @Field("account") String account);


    /**
     * Paging uses a start offset plus a page size. For example, startIndex=20 with countPerPage=10
     * asks for the third page of ten.
     */
    @GET("api/v1/consume/submitRecordList")
    Call<ApiError<ConsumeList>> fetchSubmitRecords(@Query("startIndex") int startIndex, @Query("countPerPage") int countPerPage);

    /**
     * The seven form fields travel in one body: cardIndex from cardID, index from step, and then
     * questionId, signature, answerMsg, remainTime and isRetry.
     */
    @FormUrlEncoded
    @POST("api/v1/answer/inspect")
    Call<ApiError<RewardInfo>> inspectAnswer(@Field("cardIndex") int cardID, @Field("index") int step,
                                                @Field("questionId") int questionId, @Field("signature") String signature,
                                                @Field("answerMsg") String answerMsg, @Field("remainTime") long remainTime, @Field("isRetry") boolean isRetry);


    @GET("/api/app/getConfig")
    Call<ApiError<AppConfig>> fetchAppConfig();

    @GET("api/v1/timeReward/getReward")
    Call<ApiError<RaffleStatus>> fetchTimeReward();


    @GET("api/v1/game/surprise/info")
    Call<ApiError<LottoInfo>> fetchSurpriseInfo();

    @FormUrlEncoded
    @POST("api/v1/newUser/answerFirst")
    Call<ApiError<RewardInfo>> submitFirstAnswer(@Field("rewardType") int rewardType,
                                                    @Field("remainTime") long remainTime,
                                                    @Field("isRight") boolean isRight);


    @GET("/api/v1/newUser/getReward")
    Call<ApiError<RewardInfo>> fetchNewUserReward();

    @POST("api/v1/newUser/watchVideo")
    Call<ApiError<RewardInfo>> fetchNewUserWatchVideo();


    /**
     * The selected and sorted number lists are passed as already-serialized strings. Callers must
     * format them the way the server expects.
     */
    @FormUrlEncoded
    @POST("api/v1/game/surprise/lottery")
    Call<ApiError<RewardBase>> drawSurprise(@Field("groupNo") int groupCount,
                                               @Field("numSelected") String selectedList, @Field("numSorted") String resultList);

    @FormUrlEncoded
    @POST("api/v1/game/surprise/getReward")
    Call<ApiError<RewardBase>> getSurpriseReward(@Field("period") long period,
                                                    @Field("groupNo") int groupCount);

    /**
     * The Void payload means only the ApiError wrapper's own fields carry the outcome.
     */
    @FormUrlEncoded
    @POST("api/v1/game/surprise/unlock")
    Call<ApiError<Void>> unlockSurprise(@Field("period") long period,
                                           @Field("groupNo") int groupCount);


    @FormUrlEncoded
    @POST("/api/v1/card/openCard")
    Call<ApiError<RewardDetail>> openCard(@Field("cardId") int cardId);


    @GET("api/v1/consume/exchangeList")
    Call<ApiError<CardList>> fetchExchangeList();

    @GET("api/v1/game/rewardWheel/num")
    Call<ApiError<GoldInfo>> fetchWheelCount();

    @POST("/api/v1/luckyeggs/reduceRefreshTime")
    Call<ApiError<TimesStatus>> reduceRefreshTime();

}
