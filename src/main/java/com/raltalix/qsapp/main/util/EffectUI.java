/*
 * Drives a camera screen's picker for built-in filters and downloadable effects, shown in three
 * horizontal RecyclerViews: filters, effect categories, and the effects of the selected category.
 * Built-in filters come from a fixed name-to-icon list and are applied to the CameraSurfaceView by
 * name. Effects are read from the local database and grouped by category, while pullTXList fetches
 * the server catalog and saveCategories merges it into the database. HuluConfig items
 * (tx_synbeing, tx_synneed, tx_versionold, tx_versionnew) are the state shared between these
 * steps. Tapping an effect whose file is missing starts a download; its DownloadItemViewHolder
 * unzips the result on a pool thread, stores the path, and reapplies the effect on the UI thread
 * if it is still selected.
 */
package com.raltalix.qsapp.main.util;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.raltalix.effect.download.DownloadInfo;
import com.raltalix.effect.download.DownloadManager;
import com.raltalix.effect.download.DownloadState;
import com.raltalix.effect.download.DownloadViewHolder;
import com.raltalix.effect.effectimp.ZZEffectConfig_v2;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.FilterAdapter;
import com.raltalix.qsapp.adapter.TXAdapter;
import com.raltalix.qsapp.adapter.TXcgAdapter;
import com.raltalix.qsapp.adapter.holder.FilterHolder;
import com.raltalix.qsapp.adapter.holder.TXHolder;
import com.raltalix.qsapp.adapter.holder.TXcgHolder;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.effect.Categorie;
import com.raltalix.qsapp.model.effect.Categories;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.interceptor.HuluInterceptor;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for all three adapters, so the filter selection and the effect
 * selection each clear the other's highlight when applied.
 */
