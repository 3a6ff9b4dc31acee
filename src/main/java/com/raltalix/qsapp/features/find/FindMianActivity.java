/*
 * Screen with buttons for certification, location and history, plus a switch for the user's online
 * status. onCreate binds the views, reads the account user, and creates and starts
 * FindEntryPresenter. The presenter calls back updateFindView and updateOnlineStatus. Location
 * comes from the last known fix and then periodic updates, each sent to the presenter as integer
 * micro-degrees. onDestroy stops those updates.
 */
package com.raltalix.qsapp.features.find;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.HistoryActivity;
import com.raltalix.qsapp.activity.ToAuthActivity;
import com.raltalix.qsapp.features.find.presenter.FindEntryPresenter;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.response.CommonData;

import java.util.List;

public class FindMianActivity extends BaseActivity<FindEntryPresenter> implements CompoundButton.OnCheckedChangeListener, FindEntryPresenter.FindEntryView {


    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.tv_authe)
    TextView mTvAuthe;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.tv_history)
    TextView mTvHistory;
    @BindView(R.id.switchForOnLine)
    Switch switchForOnLine;
    /**
     * Last status from updateFindView (1, 2 or 3; 0 until then), passed unchanged to
     * ToAuthActivity.
     */
    private int authStatus;
    private LocationManager locationManager;

    private String locationProvider;
    /**
     * Coordinates in millionths of a degree, truncated toward zero.
     */
    private long longitude;
    private long latitude;

    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {

            // Same scaling as requestLocation: latitude 31.2304567 becomes 31230456 after
            // truncation.
            latitude = (long) (location.getLatitude() * 1E6);
            longitude = (long) (location.getLongitude() * 1E6);

            mPresenter.updateLoaction(longitude,latitude);

        }
    };
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_main);
        ButterKnife.bind(this);

        // Read once here. The switch's initial state and later comparisons use this object, which
        // updateOnlineStatus keeps in step.
        user = Account.getUser();

        new FindEntryPresenter(this);
        mPresenter.start();
        // Set before the listener is attached, so showing the stored status does not send a status
        // change.
        switchForOnLine.setChecked(user.onlineStatus==1);
        switchForOnLine.setOnCheckedChangeListener(this);

    }


    @OnClick({R.id.tv_authe, R.id.rl_back,R.id.tv_location,R.id.tv_history})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_authe:
                ToAuthActivity.jumpTo(this,authStatus);
                break;
            case R.id.tv_location:
                requestLocation();
                break;
            case R.id.tv_history:
                intent =new Intent(FindMianActivity.this, HistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void requestLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        // GPS is preferred when both providers are enabled. With neither, the user sees a toast
        // and no updates are requested.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取Location
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // The cached fix can be null, e.g. just after the provider was turned on. Nothing is sent
        // then until the listener's first update.
        if (location != null) {

            latitude = (long) (location.getLatitude() * 1E6);
            longitude = (long) (location.getLongitude() * 1E6);

            mPresenter.updateLoaction(longitude, latitude);

        }
        //3秒中刷新一次，或者距离变化10米才更新位置信息
        locationManager.requestLocationUpdates(locationProvider, 3000, 10, locationListener);


    }

    @Override
    protected void onDestroy() {
        // Null when location was never requested, so there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void updateFindView(CommonData commonData) {

        // Only status 1 changes the view, replacing the label with a success badge. 2 and 3 are
        // only remembered, and any other value leaves authStatus unchanged.
        switch (commonData.authStatus){
            case 1:
                authStatus =1;
                mTvAuthe.setText("");
                mTvAuthe.setBackgroundResource(R.drawable.ic_tag_sucess);
                break;
            case 2:
                authStatus =2;
                break;
            case 3:
                authStatus =3;
                break;
        }
    }

    @Override
    public void updateOnlineStatus(int status) {

        // The presenter's result is written into the local user and persisted, so onCheckedChanged
        // compares against the confirmed status.
        user.onlineStatus = status;
        Account.updateUser(user);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Sends a request only when the switch disagrees with the stored status, with checked
        // meaning 1 and unchecked 2. E.g. stored 2 and switched on sends 1; stored 1 and switched
        // on sends nothing.
        if (user.onlineStatus == 1 != b){
            int status = b ? 1 : 2;
            mPresenter.setOnlineStatus(status);
        }
    }
}
