/*
 * Presenter for a feed item's video detail screen that adds gifts, coin and diamond balances, gift
 * pay info, red packets and friend status on top of FcVideoDetailPresenterV2. start fetches the
 * balance and the gift list; the gift list is shown from its saved JSON first and then from the
 * network, and each time it is applied it requests pay info for the current item. Each refreshed
 * item also triggers pay info, friend status and a tab-list fetch. Sub-gifts flow through
 * getSubGiftList, then downloadSubGifts, which parks the server list in mDownloadingSubGift under
 * the parent num, then giftDownloadFinish, which prunes, saves and shows that list. State shared
 * across these paths is mGiftList, the two balances and the pending download map.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.FcGrabRedInfo;
import com.raltalix.qsapp.model.FcRedInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class FcVideoDetailForGiftPresenter extends FcVideoDetailPresenterV2<FcVideoDetailForGiftPresenter.FcVideoDetailForGiftView> {

    /**
     * Diamond count, set from the balance response's ifgift field and from the sub-category
     * response's diamond field.
     */
    private long mDiamond;
    private long mIfcoin;
    /**
     * Stays null until the cached or network gift list is applied; while null, requestPayInfo does
     * nothing and findGiftByKey finds nothing.
     */
    protected List<GiftInfo> mGiftList;

    /**
     * Keyed by parent gift num; holds the server sub-gift list while its files download, so
     * giftDownloadFinish can prune and save it. A new download for the same num replaces the
     * earlier entry.
     */
    protected Map<String,List<GiftInfo>> mDownloadingSubGift = new HashMap<String, List<GiftInfo>>();

    public FcVideoDetailForGiftPresenter(FcVideoDetailForGiftView view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // Both loads are asynchronous, and the balance view and gift list view update in whichever
        // order the responses return.
        loadBalance();
        loadGiftList();
    }

    private void loadGiftList() {
        // The saved list is applied before the network call so the view has gifts at once;
        // applyGiftList does not read the oldData flag.
        List<GiftInfo> localCache = parseGiftList(HuluConfig.getGiftListJson());
        if (localCache != null) {
            applyGiftList(localCache, true);
        }

        ServiceManager.redPacketService.getCategorys().enqueue(new HuluCallback<HuluResponse<ItemData<List<GiftInfo>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, @NonNull Response<HuluResponse<ItemData<List<GiftInfo>>>> response) {
                List<GiftInfo> giftInfos = response.body().data.items;
                final List<GiftInfo> giftList = new ArrayList<>();
                for (GiftInfo giftInfo : giftInfos) {
                    // Items with status 2 are dropped before saving and showing; for example,
                    // items with status 0, 2 and 1 leave two gifts.
                    if (giftInfo.status != 2) {
                        giftList.add(giftInfo);
                    }
                }

                // The saved copy is the filtered list; an empty list serializes to "", so
                // parseGiftList returns null on the next start and no cached list is shown.
                HuluConfig.saveGiftList(serializeGiftList(giftList));
                applyGiftList(giftList, false);


            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, Response<HuluResponse<ItemData<List<GiftInfo>>>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, Throwable t) {

            }
        });
    }

    private void applyGiftList(List<GiftInfo> giftList, boolean oldData) {
        if (giftList != null) {
            mGiftList = giftList;
            getView().updateGiftList();
            // Pay info is only requested once a current item id is set and the item list is
            // loaded; requestPayInfo itself returns on a null item.
            if(mCurrFcId != 0 && mFcInfos != null){
                FcInfo fcInf =getFcInfById(mCurrFcId);
                requestPayInfo(fcInf);
            }
        }
    }

    @Override
    public void refresh(FcInfo item) {
        super.refresh(item);
        // The pay info request is repeated for refreshed items. requestPayInfo skips items that
        // already got a pay info response.
        if (item.refreshed) {
            requestPayInfo(item);
        }
        // Friend status is only looked up for items whose status is still 0.
        if (item.status == 0) {
            loadFriendStatus(item);
        }
        // The tab list is fetched again on every refresh, whether or not the item was refreshed.
        getTabListInfo(item._id);
    }

    public void getTabListInfo(long msgid){
        // The callback can deliver both cached and fresh data, and each one is applied to the item
        // and the view.
        FcDataSourceV2.getInstance().getVideoPlayList(msgid, new HuluDataSourceCallback<VideoPlayInfoList>(this) {
            @Override
            protected void onFromCache(VideoPlayInfoList cachedData) {
                handleCachedVideoPlayList(cachedData);
            }

            @Override
            protected void onSafeSuccess(VideoPlayInfoList data) {
                handleVideoPlayList(data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

            }
        });
    }

    /**
     * Overridable hook for cached tab-list data; the default applies it like fresh data.
     */
    protected void handleCachedVideoPlayList(VideoPlayInfoList cachedData) {
        applyVideoPlayList(cachedData);
    }

    protected void handleVideoPlayList(VideoPlayInfoList data) {
        applyVideoPlayList(data);
    }

    private void applyVideoPlayList(VideoPlayInfoList data) {
        // The item is found by the response's msgid, so a response for an item no longer in the
        // list updates nothing.
        FcInfo fcInfo = getFcInfById(data.msgid);
        if(fcInfo != null){
            fcInfo.videoPlayList = data.videoPlayList;
            getView().updateTabList(data);
        }
    }


    @Override
    protected void onGetFcInfoSuccess(FcInfo fcInfo, long fcId) {
        // Pay info is requested before the parent handles the loaded item.
        requestPayInfo(fcInfo);
        super.onGetFcInfoSuccess(fcInfo, fcId);
    }



    private void requestPayInfo(FcInfo item) {
        // getPayInfoStatus is set to 1 by a successful pay info response, so each item is asked
        // for at most once after that succeeds.
        if (mGiftList == null || item == null || item._id <= 0L || item.getPayInfoStatus == 1) {
            return;
        }

        // This builds a comma-joined list of gift nums and drops the trailing comma. For example,
        // nums 1, 5 and 10 give "1,5,10"; no gifts give "", which getPayInfo skips.
        StringBuilder sb = new StringBuilder();
        for (GiftInfo giftInfo : mGiftList) {
            sb.append(giftInfo.num).append(",");
        }

        getPayInfo(item._id, sb.toString().substring(0, Math.max(sb.length() - 1, 0)));

    }


    public void getPayInfo(final long topicId, String numGroup) {
        // A zero id or empty num group sends no request, which covers an empty gift list.
        if (topicId == 0L || TextUtils.isEmpty(numGroup)) return;
        ServiceManager.fcService.videoPlayPayInfo(topicId, numGroup).enqueue(new HuluCallback<HuluResponse<Map<String,List<PayInfo>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<Map<String,List<PayInfo>>>> call, @NonNull Response<HuluResponse<Map<String,List<PayInfo>>>> response) {
                // The item is looked up by topicId, not by mCurrFcId.
                FcInfo fcInfo = getFcInfById(topicId);
                if (fcInfo != null) {
                    // The status is set before the result is checked, so an empty result also
                    // stops further requests for this item.
                    fcInfo.getPayInfoStatus = 1;
                    Map<String,List<PayInfo>> result = response.body().data;
                    if(result != null && !result.isEmpty()){
                        Set<String> groups = result.keySet();
                        for(String key : groups){
                            // Each map key is a group name stored on the item with its PayInfo
                            // list; the view is told only when at least one group arrived.
                            fcInfo.setPayInfo(key,result.get(key));
                        }
                        getView().updateGiftPayInfo(fcInfo._id);
                    }
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<Map<String,List<PayInfo>>>> call, Response<HuluResponse<Map<String,List<PayInfo>>>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Map<String,List<PayInfo>>>> call, Throwable t) {

            }
        });

    }

    public List<GiftInfo> getGiftList() {
        return mGiftList;
    }

    private FcRedInfo fcRedInfo;

    public FcRedInfo getFcRedInfo() {
        return fcRedInfo;
    }

    public void setFcRedInfo(FcRedInfo fcRedInfo) {
        this.fcRedInfo = fcRedInfo;
        // Every set, including a null value, makes the view redraw its red packet area.
        getView().updateRep();
    }

    private void loadBalance() {


        ServiceManager.redPacketService.getBalance().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // The balance endpoint's ifgift value is what this presenter keeps as the diamond
                // count.
                mIfcoin = response.body().data.ifcoin;
                mDiamond = response.body().data.ifgift;
                getView().updateBlanceView(mIfcoin, mDiamond);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }


    public void grabFcRedPacket(final FcRep item) {
        // item.packetId picks the packet to grab, and item is passed back to the view with the
        // grab result.
        ServiceManager.redPacketService.grabFcRedPacket(item.packetId).enqueue(new AbstractSafeCallback<HuluResponse<FcGrabRedInfo>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<FcGrabRedInfo>> call, Response<HuluResponse<FcGrabRedInfo>> response) {
                if (response.body().isOk()) {
                    getView().afterGrabFcRedPacket(response.body().data, item);
                } else if (response.body().errno == 140100) {  //没有激活
                    showToast("快通知Ta激活红包！");
                } else {
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FcGrabRedInfo>> call, Throwable t) {
                showToast("网络请求失败，请稍后重试");
            }
        });
    }


    public void getSubGiftList(final GiftInfo info) {
        // The saved sub-list for this parent num is shown at once if it has entries; the network
        // result replaces it only after downloads finish.
        info.sublist = parseGiftList(HuluConfig.getStringForCommon(info.num));
        if (info.sublist != null && !info.sublist.isEmpty())
            getView().updateSubGiftList(info);

        ServiceManager.redPacketService.getSubCategorys(info.giftId).enqueue(new HuluCallback<HuluResponse<ItemData<List<GiftInfo>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, @NonNull Response<HuluResponse<ItemData<List<GiftInfo>>>> response) {
                // The sub-category response also carries balances, so the balance view is
                // refreshed here too.
                mIfcoin = response.body().data.ifcoin;
                mDiamond = response.body().data.diamond;
                getView().updateBlanceView(mIfcoin, mDiamond);
                List<GiftInfo> giftInfos = response.body().data.items;
                // The view is not updated here; the new list is shown by giftDownloadFinish.
                downloadSubGifts(giftInfos, info);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, Response<HuluResponse<ItemData<List<GiftInfo>>>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<GiftInfo>>>> call, Throwable t) {

            }
        });
    }


    private void downloadSubGifts(List<GiftInfo> giftInfos, GiftInfo parentInfo) {
        if (giftInfos != null) {
            // All files for this parent go into one directory derived from its num.
            String giftNumPath = DownloadVideoResHelp.generateGiftLocalDirPath(parentInfo.num);

            Map<String, String> downloadMap = new HashMap<String, String>(giftInfos.size());
            for (GiftInfo gift : giftInfos) {
                if (gift.sublist != null) {
                    for (GiftInfo subinfo : gift.sublist) {
                        // For each new sub-item, every cached subtree under the parent is searched
                        // by giftId; if the server timestamp is newer, for example 120 against a
                        // cached 100, the old local file is deleted so the download stores the new
                        // one.
                        if(parentInfo.sublist != null && !parentInfo.sublist.isEmpty()){
                            for(GiftInfo parentSubGift : parentInfo.sublist){
                                GiftInfo old = findSubGiftByKey(parentSubGift,subinfo.giftId);
                                if (old != null && subinfo.timestamp > old.timestamp) {
                                    String oldLocalPath = DownloadVideoResHelp.getLocalPathByID(giftNumPath, old.giftId);
                                    if (!TextUtils.isEmpty(oldLocalPath)) {
                                        DownloadVideoResHelp.deleteLocalFile(oldLocalPath);
                                    }
                                }
                            }
                        }
                        // Every sub-item is queued, whatever its timestamp; a giftId that appears
                        // twice keeps the later url.
                        downloadMap.put(subinfo.giftId, subinfo.url);
                    }
                }
            }
            // The whole top-level list is stored, not just the queued sub-items, since
            // giftDownloadFinish prunes and saves that list.
            mDownloadingSubGift.put(parentInfo.num, giftInfos);
            DownloadVideoResHelp.startDownload(giftNumPath,downloadMap);
        }
    }

    public void giftDownloadFinish(String dirDesc, Map<String, String> downloadMap) {
        // The parent num is the part of dirDesc before the first "_"; "12_abc" gives "12", and a
        // string with no "_" is used whole.
        String num = dirDesc.split("_")[0];
        List<GiftInfo> downloadingSubList = mDownloadingSubGift.get(num);
        if (downloadingSubList != null && !downloadingSubList.isEmpty()) {

            for (String id : downloadMap.keySet()) {
                String url = downloadMap.get(id);
                // Entries whose value is non-empty and does not start with "http" are skipped.
                // Entries that are empty or still a remote url are taken out of the matching
                // sub-list in the downloaded list.
                if(!TextUtils.isEmpty(url) && !url.startsWith("http")){
                    continue;
                }

                // The id is searched in each downloading item's sub-list; for example, if id "7"
                // failed and sits in the second item's sub-list, it is removed there and the
                // search stops.
                GiftInfo found = null;
                for (GiftInfo subinfo : downloadingSubList) {
                    if(subinfo.sublist != null && !subinfo.sublist.isEmpty()) {
                        for(GiftInfo gift : subinfo.sublist){
                            if(TextUtils.equals(id,gift.giftId)){
                                found = gift;
                                break;
                            }
                        }
                    }
                    // Only the first match is removed, so an id repeated across sub-lists stays in
                    // the later ones.
                    if (found != null) {
                       subinfo.sublist.remove(found);
                       break;
                    }
                }

            }

            // Saved under the same num key that getSubGiftList reads, so the next open shows the
            // pruned list first.
            HuluConfig.saveStringForCommon(num,serializeGiftList(downloadingSubList));

            // The num may match a top-level gift or a nested one; its sub-list is replaced with
            // the pruned download list before the view is told.
            GiftInfo giftInfo = findGiftByKey(num);
            if(giftInfo != null){
                giftInfo.sublist = downloadingSubList;
                getView().updateSubGiftList(giftInfo);
            }

        }
    }

    /**
     * Depth-first search over every gift tree in mGiftList, returning the first node whose giftId
     * or num equals the key.
     */
    private GiftInfo findGiftByKey(String giftKey){
        GiftInfo found = null;
        if(mGiftList != null && !mGiftList.isEmpty()){
            for(GiftInfo item : mGiftList){
                found = findSubGiftByKey(item,giftKey);
                if(found != null){
                    return found;
                }
            }
        }
        return found;
    }


    /**
     * Recursive depth-first search; a node matches if either its giftId or its num equals the key,
     * and an empty key or null parent gives null.
     */
    private GiftInfo findSubGiftByKey(GiftInfo parent,String giftKey){
        GiftInfo ret = null;
        if(TextUtils.isEmpty(giftKey) || parent == null){
            return ret;
        }
        if(TextUtils.equals(parent.giftId,giftKey) || TextUtils.equals(giftKey,parent.num)){
            return parent;
        }

        if(parent.sublist != null && !parent.sublist.isEmpty()){
            for(GiftInfo item : parent.sublist){
                ret = findSubGiftByKey(item,giftKey);
                if(ret != null){
                    return ret;
                }
            }
        }
        return ret;
    }


    private void loadFriendStatus(final FcInfo item) {

        // The viewer's own item, or one with a non-positive id, gets status 5 with no friend
        // lookup.
        if (TextUtils.equals(item.uid, getUser().uid) || item._id <= 0) {
            item.status = 5;
            getView().updateFriendStatus(item._id,item.status);

            return;
        }
        // The local friend record is used first; only when it is missing is the status fetched
        // from the network.
        final Friend friend = FriendDataSource.getInstance().getFriendInfoForDB(item.getUid());
        if (friend != null) {
            item.status = friend.status;
            getView().updateFriendStatus(item._id,item.status);
        } else {
            FriendDataSource.getInstance().getFriendStatus(item.getUid(), new HuluDataSourceCallback<Friend>() {
                @Override
                protected void onSafeSuccess(Friend data) {
                    applyFriendStatus(data);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {

                }

                protected void applyFriendStatus(final Friend res) {
                    // The item is looked up again by id, so the status lands on the item currently
                    // held; the view is told even if it is gone.
                    FcInfo fcInfo = getFcInfById(item._id);
                    if(fcInfo != null){
                        fcInfo.status = res.status;
                    }

                    getView().updateFriendStatus(item._id,res.status);
                }
            });

        }
    }


    /**
     * Callbacks the screen implements; the presenter calls them from network callbacks and from
     * start and refresh.
     */
    public interface FcVideoDetailForGiftView extends FcVideoDetailPresenterV2.FcVideoDetailView<FcVideoDetailForGiftPresenter> {
        void updateGiftList();
        void updateSubGiftList(GiftInfo giftInfo);
        void updateTabList(VideoPlayInfoList data);
        void updateGiftPayInfo(long fcId);
        void updateBlanceView(long ifCoin, long diamond);
        void afterGrabFcRedPacket(FcGrabRedInfo fcGrabRedInfoInfo, FcRep rep);
        void updateRep();
        void updateFriendStatus(long fcId,int status);
    }

    public long getDiamond() {
        return mDiamond;
    }

    /**
     * Takes an int that is widened into the long field; nothing pushes the new value to the view.
     */
    public void setDiamond(int diamond) {
        mDiamond = diamond;
    }

    public long getIfcoin() {
        return mIfcoin;
    }

    public void setIfcoin(int ifcoin) {
        mIfcoin = ifcoin;
    }

    /**
     * A null or empty list gives "", which parseGiftList reads back as null.
     */
    private String serializeGiftList(List<GiftInfo> data) {
        String ret = "";
        if(data != null && !data.isEmpty()) {
            ret = new Gson().toJson(data, new TypeToken<List<GiftInfo>>() {
            }.getType());
        }
        return ret;
    }

    /**
     * Empty input or a parse error gives null; the exception is printed and not rethrown.
     */
    private List<GiftInfo> parseGiftList(String jsonStr) {
        List<GiftInfo> ret = null;
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                ret = new Gson().fromJson(jsonStr, new TypeToken<List<GiftInfo>>() {
                }.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }



}