public class EffectUI implements FilterAdapter.onFilterClickListener, TXAdapter.onTxClickListener,
        TXcgAdapter.onCgClickListener {
    private RecyclerView filterRv;
    private RecyclerView txRv;
    private RecyclerView txcgRv;
    private FilterAdapter filterAdapter;
    private TXAdapter txAdapter;
    private TXcgAdapter cgAdapter;
    /**
     * Each entry is a single-key map from display name to icon drawable; onFilterClick reads that
     * one key, so the names must match the cases in applyFilterByName.
     */
    private List<Map<String, Integer>> filterList;
    /**
     * Built by groupByCategory as a LinkedHashMap, so the category order follows first appearance
     * in the database rows; cgList copies the keys in that order, so one category position indexes
     * both.
     */
    private Map<Categorie, List<EffectRes>> dataEffectsMap;
    private List<Categorie> cgList;
    private Handler handler;
    /**
     * Only the value 1 makes notifyScrollEdge post messages to the handler.
     */
    private int from;
    private CameraSurfaceView cameraSurfaceView;
    private Context context;
    /**
     * Set to false when a filter or an existing effect is applied, and back to true by loadFilter,
     * loadEffect or setClickable, so one selection is applied per reset.
     */
    private boolean isClickable = true;

    /**
     * layoutTx must contain tx_rv and tx_cg_rv; the filter and effect lists get edge listeners,
     * the category list does not.
     */
    public EffectUI(@NonNull Context context, Handler handler, CameraSurfaceView cameraSurfaceView,
                    @NonNull RecyclerView filterRv, @NonNull LinearLayout layoutTx, int from) {
        this.context = context;
        this.cameraSurfaceView = cameraSurfaceView;
        this.handler = handler;
        this.filterRv = filterRv;
        this.from = from;
        txRv = (RecyclerView) layoutTx.findViewById(R.id.tx_rv);
        txcgRv = (RecyclerView) layoutTx.findViewById(R.id.tx_cg_rv);
        txcgRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        txRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.filterRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Edges are checked when the scroll state changes, not on every scrolled pixel.
        this.filterRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyScrollEdge(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        txRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyScrollEdge(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Must run before loadFilter, which hands filterList to the adapter; isPullTX also forces a
     * catalog request, even while another request is marked as in flight.
     */
    public void initFilter(boolean isPullTX) {
        filterList = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        map.put("神还原", R.drawable.filter_icon_origin);
        Map<String, Integer> map1 = new HashMap<>();
        map1.put("小妖精", R.drawable.filter_icon_shuiby);
        Map<String, Integer> map2 = new HashMap<>();
        map2.put("洗白白", R.drawable.filter_icon_abaose);
        Map<String, Integer> map3 = new HashMap<>();
        map3.put("小确幸", R.drawable.filter_icon_zhigyx);
        Map<String, Integer> map4 = new HashMap<>();
        map4.put("空白格", R.drawable.filter_icon_kbge);
        Map<String, Integer> map5 = new HashMap<>();
        map5.put("小王子", R.drawable.filter_icon_grass);
        Map<String, Integer> map6 = new HashMap<>();
        map6.put("小暧昧", R.drawable.filter_icon_recoco);
        Map<String, Integer> map7 = new HashMap<>();
        map7.put("黑凤梨", R.drawable.filter_icon_moss);
        Map<String, Integer> map8 = new HashMap<>();
        map8.put("嘿嘿嘿", R.drawable.filter_icon_black);
        Map<String, Integer> map9 = new HashMap<>();
        map9.put("小树林", R.drawable.filter_icon_nashville);
        Map<String, Integer> map10 = new HashMap<>();
        map10.put("伊甸园", R.drawable.filter_icon_fenhong);
        // The order of these adds fixes the adapter positions that onFilterClick uses.
        filterList.add(map);
        filterList.add(map1);
        filterList.add(map2);
        filterList.add(map3);
        filterList.add(map4);
        filterList.add(map5);
        filterList.add(map6);
        filterList.add(map7);
        filterList.add(map8);
        filterList.add(map9);
        filterList.add(map10);
        if (isPullTX) pullTXList(true);
    }


    /**
     * Re-enables clicks on every call, but builds the adapter only once: if the list already has
     * child views, the existing adapter and its selection are kept.
     */
    public void loadFilter() {
        isClickable = true;
        if (filterRv.getChildCount() > 0) return;
        filterAdapter = new FilterAdapter(context);
        filterRv.setAdapter(filterAdapter);
        filterAdapter.setData(filterList);
        filterAdapter.setOnFilterClickListener(this);
    }

    /**
     * If the stored old and new versions are equal, it only asks the server for the latest version
     * number; if they differ, it force-pulls the catalog, whose success copies new into old.
     * Returns false only when the database yields no grouped effects, and a background pull is
     * then tried.
     */
    public boolean loadEffect() {
        isClickable = true;
        int version_old = HuluConfig.getTXOldVersion(-1);
        int version_new = HuluConfig.getTXNewVersion(-1);
        if (version_old == version_new) fetchTxVersion();
        else pullTXList(true);
        boolean isSaveScuess = true;
        // tx_synneed is set to 1 by saveCategories when the database changed; with no change and
        // views already shown, the current adapters are reused.
        if (HuluConfig.getTXSynNeed(0) == 0 && txcgRv.getChildCount() > 0) return isSaveScuess;
        // groupByCategory skips some names, so an empty map can also come from a database whose
        // rows are all excluded.
        dataEffectsMap = groupByCategory(DbManager2.getInstance().getAllEffectRess(false));
        if (dataEffectsMap.size() < 1) { // 本地失败再向服务端拉取，只做尝试
            // Not forced, so it is skipped while tx_synbeing is still 1 from an earlier request.
            pullTXList(false);
            isSaveScuess = false;
        } else {
            // Cleared here so the next call can reuse these views until another sync changes the
            // database.
            HuluConfig.setTXItem("tx_synneed", 0);
            cgList = new ArrayList<>();
            cgList.addAll(dataEffectsMap.keySet());
            cgAdapter = new TXcgAdapter(context);
            txcgRv.setAdapter(cgAdapter);
            cgAdapter.setData(cgList);
            cgAdapter.setOnCgClickListener(this);
            txAdapter = new TXAdapter(context);
            txRv.setAdapter(txAdapter);
            // The map has at least one key on this branch, so index 0 exists and the first
            // category is shown by default.
            txAdapter.setData(dataEffectsMap.get(cgList.get(0)));
            txAdapter.setOnTxClickListener(this);
        }
        return isSaveScuess;
    }

    /**
     * The case strings must equal the keys in initFilter exactly; an unknown name changes nothing.
     */
    private void applyFilterByName(@NonNull String name) {
        switch (name) {
            case "神还原":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Meiyan);
                break;
            case "小妖精": {
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Shuibingyue);
            }
            break;
            case "洗白白":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Abao);
                break;
            case "小确幸":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Zhigyx);
                break;
            case "空白格":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Kbge);
                break;
            case "小王子":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Grass);
                break;
            case "小暧昧":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Recoco);
                break;
            case "黑凤梨":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Moss);
                break;
            case "嘿嘿嘿":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Blackwhite);
                break;
            case "小树林":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Nashville);
                break;
            case "伊甸园":
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.Fenhong);
                break;
            default:
                break;
        }
    }

    /**
     * eloadface is cleared before being read back, so the value passed to changeFilter is always
     * false. It returns silently for a null or empty path, a missing file or a zero-length file;
     * only the effect type string that onTxClick passes is handled.
     */
    private void applyTxEffect(String type, @NonNull EffectRes effectRes) {
        effectRes.setEloadface(false);
        String filePath = effectRes.getEpath() == null ? "" : effectRes.getEpath();
        File file = new File(filePath);
        if (StringUtils.isEmpty(filePath) || !file.exists() || file.length() < 1) return;

        switch (type) {
            case "特效":
                // A non-empty tip sets the boolean flag and is passed through; a null or empty tip
                // becomes "".
                cameraSurfaceView.changeFilter(QSFilterManager.FilterType.TX, effectRes.getEpath(),
                        !StringUtils.isEmpty(effectRes.getTip()), StringUtils.isEmpty(effectRes.getTip()) ? "" : effectRes.getTip(), effectRes.isEloadface(), effectRes.getResIsfacerec());
                break;
        }
    }

    /**
     * Static and synchronized, so calls from any instance are serialized. tx_synbeing is set to 1
     * before the request and reset to 0 on every response and failure path, which makes non-forced
     * calls skip while a request is pending.
     */
    public synchronized static void pullTXList(boolean isForce) {
        if (isForce || HuluConfig.getTXSynBeing(0) != 1) {
            HuluConfig.setTXItem("tx_synbeing", 1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", String.valueOf(2));
            params.putAll(HuluInterceptor.getCommonParams());
            Call<Data<Categories, Object>> fastLoginCall = ServiceManager.userService.effectIndex(params);
            fastLoginCall.enqueue(new AbstractSafeCallback<Data<Categories, Object>>() {
                @Override
                public void onSafeResponse(Call<Data<Categories, Object>> call, Response<Data<Categories, Object>> response) {
                    // Both isOk and errno 0 are required before the body's data is saved;
                    // otherwise tx_synneed is cleared as well.
                    if (response.body().isOk()) {
                        if (response.body().errno == 0) {
                            saveCategories(response.body().data);
                            HuluConfig.setTXItem("tx_synbeing", 0);
                            HuluConfig.setTXItem("tx_syntimenewly", System.currentTimeMillis());
                            // Copying the new version into the old one makes the two equal, so the
                            // next loadEffect only checks the version again instead of pulling.
                            HuluConfig.setTXItem("tx_versionold", HuluConfig.getTXNewVersion(-1));
                        } else {
                            HuluConfig.setTXItem("tx_synbeing", 0);
                            HuluConfig.setTXItem("tx_synneed", 0);
                        }
                    } else {
                        HuluConfig.setTXItem("tx_synbeing", 0);
                        HuluConfig.setTXItem("tx_synneed", 0);
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<Categories, Object>> call, Throwable t) {
                    HuluConfig.setTXItem("tx_synbeing", 0);
                    HuluConfig.setTXItem("tx_synneed", 0);
                }
            });
        }
    }


    /**
     * Flattens every category's resources into one list, stamping each with category fields, the
     * catalog version and an id of categoryId + "_" + resId (category "3" and resource "17" give
     * "3_17"). A null or empty category list writes nothing and leaves tx_synneed unchanged.
     */
    private synchronized static void saveCategories(@NonNull Categories categories) {
        String version = categories.getVersion();
        List<Categorie> categoryList = categories.getCategories();
        if (categoryList != null && categoryList.size() >= 1) {
            List<EffectRes> resources = new ArrayList<>();
            for (Categorie categorie : categoryList) {
                String categoryId = categorie.getCategoryId();
                String categoryName = categorie.getCategoryName();
                String categoryIcon = categorie.getCategoryIcon();
                String categoryOrderby = categorie.getOrderby();
                List<EffectRes> resListTmp = categorie.getResources();
                if (resListTmp != null && resListTmp.size() >= 1) {
                    for (EffectRes res : resListTmp) {
                        res.setEid(categorie.getCategoryId() + "_" + res.getResId());
                        res.setVersion(version);
                        res.setCategoryId(categoryId);
                        res.setCategoryName(categoryName);
                        res.setCategoryIcon(categoryIcon);
                        res.setCategoryOrderby(categoryOrderby);
                    }
                    resources.addAll(resListTmp);
                }
            }
            // With an empty table every resource is inserted and a rebuild is requested.
            if (DbManager2.getInstance().getEffectResCount() < 1) {
                DbManager2.getInstance().insertEffectRess(resources);
                HuluConfig.setTXItem("tx_synneed", 1);
            } else {
                // Otherwise the lists are compared through EffectRes.equals: database rows absent
                // from the server list are deleted, and matches are removed from resources so that
                // only new rows are inserted. Example: database {A, B} and server {B, C} delete A
                // and insert C.
                List<EffectRes> needDelEffectRess = new ArrayList<>();
                List<EffectRes> ressInDb = DbManager2.getInstance().getAllEffectRess(true);
                for (EffectRes res : ressInDb) {
                    if (!resources.contains(res)) needDelEffectRess.add(res);
                    else resources.remove(res);
                }
                DbManager2.getInstance().delEffectRess(needDelEffectRess);
                DbManager2.getInstance().insertEffectRess(resources);

                // The rebuild flag is raised only when a row was deleted or inserted; an unchanged
                // catalog leaves the flag as it was.
                if (needDelEffectRess.size() > 0 || resources.size() > 0)
                    HuluConfig.setTXItem("tx_synneed", 1);
            }
        }

    }

    /**
     * A new Categorie is built per resource from its category fields, so grouping depends on
     * Categorie's equals and hashCode matching across separate instances with equal fields.
     */
    private Map<Categorie, List<EffectRes>> groupByCategory(@NonNull List<EffectRes> resourceList) {
        Map<Categorie, List<EffectRes>> categoryListMap = new LinkedHashMap<>();

        // On these devices some effects are left out
        String brand = SystemUtils.getBrand();
        String nonNullModel = SystemUtils.getNonNullModel();
        boolean removeSpecialEffect = false;
        // One model prefix alone, or a brand matched case-insensitively together with a model
        // prefix, turns on the extra exclusions below.
        if (nonNullModel.contains("SM-G900") || ("HONOR".equalsIgnoreCase(brand) && nonNullModel.contains("ATH-")) || ("Huawei".equalsIgnoreCase(brand) && nonNullModel.contains("ALE-"))) {
            removeSpecialEffect = true;
        }

        for (EffectRes res : resourceList) {
            String resName = res.getResName();
            // On those devices, names containing the listed substrings, or equal to the listed
            // exact name, are skipped; a null name is never skipped here.
            if (removeSpecialEffect && resName != null) {
                if ((resName.contains("双人") && (resName.contains("婚纱") || resName.contains("炮仗") || resName.contains("吻"))) || "小松鼠".equals(resName)) {
                    continue;
                }
            }
            // This exact name is excluded on every device.
            if ("服务员".equals(resName)) {
                continue;
            }
            Categorie category = new Categorie();
            category.setCategoryId(res.getCategoryId());
            category.setCategoryName(res.getCategoryName());
            category.setCategoryIcon(res.getCategoryIcon());
            category.setOrderby(res.getCategoryOrderby());
            // The first resource of a category creates its list; later ones append to it.
            if (categoryListMap.get(category) == null) {
                List<EffectRes> list = new ArrayList<>();
                list.add(res);
                categoryListMap.put(category, list);
            } else {
                categoryListMap.get(category).add(res);
            }
        }
        return categoryListMap;
    }

    public boolean isClickable() {
        return isClickable;
    }

    /**
     * Lets the host re-enable selection without reloading the lists.
     */
    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    @Override
    public synchronized void onTxClick(int position, final TXHolder txHolder) {
        txHolder.ivDownTx.setVisibility(View.INVISIBLE);
        final int cgPosition = cgAdapter.currSelPosition;
        final List<EffectRes> resList = dataEffectsMap.get(cgList.get(cgPosition));
        if (resList == null || resList.size() < 1) return;

        EffectRes effectRes = null;
        try {
            effectRes = resList.get(position);
        } catch (Exception ex) {
        }
        if (effectRes == null) return;
        File file = null;
        if (!StringUtils.isEmpty(effectRes.getEpath())) file = new File(effectRes.getEpath());
        // The same test applyTxEffect uses: a non-empty path, an existing file and at least one
        // byte.
        boolean exist = file != null && file.exists() && file.length() >= 1;
        // A missing file marks the item and starts a download, without consuming isClickable. A
        // download already registered for the same URL is not started twice.
        if (!exist) {
            txHolder.ivDownTx.setVisibility(View.INVISIBLE);
            // Marking the item as current before the download lets the completion handler check
            // that it is still selected and apply it.
            txAdapter.setCurr(position, txHolder);
            DownloadManager downManager = DownloadManager.getInstance();
            DownloadInfo downInfo = new DownloadInfo();
            downInfo.setUrl(effectRes.getResUrl());
            downInfo.setAutoRename(false);
            downInfo.setAutoResume(true);
            // The save location is derived from the resource URL under the "effect" folder.
            downInfo.setFileSavePath(ZIPExtract.obtSaveString(effectRes.getResUrl(), "effect"));
            // The callback map is keyed by URL; its entry is removed on error, cancel or after
            // unzipping, which lets a later tap start the download again.
            if (!downManager.getCallbackMap().containsKey(downInfo.getUrl()))
                downManager.startDownload(downInfo, new DownloadItemViewHolder(cgPosition, position, effectRes, downInfo, this), false);
        } else {
            // A present file uses up isClickable; the filter highlight is cleared because a filter
            // and an effect are never both shown as selected.
            if (!isClickable) return;
            isClickable = false;
            txAdapter.setCurr(position, txHolder);
            txHolder.txProgressbar.setVisibility(View.GONE);
            resetFilter();
            applyTxEffect("特效", effectRes);
            L.i("onTxClick", effectRes.getEpath());
        }
    }

    @Override
    public void onCgClick(int position, TXcgHolder cgHolder) {
        if (position != cgAdapter.currSelPosition) {
            cgAdapter.setCurr(position, cgHolder);
            txAdapter.setCurr(-1, null);
            txAdapter.setData(dataEffectsMap.get(cgList.get(position)));
            txRv.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onFilterClick(int position, FilterHolder filterHolder) {
        // Blocked while isClickable is false and when the tapped filter is already selected.
        if (!isClickable || position == filterAdapter.currSelPosition) return;
        isClickable = false;
        filterAdapter.setCurr(position, filterHolder);
        resetTx();
        // The display name is the only key of the entry, taken through its key set.
        applyFilterByName((String) filterList.get(position).keySet().toArray()[0]);
    }

    /**
     * Parses effect_v as an integer; a null user, a null field or a non-numeric value ends in the
     * empty catch and changes nothing. If the old version is still -1, it is set too, so the first
     * check makes both equal. Example: old -1 with server "5" gives old 5 and new 5; a later "6"
     * gives new 6, and the next loadEffect force-pulls.
     */
    private void fetchTxVersion() {
        Call<Data<User, Object>> fastLoginCall = ServiceManager.userService.fastLogin(String.valueOf(2));
        fastLoginCall.enqueue(new AbstractSafeCallback<Data<User, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                User serverUser = response.body().data;
                try {
                    int version_new = Integer.parseInt(serverUser.effect_v);
                    int version_old = HuluConfig.getTXOldVersion(-1);
                    if (version_old == -1)
                        HuluConfig.setTXItem("tx_versionold", version_new);
                    HuluConfig.setTXItem("tx_versionnew", version_new);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
            }
        });
    }

    public void resetTx() {
        // Guarded because the adapter exists only after loadEffect has built it.
        if (txAdapter != null) txAdapter.setCurr(-1, null);
    }

    public void resetFilter() {
        // Guarded because the adapter exists only after loadFilter has run.
        if (filterAdapter != null) filterAdapter.setCurr(-1, null);
    }

    /**
     * Posts message 1102 with obj false when the list cannot scroll further right (direction 1)
     * and again when it cannot scroll further left (-1); a list that fits on screen posts both.
     */
    private void notifyScrollEdge(@NonNull RecyclerView recyclerView) {
        if (from == 1 && (!recyclerView.canScrollHorizontally(1))) {
            handler.sendMessage(handler.obtainMessage(1102, false));
        }
        if (from == 1 && (!recyclerView.canScrollHorizontally(-1))) {
            handler.sendMessage(handler.obtainMessage(1102, false));
        }
    }

    public void release() {
        // Stops every download managed by the shared DownloadManager instance.
        DownloadManager.getInstance().stopAllDownload();
    }

    /**
     * Static, holding EffectUI only through a SoftReference, so a pending download does not keep
     * the UI strongly reachable. Adapter positions in txRv belong to whichever category is shown,
     * so each callback touches a view holder only while the category from the download's start is
     * selected.
     */
    public static class DownloadItemViewHolder extends DownloadViewHolder {

        int cgPosition;
        int position;
        EffectRes effectRes;
        SoftReference<EffectUI> effectUiRef;

        public DownloadItemViewHolder(int cgPosition, int position, EffectRes effectRes, DownloadInfo downloadInfo, EffectUI effectUI) {
            super(downloadInfo);
            this.cgPosition = cgPosition;
            this.position = position;
            this.effectRes = effectRes;
            effectUiRef = new SoftReference<EffectUI>(effectUI);
        }

        @Override
        public void onWaiting() {
            // refresh acts only in the FINISHED state, so here it does nothing unless the download
            // has already finished.
            refresh();
        }

        @Override
        public void onStarted() {
            EffectUI effectUI = effectUiRef.get();
            if (effectUI != null) {
                TXHolder txHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(position);
                if (txHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition)
                    txHolder.txProgressbar.setProgress(0);
            }
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            EffectUI effectUI = effectUiRef.get();
            if (effectUI != null) {
                // Progress is drawn only in the original category; the bar is revealed on the
                // first tick that finds it hidden.
                if (cgPosition != effectUI.cgAdapter.currSelPosition) return;
                TXHolder txHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(position);
                if (txHolder != null) {
                    if (txHolder.txProgressbar.getVisibility() == View.GONE) {
                        txHolder.ivDownTx.setVisibility(View.INVISIBLE);
                        txHolder.txProgressbar.setVisibility(View.VISIBLE);
                    }
                    // The percentage comes from downloadInfo, not from the total and current
                    // arguments.
                    txHolder.txProgressbar.setProgress(downloadInfo.getProgress());
                }
            }
            refresh();
        }

        @Override
        public void onSuccess(File result) {
            refresh();
            L.i("DownloadItemViewHolder", "down finish..." + downloadInfo.getUrl());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Hides the bar and frees the URL's callback entry so a later tap can retry.
            EffectUI effectUI = effectUiRef.get();
            if (effectUI != null) {
                TXHolder txHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(position);
                if (txHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition)
                    txHolder.txProgressbar.setVisibility(View.GONE);
            }
            refresh();
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
            L.i("DownloadItemViewHolder", "down fail..." + downloadInfo.getUrl());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // Frees the URL's callback entry so a later tap can start the download again.
            refresh();
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
        }

        /**
         * Only the FINISHED state does anything. The unzip runs on a pool thread, and on success
         * the path is stored on the EffectRes instance taken from the category list and in the
         * database by URL. The UI thread then hides the bar and, if the item is still selected,
         * runs onTxClick again, which now finds the file and applies it through the isClickable
         * gate.
         */
        public void refresh() {
            DownloadState downloadState = downloadInfo.getState();
            switch (downloadState) {
                case FINISHED:
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = ZZEffectConfig_v2.effectConfigUnZip(LibApp.getAppContext(), getDownloadInfo().getUrl());
                            if (filePath != null && new File(filePath).exists()) {
                                effectRes.setEpath(filePath);
                                DbManager2.getInstance().updateEffectRes(getDownloadInfo().getUrl(), filePath);
                                HuLuApplication.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EffectUI effectUI = effectUiRef.get();
                                        if (effectUI != null) {
                                            TXHolder txHolder = (TXHolder) effectUI.txRv.findViewHolderForAdapterPosition(position);
                                            if (txHolder != null && cgPosition == effectUI.cgAdapter.currSelPosition) {
                                                // apply the effect if it is still the selected item
                                                if (position == effectUI.txAdapter.currSelPosition)
                                                    effectUI.onTxClick(position, txHolder);
                                                txHolder.txProgressbar.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                            // Removed whether or not the unzip produced a file, so a failed unzip
                            // can be retried by tapping again.
                            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
                        }
                    });
                    break;
            }
        }
    }

}
