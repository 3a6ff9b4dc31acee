/*
 * Fetches the list of purchasable VIP products and the user's current product. Each fetch exists
 * as a blocking private method and as a public overload that runs it on DataRequestThreadPool and
 * reports through FirmPaymentListener. Both requests pass null params and transport type 3 to
 * DataAcquirer, and allow cached data up to ten minutes old. The singleton keeps no state, so the
 * context only matters in the calls that take one.
 */
package com.baidu.music.manager;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.FirmProductList;
import com.baidu.music.model.VipProduct;

import java.util.Map;

public class FirmPaymentManager {

    private static volatile FirmPaymentManager instance = null;
    /**
     * The cache lifetime is 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    private static final long CACHE_VAILD_TIME = 10 * 60 * 1000L;// 10分钟的缓存失效时间

    public interface FirmPaymentListener {
        public void onGetFirmProduct(FirmProductList list);

        public void onGetVipProduct(VipProduct product);
    }

    /**
     * The context passed in is ignored. The constructor is protected, which leaves the class open
     * to subclassing.
     */
    protected FirmPaymentManager(Context context) {

    }

    public static FirmPaymentManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (FirmPaymentManager.class) {
            if (instance == null) {
                instance = new FirmPaymentManager(context);
            }
            return instance;
        }

    }

    private FirmProductList getFirmProduct(Context ctx) {
        Map<String, String> params = null;
        FirmProductList list = new FirmProductList();
        // The result of acquire replaces the empty list created just above.
        list = (FirmProductList) new DataAcquirer<FirmProductList>().acquire(ctx,
                "https://openapi.baidu.com/rest/2.0/music/user/buyvipcheck?", params, list, CACHE_VAILD_TIME,
                3);

        return list;
    }

    public void getFirmProduct(final Context context, final FirmPaymentListener listener) {
        DataRequestThreadPool.submit(new Job() {
            FirmProductList productList = null;

            @Override
            protected void run() {
                productList = getFirmProduct(context);
            }

            @Override
            protected void onPostRun() {
                // The listener is called without a null check, so async callers must pass a
                // non-null listener.
                listener.onGetFirmProduct(productList);
            }
        });
    }

    private VipProduct getUserProduct(Context ctx) {
        Map<String, String> params = null;
        VipProduct list = new VipProduct();

        list = (VipProduct) new DataAcquirer<VipProduct>().acquire(ctx,
                "https://openapi.baidu.com/rest/2.0/music/user/userProduct?", params, list, CACHE_VAILD_TIME,
                3);

        return list;
    }

    public void getUserProduct(final Context context, final FirmPaymentListener listener) {
        DataRequestThreadPool.submit(new Job() {
            VipProduct productList = null;

            @Override
            protected void run() {
                productList = getUserProduct(context);
            }

            @Override
            protected void onPostRun() {
                // As with getFirmProduct, the listener must be non-null here.
                listener.onGetVipProduct(productList);
            }
        });
    }

}
