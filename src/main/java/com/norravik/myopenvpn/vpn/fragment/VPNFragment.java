/*
 * Drives the VPN screen. A connect click triggers the presenter's notice and online checks. An
 * online result other than 1 leads to a proxy request, and a successful proxy reply fills
 * ConnectionLog. The fragment then asks for VPN permission and starts the bound VPNService with
 * those values. The service reports back through VPN_SUCCESS, VPN_FAIL and VPN_STOP broadcasts,
 * which update the row label, background colour and shown IP. VPNProductManager's connect index is
 * shared state: it holds the connected product or -1 for none.
 */
package com.norravik.myopenvpn.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.adapter.AdapterClickListener;
import com.norravik.myopenvpn.adapter.MyAdapter;
import com.norravik.myopenvpn.common.MyLog;
import com.norravik.myopenvpn.conlog.ConnectionLog;
import com.norravik.myopenvpn.data.ServerNoticeData;
import com.norravik.myopenvpn.data.VPNProductData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.dialog.DialogOk;
import com.norravik.myopenvpn.dialog.DialogSession;
import com.norravik.myopenvpn.login.LoginActivity;
import com.norravik.myopenvpn.service.VPNService;

public class VPNFragment extends Fragment implements AdapterClickListener, VPNContract.View {
    MyAdapter myAdapter;
    RecyclerView recyclerView;
    VPNPresenter presenter;
    /**
     * Request code that ties the system VPN consent result back to onActivityResult.
     */
    final int VPNREQUEST_CODE = 1;
    // signature permission of the manifest: only this app's VPNService may send the VPN broadcasts
    final String VPN_STATE_PERMISSION = "com.norravik.myopenvpn.permission.VPN_STATE";
    TextView vpnName;
    TextView curIP;
    TextView productName;
    TextView date;
    LinearLayout linearLayout;
    /**
     * The view is cached so binding and receiver registration happen only on the first
     * onCreateView.
     */
    View view = null;
    /**
     * Stays null until onServiceConnected runs; onActivityResult returns early while it is null.
     */
    VPNService mVpnService = null;
    // start service connection of service
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works because the service is bound in the same process and returns its
            // LocalBinder.
            VPNService.LocalBinder myBinder = (VPNService.LocalBinder) service;
            mVpnService = myBinder.getService();
            // No stored products means the login session is gone: any tunnel is torn down and the
            // dialog leads to LoginActivity.
            if (VPNProductManager.instance().getSize() <= 0) {
                mVpnService.tearDownActiveConnection();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                DialogOk dialogOk = new DialogOk(getContext(), getString(R.string.dialog_title_defualt), getString(R.string.session_end), intent);
                dialogOk.show();
            } else {
                // When the service already has a tunnel up, the previously connected product is
                // shown as connected again; otherwise the first product is shown.
                if (mVpnService.checkRunning()) {
                    changeProduct(VPNProductManager.instance().getConnectNum());
                    changeStatus(true, VPNProductManager.instance().getConnectNum());
                }
                else
                    changeProduct(0);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // -1 marks that no product is connected.
            VPNProductManager.instance().setConnectNum(-1);

        }
    };
    /**
     * Each value is both a broadcast action and the filter registered in onCreateView.
     */
    public enum BroadCode {
        VPN_SUCCESS("VPN_SUCCESS"), VPN_STOP("VPN_STOP"),VPN_FAIL("VPN_FAIL");
        public final String value;
        BroadCode(String value) {
            this.value = value;
        }        }
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadCode.VPN_SUCCESS.value)) {
                // The connected index is whatever row is selected in the adapter when the success
                // broadcast arrives.
                VPNProductManager.instance().setConnectNum(myAdapter.getSelectNum());
                changeStatus(true, VPNProductManager.instance().getConnectNum());
                presenter.checkVPNIP();
            } else if (intent.getAction().equals(BroadCode.VPN_FAIL.value)) {
                showDialog(getContext().getString(R.string.dialog_title_defualt), getContext().getString(R.string.failer_vpn_connect));
            } else if (intent.getAction().equals(BroadCode.VPN_STOP.value)) {
                // The row is relabelled before the index is reset, because changeStatus needs the
                // old index.
                changeStatus(false, VPNProductManager.instance().getConnectNum());
                VPNProductManager.instance().setConnectNum(-1);
                presenter.checkIP();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vpn, container, false);
            linearLayout = view.findViewById(R.id.linearLayout);
            vpnName = view.findViewById(R.id.vpn_name_text);
            curIP = view.findViewById(R.id.cur_ip_text);
            productName = view.findViewById(R.id.product_name_text);
            date = view.findViewById(R.id.expire_date_text);
            recyclerView = view.findViewById(R.id.recyclerView);
            myAdapter = new MyAdapter(getContext());
            myAdapter.setClickListener(this);
            recyclerView.setAdapter(myAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            presenter = new VPNPresenter(getContext());
            presenter.setView(this);
            getContext().bindService(new Intent(getContext(), VPNService.class), serviceConnection, getContext().BIND_AUTO_CREATE);
            // The permission argument means only senders holding VPN_STATE_PERMISSION reach this
            // receiver.
            getContext().registerReceiver(broadcastReceiver, new IntentFilter(BroadCode.VPN_SUCCESS.value), VPN_STATE_PERMISSION, null);
            getContext().registerReceiver(broadcastReceiver, new IntentFilter(BroadCode.VPN_FAIL.value), VPN_STATE_PERMISSION, null);
            getContext().registerReceiver(broadcastReceiver, new IntentFilter(BroadCode.VPN_STOP.value), VPN_STATE_PERMISSION, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the current public IP once the presenter and views exist.
        presenter.checkIP();
    }

    @Override
    public void setAdapterClick(int position) {
        changeProduct(position);
    }

    @Override
    public void setConnectClick(int position, boolean isOn) {
        // Turning on runs the notice and online checks for the selected row; turning off asks the
        // bound service to stop.
        if (isOn) {
            int num = myAdapter.getSelectNum();
            presenter.checkNotice(num);
            presenter.checkOnline(num);
        } else
            mVpnService.stopConnection();
    }

    @Override
    public void checkIP(String data) {
        curIP.setText(data);
    }

    @Override
    public void checkNotice(ServerNoticeData data) {
        // A notice is shown only when its android flag is 1.
        if (data.getAndroid() == 1) {
            showDialog(data.getTitle(),data.getComment());
        }
    }

    @Override
    public void checkOnline(int onlineResult) {
        // Result 1 opens the session dialog and stops the connect flow here; any other value goes
        // on to the proxy request for the selected row.
        if (onlineResult == 1) {
            DialogSession dialogSession = new DialogSession(getContext(),this);
            dialogSession.show();
        } else {
            int num = myAdapter.getSelectNum();
            presenter.checkProxy(num);
        }
    }

    @Override
    public void successProxy() {
        // VPNParse.proxyParse has filled ConnectionLog before this callback, and onActivityResult
        // reads those values.
        prepareAndStartVpnConnection();
    }
    @Override
    public void failProxy(String msg) {
        showDialog(getString(R.string.dialog_title_defualt), msg);
    }


    @Override
    public void checkVPNIPSuccess(String ip) {
        curIP.setText(ip);
        showDialog(getString(R.string.dialog_title_defualt), getString(R.string.success_vpn_connect));
    }

    @Override
    public void checkVPNIPFail() {
        // If the tunnel is up but the IP check fails, the tunnel is stopped so the screen does not
        // show a connection that cannot be confirmed.
        mVpnService.stopConnection();
        showDialog(getContext().getString(R.string.dialog_title_defualt), getContext().getString(R.string.failer_vpn_connect));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.releaseView();
        getContext().unbindService(serviceConnection);
        getContext().unregisterReceiver(broadcastReceiver);
    }

    public void changeStatus(boolean isOn, int SelectNum) {
        if (isOn) {
            // Passes the button label as the change payload so only that row is rebound.
            myAdapter.notifyItemChanged(SelectNum, getContext().getString(R.string.vpn_disconnect));
            linearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vpn_success_color));
        } else {
            myAdapter.notifyItemChanged(SelectNum, getContext().getString(R.string.vpn_connect));
            linearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.select_vpn_color));
        }
    }

    public void changeProduct(int connectNum) {
        // connectNum must be a valid product index here.
        VPNProductData vpnProductData = VPNProductManager.instance().getItem(connectNum);
        vpnName.setText(vpnProductData.getVPNID());
        productName.setText(vpnProductData.getProductName());
        date.setText(vpnProductData.getDate());
    }

    public void showDialog(String title, String msg) {
        DialogOk dialogOk = new DialogOk(getContext(), title, msg);
        dialogOk.show();
    }


    private void prepareAndStartVpnConnection() {
        // prepare returns null when consent is already granted. In that case onActivityResult is
        // called directly with RESULT_OK, so both paths share the same start code.
        Intent vpnPrepareIntent = VpnService.prepare(getContext());
        if (vpnPrepareIntent != null) {
            startActivityForResult(vpnPrepareIntent, VPNREQUEST_CODE);
        } else
            onActivityResult(VPNREQUEST_CODE, getActivity().RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or a cancelled consent dialog, start nothing.
        if (resultCode == getActivity().RESULT_OK && requestCode == VPNREQUEST_CODE) {
            if (mVpnService == null)
                return;
            String vpnid = ConnectionLog.instance().getVPNID();
            String vpnpw = ConnectionLog.instance().getPROXYPW();
            String serip = ConnectionLog.instance().getSERIP();
            int serport = ConnectionLog.instance().getSERPORT();
            String cipher = ConnectionLog.instance().getCHIPE();
            MyLog.d(cipher);
            // The second credential is the VPN ID and the proxy password joined by '_'. For
            // example, ID "u1" and password "p9" give "u1_p9".
            mVpnService.startConnection(vpnid, serip, serport, cipher, vpnid + "_" + vpnpw);
        }
    }
}
