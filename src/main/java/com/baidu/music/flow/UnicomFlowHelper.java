/*
 * Asks a remote endpoint for the device's data-plan product and keeps an on-disk history of plan
 * data per phone number. checkFlowProduct builds its parameters from the saved phone, or from a
 * generated key when none is saved, plus the IMSI when present. It then lets DataAcquirer fill a
 * FlowProduct. saveFlowStatus and loadFlowStatus share one serialized FlowObject file named "flow"
 * under the configured cache path. Saving reads the existing list, replaces or appends the entry
 * for the currently saved phone, and rewrites the whole file.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.model.FlowObject;
import com.baidu.music.model.FlowProduct;
import com.baidu.music.player.Configuration;
import com.baidu.music.util.DeviceUtil;
import com.baidu.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnicomFlowHelper {
    
    private static final String mFlowName = "flow";
    
    /**
     * A saved phone number takes priority: when one exists, unikey is not sent. imsi is added only
     * when the device reports one. The result is whatever DataAcquirer.acquire returns for the
     * empty FlowProduct and 0L, so FlowCheckTask handles a null result.
     */
    public FlowProduct checkFlowProduct(Context context) {
        final String url="http://music-api.example/v1/restserver/ting?from=android&version=5.5.2.3&method=baidu.ting.flow.checkProduct&";
        final Map<String,String> params=new HashMap<String,String>();
        final PreferencesHelper preferences=PreferencesHelper.getPreferences(context);
        String phone=preferences.getFlowPhone();
        if(!TextUtils.isEmpty(phone)){
            params.put("phone_no", phone);
        }else{
            params.put("unikey", generateUnikey(context));
        }
        String imsi=DeviceUtil.getImsi(context);
        if(!TextUtils.isEmpty(imsi)){
            params.put("imsi", imsi);
        }
        FlowProduct result=new FlowProduct();
        FlowProduct product=new DataAcquirer<FlowProduct>().acquire(context, url, params, result, 0L);
        return product;
    }

    /**
     * MD5 of the current epoch milliseconds concatenated with the device id, uppercased. The time
     * part means calls in different milliseconds yield different keys.
     */
    private String generateUnikey(Context context) {
        long time=new Date().getTime();
        String deviceId=new DeviceUtil(context).getDeviceId();
        return MD5Util.encode(String.valueOf(time)+deviceId).toUpperCase();
    }

    /**
     * Snapshots phone, user status, both proxy pairs and the current IMSI; start time, service
     * time and sign are not kept. With no stored list and no saved phone, nothing is written.
     * Example: stored [A, B] with saved phone B becomes [A, B'], and with saved phone C it becomes
     * [A, B, C].
     */
    public static void saveFlowStatus(Context context) {
        final PreferencesHelper preferences=PreferencesHelper.getPreferences(context);
        ObjectOutputStream outputStream=null;
        FileOutputStream fileOutputStream=null;
        try {
            List<FlowProduct> list=loadFlowStatus(context);
            if(list==null||list.size()==0){
                if(TextUtils.isEmpty(preferences.getFlowPhone())){
                    return;
                }else{
                    list=new ArrayList<FlowProduct>();
                    FlowProduct itemProduct=new FlowProduct();
                    itemProduct.mPhoneNo=preferences.getFlowPhone();
                    itemProduct.mUserStatus=preferences.getFlowUserStatus();
                    itemProduct.mAgentUrl=preferences.getFlowProxyUrl();
                    itemProduct.mAgentPort=preferences.getFlowProxyPort();
                    itemProduct.mAgentWapUrl=preferences.getFlowProxyWapUrl();
                    itemProduct.mAgentWapPort=preferences.getFlowProxyWapPort();
                    itemProduct.mImsi=DeviceUtil.getImsi(context);
                    list.add(itemProduct);
                }                
            }else{
                int index=0;
                boolean isNewItem=true;
                // A match marks the entry for removal so the fresh snapshot replaces it instead of
                // adding a duplicate; the snapshot always goes at the end.
                for(FlowProduct product:list){
                    if(product.mPhoneNo.equals(preferences.getFlowPhone())){
                        index=list.indexOf(product);
                        isNewItem=false;                        
                    }
                }
                FlowProduct product=new FlowProduct();
                product.mPhoneNo=preferences.getFlowPhone();
                product.mUserStatus=preferences.getFlowUserStatus();
                product.mAgentUrl=preferences.getFlowProxyUrl();
                product.mAgentPort=preferences.getFlowProxyPort();
                product.mAgentWapUrl=preferences.getFlowProxyWapUrl();
                product.mAgentWapPort=preferences.getFlowProxyWapPort();
                product.mImsi=DeviceUtil.getImsi(context);
                if(!isNewItem){
                    list.remove(index);
                }
                list.add(product);
            }
            FlowObject flowObject=new FlowObject(list);
            // Overwrites the file with the full list each time; any exception along the way is
            // printed and the file write is abandoned.
            fileOutputStream=new FileOutputStream(Configuration.getInstance(context).getCachePath()+mFlowName);
            outputStream=new ObjectOutputStream(fileOutputStream);
            outputStream.writeObject(flowObject);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(fileOutputStream!=null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }        
    }

    /**
     * Returns null both when the file is absent and when reading or casting fails, so callers
     * cannot tell those cases apart. Otherwise it returns the list exactly as deserialized.
     */
    public static List<FlowProduct> loadFlowStatus(Context context) {
        List<FlowProduct> mList=new ArrayList<FlowProduct>();
        File file=new File(Configuration.getInstance(context).getCachePath()+mFlowName);
        if(!file.exists()){
            return null;
        }
       
        FileInputStream fileInputStream=null;
        ObjectInputStream inputStream=null;
        try {
            fileInputStream=new FileInputStream(file);
            inputStream=new ObjectInputStream(fileInputStream);
            FlowObject object=(FlowObject)inputStream.readObject();
            synchronized (mList) {
                mList=object.mList;
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }     
    }



}
