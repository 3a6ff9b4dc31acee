package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * 功能描述：提现的接口
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apiwithdraw.app-backend.example/api/")
public interface WithdrawService {

    //兑换现金接口v1
    @POST("withdraw/offi/exchangeCashV1")
    public Call<HuluResponse<OffiDrawMoney>> exChangeCash(@PostQuery("money") int money);
    //完成提现申请接口
    @POST("withdraw/offi/applyWithdraw")
    public Call<HuluResponse<NyedData>> applyWithdraw();
    //生成兑换信息分享链接
    @POST("withdraw/offi/getExchangeCashShareUrl")
    public Call<HuluResponse<OffiDrawMoney>> getExchangeCashShareUrl(@PostQuery("exchangeId") String exchangeId);
    //兑换结果分享回调接口
    @POST("withdraw/offi/exchangeCashShareCallback")
    public Call<HuluResponse<NyedData>> exchangeCashShareCallback(@PostQuery("exchangeId") String exchangeId);
    //获取兑换页面的描述信息
    @POST("withdraw/offi/toExchange")
    public Call<HuluResponse<OffiDrawMoney>> toExchange();
    //获取提现页面的描述信息
    @POST("withdraw/offi/toWithdraw")
    public Call<HuluResponse<OffiDrawMoney>> toWithdraw();


}
