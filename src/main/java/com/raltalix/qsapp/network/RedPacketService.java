/*
 * Declares the wallet, red-packet, payment and gift endpoints. Older calls return nested Data
 * pairs and newer ones HuluResponse wrappers, and HuluCallback accepts both. secretQuestionGet
 * returns a bare list instead. createRfr and getFcPlayResource return RxJava Observables rather
 * than Calls.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.CoinDetail;
import com.raltalix.qsapp.model.CoinItem;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.FcGrabRedInfo;
import com.raltalix.qsapp.model.FcOpenRedInfo;
import com.raltalix.qsapp.model.FcRedDetailInfo;
import com.raltalix.qsapp.model.FcRedInfo;
import com.raltalix.qsapp.model.FcRedPayResult;
import com.raltalix.qsapp.model.FcRedpacketData;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.model.Secret;
import com.raltalix.qsapp.model.gift.GiftAccountDetail;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.money.PayWay;
import com.raltalix.qsapp.model.money.RechargeLevel;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.service.example:9000/api/", releaseurl = "https://apired.service.example/api/")
public interface RedPacketService {

    /**
     * The inner type is Data itself, so the payload is read without a specific model class.
     */
    @POST("redpacket/getredpacketinfo")
    Call<Data<Data, Object>> getRedPacketInfo(@PostQuery("redpacketid") String redpacketid);

    @POST("redpacket/openredpacketv1")
    Call<HuluResponse<OpenRedInfo>> openRedPacket(@PostQuery("redpacketid") String redpacketid);

    @Deprecated
    @POST("redpacket/walletPay")
    Call<Data<Data, Object>> walletPay(@PostQuery("redpacketid") String redpacketid, @PostQuery("pwd") String pwd);

    /**
     * Amount is a long here but an int in createFcRedPacket and the withdraw calls, and this
     * interface does no unit conversion.
     */
    @POST("redpacket/getredpacketIdv1")
    Call<Data<Data, Object>> getRebPacketId(@PostQuery("amount") long amount, @PostQuery("number") int number, @PostQuery("words") String words, @PostQuery("type") String type, @PostQuery("recipienttype") String recipienttype, @PostQuery("recipientid") String recipientid);

    @POST("redpacket/getAlipayAccount")
    Call<Data<Data, Object>> getAlipayAccount();

    @POST("redpacket/bindalipayAccount")
    Call<Data<Data, Object>> bindAlipayAccount();

    @POST("redpacket/withdrawals")
    Call<Data<Data, Object>> withDrawals(@PostQuery("amount") int amount, @PostQuery("pwd") String pwd, @PostQuery("realname") String realname);

    @GET("https://qiniustatic.service.example/secretlist.json")
    Call<List<Secret>> secretQuestionGet();

    @POST("redpacket/validatesecret")
    Call<Data<Data, Object>> validateSecret(@PostQuery("secrettype") String secrettype, @PostQuery("secretanswer") String secretanswer);

    @POST("redpacket/setpaypwd")
    Call<Data<Data, Object>> setPayPwd(@PostQuery("pwd") String pwd, @PostQuery("secretanswer1") String secretanswer1, @PostQuery("secretanswer2") String secretanswer2, @PostQuery("secrettype1") String secrettype1, @PostQuery("secrettype2") int secrettype2);

    /**
     * 这个已经不要了
     */
    @Deprecated
    @POST("redpacket/resetpaypwd")
    Call<Data<Data, Object>> resetPayPwd(@PostQuery("pwd") String pwd);

    /**
     * Paged by page number, as are getCashDetail, getCoinDetail and getGiftDetail.
     */
    @POST("redpacket/mywallet")
    Call<Data<Data, Object>> myWallet(@PostQuery("page") int page);


    /**
     * An Observable, so nothing is posted until it is subscribed.
     */
    @POST("redpacket/createRfr")
    Observable<HuluResponse<CommonData>> createRfr(@PostQuery("amount") long amount, @PostQuery("vkey") String vkey, @PostQuery("recipientid") String recipientid, @PostQuery("words") String words);


    /**
     * Checks by fuid, while the other fc calls address a packet by fcRedPacketId.
     */
    @POST("fcredpacket/existsFcRedPacket")
    Call<HuluResponse<FcRedpacketData>> existsFcRedPacket(@PostQuery("fuid") String fuid);

    /**
     * Ties the new packet to a chat message through msgId and msgUid; amount and count are ints.
     */
    @POST("fcredpacket/createFcRedPacket")
    Call<HuluResponse<FcRedInfo>> createFcRedPacket(@PostQuery("amount") int amount, @PostQuery("count") int count, @PostQuery("msgId") long msgId, @PostQuery("msgUid") String msgUid);

    @POST("fcredpacket/getFcRedPacketInfo")
    Call<HuluResponse<FcRedDetailInfo>> getFcRedPacketInfo(@PostQuery("fcRedPacketId") String fcRedPacketId);

    /**
     * Grabbing and opening are separate posts with the same fcRedPacketId, and each returns its
     * own result model.
     */
    @POST("fcredpacket/grabFcRedPacket")
    Call<HuluResponse<FcGrabRedInfo>> grabFcRedPacket(@PostQuery("fcRedPacketId") String fcRedPacketId);

    @POST("fcredpacket/openFcRedPacket")
    Call<HuluResponse<FcOpenRedInfo>> openFcRedPacket(@PostQuery("fcRedPacketId") String fcRedPacketId);


    /**
     * 提现和充值
     */

    @POST("payment/payWithoutPwd")
    Call<HuluResponse<FcRedPayResult>> payWithoutPwd(@PostQuery("orderId") String orderId, @PostQuery("payType") int payType);

    /**
     * The two payByWallet overloads share a name but hit different paths. This one posts to
     * order/pay with a pwd and a withoutPwd flag; the other posts to order/payWithoutPwd.
     * payWithoutPwd above uses payment/payWithoutPwd, a third path.
     */
    @POST("order/pay")
    Call<HuluResponse<CommonData>> payByWallet(@PostQuery("orderId") String orderId, @PostQuery("pwd") String pwd, @PostQuery("payType") int payType, @PostQuery("withoutPwd") int withoutPwd);

    @POST("order/payWithoutPwd")
    Call<HuluResponse<CommonData>> payByWallet(@PostQuery("orderId") String orderId, @PostQuery("payType") int payType);


    @POST("wallet/detail")
    Call<HuluResponse<CommonData>> getCashDetail(@PostQuery("page") int page);

    /**
     * Coin and gift details come as ItemData holding a list, unlike the CommonData that
     * getCashDetail returns.
     */
    @POST("ifcoin/detail")
    Call<HuluResponse<ItemData<List<CoinDetail>>>> getCoinDetail(@PostQuery("page") int page);

    @POST("ifgift/detail")
    Call<HuluResponse<ItemData<List<GiftAccountDetail>>>> getGiftDetail(@PostQuery("page") int page);

    /**
     * Both withDraw overloads post to wallet/withdraw; the second adds withdrawType, which the
     * first leaves out.
     */
    @POST("wallet/withdraw")
    Call<HuluResponse<CommonData>> withDraw(@PostQuery("amount") int amount, @PostQuery("accountType") String accountType);

    @POST("wallet/withdraw")
    Call<HuluResponse<CommonData>> withDraw(@PostQuery("amount") int amount, @PostQuery("accountType") String accountType, @PostQuery("withdrawType") int withdrawType);

    @POST("wallet/balance")
    Call<HuluResponse<CommonData>> getBalance();

    @POST("third/withdrawWays")
    Call<HuluResponse<CommonData>> withDrawWays();

    @POST("ifgift/exchange")
    Call<HuluResponse<CommonData>> exchangeCash(@PostQuery("amount") long amount);


    @POST("ifcoin/rechargeProducts")
    Call<HuluResponse<ItemData<List<CoinItem>>>> getRechargeList();


    /**
     * createRewardOrder posts to the same order/create path but leaves out payType and isApplePay.
     */
    @POST("order/create")
    Call<HuluResponse<CommonData>> createOrder(@PostQuery("amount") int amount, @PostQuery("bizType") String bizType, @PostQuery("bizId") String bizId, @PostQuery("payType") int payType, @PostQuery("isApplePay") int isApplePay);

    @Deprecated
    @POST("order/create")
    Call<HuluResponse<CommonData>> createRewardOrder(@PostQuery("amount") int amount, @PostQuery("bizType") String bizType, @PostQuery("bizId") String bizId);

    /**
     * Here bizId is a long and payType a String, whereas createOrder sends bizId as a String and
     * payType as an int.
     */
    @POST("payment/payWithGift")
    Call<HuluResponse<CommonData>> payWithGift(@PostQuery("bizId") long bizId, @PostQuery("giftId") String giftId, @PostQuery("toUid") String toUid, @PostQuery("payType") String payType);


    /**
     * bindAli sends only a code, while bindWX sends the profile fields one by one; both name the
     * pay type as a String.
     */
    @POST("third/bind")
    Call<HuluResponse<CommonData>> bindAli(@PostQuery("code") String code, @PostQuery("payType") String type);

    @POST("third/bindWithParam")
    Call<HuluResponse<CommonData>> bindWX(@PostQuery("openid") String openid, @PostQuery("nickname") String nickname, @PostQuery("unionid") String unionid, @PostQuery("sex") String sex, @PostQuery("headimgurl") String headimgurl, @PostQuery("payType") String payType);

    @POST("wallet/payWays")
    Call<HuluResponse<PayWay>> payWays();

    @POST("wallet/rechargeLevel")
    Call<HuluResponse<RechargeLevel>> rechargeLevel();

    /**
     * giftList, getCategorys and getSubCategorys share the ItemData of GiftInfo shape; only
     * getSubCategorys narrows the result by an aid.
     */
    @POST("ifgift/scrawl")
    Call<HuluResponse<ItemData<List<GiftInfo>>>> giftList();

    @POST("ifgift/getCategorys")
    Call<HuluResponse<ItemData<List<GiftInfo>>>> getCategorys();

    @POST("ifgift/getSubCategorys")
    Call<HuluResponse<ItemData<List<GiftInfo>>>> getSubCategorys(@PostQuery("aid") String aid);

    /**
     * The ids go out in one String, and the result arrives through an Observable rather than a
     * Call.
     */
    @POST("ifgift/getFcPlayResource")
    Observable<HuluResponse<ItemData<List<GiftInfo>>>> getFcPlayResource(@PostQuery("ids") String ids);

}
