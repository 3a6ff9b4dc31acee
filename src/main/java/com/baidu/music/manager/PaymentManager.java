/*
 * Runs a payment flow for music products on top of an Alipay secure-pay client and a set of HTTPS
 * REST endpoints. A single shared instance fetches product lists, requests order info for a chosen
 * product, hands it to MobileSecurePayer, and receives the outcome back through onFinish. Network
 * calls run on DataRequestThreadPool jobs: the run step makes the blocking request and the
 * onPostRun step delivers the result. Outcomes reach one registered PaymentListener as integer
 * codes, so registerPaymentListener should be called before pay for results to be seen.
 */
package com.baidu.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.Product;
import com.baidu.music.model.ProductList;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.payment.alipay.MobileSecurePayHelper;
import com.baidu.music.payment.alipay.MobileSecurePayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class PaymentManager implements MobileSecurePayer.PayCallback{
	
	private static final String TAG = "PaymentManager";

	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile PaymentManager manager = null;
	
	private PaymentListener listener;
	
	/**
	 * Context from the first getInstance call, used for token lookup, requests and the secure-pay
	 * service check.
	 */
	private Context context;
	
	/**服务器域名**/
	public static final String server_url = "https://msp.alipay.com/x.htm";
	/**
	 * Values of the resultStatus field parsed in handleResult; any value not named here maps to
	 * -8.
	 */
	private static final String PAYMENT_SUCCESS = "9000";
	private static final String USER_CANCEL = "6001";
	private static final String NETWORK_ERROR = "6002";
	private static final String UNKNOW_ERROR = "4000";
	
	private PaymentManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is stored; later calls return the same instance whatever
	 * context they pass.
	 */
	public static PaymentManager getInstance(Context context) {
		if (manager != null) {
			return manager;
		}
		synchronized (PaymentManager.class) {
			if (manager == null) {
				manager = new PaymentManager(context);
			}
		}
		return manager;
	}
	
	public interface GetProductListener {
		public void onGetProducts(ProductList productList);
	}
	
	/**
	 * The parameter shadows the listener field, so the product list goes to this caller's listener
	 * in onPostRun, not to the registered PaymentListener.
	 */
	public void getProducts(final GetProductListener listener) {
		DataRequestThreadPool.submit(new Job() {
			
			ProductList productList;
			@Override
			protected void run() {
				productList = getProductListSync();
			}
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetProducts(productList);
				}
			}
			
		});
	}
	
	private ProductList getProductListSync() {
		ProductList list = new ProductList();
		DataAcquirer<ProductList> acquirer = new DataAcquirer<ProductList>();
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/pay/product?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		// The partner value is the client id of the stored implicit-grant token, or null when no
		// token is saved.
		params.put("partner", this.getClientId());
		try {
			params.put("partner_model", URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		list = acquirer.acquire(context, baseUrl, params, list, 0L, 3);
		return list;
	}
	
	private String getClientId() {
		OAuthToken token = OAuthHelper.getToken(context, "user_implicit_grant_token");
		return token != null ? token.getClientId() : null;
	}
	
	/**
	 * Asks the trade endpoint for the order string that MobileSecurePayer is given, keyed by
	 * product.month, and returns whatever orderInfo the object holds after the request.
	 */
	private String getOrderInfoSync(Product product) {
		VirtualObject object = new VirtualObject();
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/pay/trade?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		params.put("month", product.month);
		params.put("partner", this.getClientId());
		try {
			params.put("partner_model", URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		acquirer.acquire(context, baseUrl, params, object, 0L, 3);
		return object.orderInfo;
	}
	
	/**
	 * Builds a 15-character id: the 10-digit MMddHHmmss timestamp followed by the first five
	 * characters of a random int's decimal text, e.g. "0315142530" + "123456789" gives
	 * "031514253012345"; a negative int contributes a leading '-'.
	 */
	String getOutTradeNo() { 
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
						Locale.getDefault()); 
		Date date = new Date(); 
		String key = format.format(date); 
		String random = String.valueOf(new Random().nextInt());
		key += random;
		return key.substring(0, 15); 
	} 

	/**
	 * Returns true at once; the actual verdict arrives later through onGetResult, 1 when the
	 * server accepts the result and -8 otherwise.
	 */
	private boolean checkSign(final String info) {
		DataRequestThreadPool.submit(new Job() {

			boolean isOk = false;
			@Override
			protected void run() {
				isOk = checkSignSync(info);
			}
			@Override
			protected void onPostRun() {
				if (listener == null) {
					return;
				}
				if (isOk) {
					listener.onGetResult(1);
				} else {
					listener.onGetResult(-8);
				}
			}
			
		});
		
		return true;
	}
	
	/**
	 * Posts the raw secure-pay result text to the callback endpoint; only error code 50000 counts
	 * as a valid result.
	 */
	private boolean checkSignSync(final String info) {
		VirtualObject object = new VirtualObject();
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/pay/callback?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		params.put("content", info);
		params.put("partner", this.getClientId());
		try {
			params.put("partner_model", URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		acquirer.acquire(context, baseUrl, params, object, 0L, 3);
		LogUtil.d(TAG, "checkSignSync obj.getErrorCode()  = " + object.getErrorCode());
		return object.getErrorCode() == 50000;
	}
	
	public void registerPaymentListener(PaymentListener listener) {
		this.listener = listener;
	}
	
	public void unregisterPaymentListener() {
		this.listener = null;
	}
	
	/**
	 * Codes the listener can see: -6 when login validation fails, then whatever handleResult
	 * reports; when the secure-pay service is not detected the method returns with no callback at
	 * all.
	 */
	public void pay(final Product product, final Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("param: activity is null");
		}
		
		LoginManager loginManager = LoginManager.getInstance(activity.getApplicationContext());
		if (loginManager.validate() < 0) {
			if (listener != null) {
				listener.onGetResult(-6);
			}
			return;
		}
		
		MobileSecurePayHelper mobilepay = new MobileSecurePayHelper(context);
		if (!mobilepay.detectMobile_sp()) {// 判断当前设备是否安装有支付宝手机安全支付服务。
			LogUtil.d(TAG, "service is not install");
			return;
		}
		
		// Order info is fetched off the main thread, and the payer starts in onPostRun with this
		// instance as its PayCallback, so the outcome returns through onFinish.
		DataRequestThreadPool.submit(new Job() {
			
			String orderInfo;
			@Override
			protected void run() {
				orderInfo = getOrderInfoSync(product);
			}

			@Override
			protected void onPostRun() {
				MobileSecurePayer securepay = new MobileSecurePayer();
				securepay.pay(orderInfo, PaymentManager.this, activity);
			}
			
		});
	}
	
	/**
	 * Maps the secure-pay result text to a listener code, e.g. "resultStatus={6001};memo=..."
	 * yields "6001" and so -9; NETWORK_ERROR gives -7, PAYMENT_SUCCESS starts the server check,
	 * and empty or any other text gives -8.
	 */
	private void handleResult(String result) {
		LogUtil.d(TAG, "handleResult result = " + result);
		if (listener == null) {
			LogUtil.d(TAG, "handleResult the listener is null");
			return;
		}
		
		if (TextUtil.isEmpty(result)) {
			listener.onGetResult(-8);
			return;
		}
		
		int start = result.indexOf("resultStatus=");
		// The status is the text between "resultStatus={" and "};memo=", so the result must
		// contain both markers in that order.
		String rStatusStr = result.substring(start + "resultStatus={".length(), result.indexOf("};memo="));
		if (rStatusStr.equals(PAYMENT_SUCCESS)) {
			checkSign(result);
		} else if (rStatusStr.equals(USER_CANCEL)) {
			listener.onGetResult(-9);
		} else if (rStatusStr.equals(NETWORK_ERROR)) {
			listener.onGetResult(-7);
		} else {
			listener.onGetResult(-8);
		}
	}
	
	public interface PaymentListener {
		public void onGetResult(int result);
	}

	/**
	 * Called by MobileSecurePayer when the payment finishes, with its raw result text.
	 */
	@Override
	public void onFinish(String result) {
		handleResult(result);
		
	}
}
