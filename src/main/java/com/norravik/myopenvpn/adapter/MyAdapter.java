/*
 * Binds each product held by the VPNProductManager singleton to a row and reports clicks to an
 * AdapterClickListener. The item count and row contents are read from the manager on every bind,
 * so the list follows changes there once it is notified. The row whose position equals the
 * manager's connect number shows the disconnect label, and the other rows show connect. Both click
 * handlers first store the clicked position in mSelectNum, which getSelectNum returns, and then
 * call the listener, so the listener must be set before any click.
 */
package com.norravik.myopenvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.data.VPNProductData;
import com.norravik.myopenvpn.data.VPNProductManager;

import java.util.List;

/**
 * The products of VPNProductManager, one row each: VPN ID, product name and a connect button.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    Context mContext;
    AdapterClickListener mClickListener;
    /**
     * Last clicked position, set by both click handlers; it stays 0 until the first click.
     */
    int mSelectNum = 0;

    public MyAdapter(Context context) {
        mContext = context;
    }

    public void setClickListener(AdapterClickListener listener) {
        mClickListener = listener;
    }

    public int getSelectNum() {
        return mSelectNum;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vpnID;
        TextView productName;
        Button connectBtn;

        ViewHolder(View itemView) {
            super(itemView);
            vpnID = itemView.findViewById(R.id.item_vpn_id);
            productName = itemView.findViewById(R.id.item_product);
            connectBtn = itemView.findViewById(R.id.item_connect_btn);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the current position even if items moved after
                    // binding; it is NO_POSITION (-1) while a layout update is pending.
                    mSelectNum = getAdapterPosition();
                    mClickListener.setAdapterClick(mSelectNum);
                }
            });
            connectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectNum = getAdapterPosition();
                    // The connected row's button disconnects; every other row's connects.
                    mClickListener.setConnectClick(mSelectNum, mSelectNum != VPNProductManager.instance().getConnectNum());
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vpn, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VPNProductData data = VPNProductManager.instance().getItem(position);
        holder.vpnID.setText(data.getVPNID());
        holder.productName.setText(data.getProductName());
        // Example: with connect number 1, row 1 shows the disconnect label and rows 0 and 2 show
        // connect; -1 matches no row, so every row shows connect.
        boolean connected = position == VPNProductManager.instance().getConnectNum();
        holder.connectBtn.setText(mContext.getString(connected ? R.string.vpn_disconnect : R.string.vpn_connect));
    }

    /**
     * The payload that VPNFragment.changeStatus passes is the button's new label.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // When several updates are merged for one row, only the last payload counts; an empty list
        // asks for a full rebind.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else
            holder.connectBtn.setText(payloads.get(payloads.size() - 1).toString());
    }

    @Override
    public int getItemCount() {
        return VPNProductManager.instance().getSize();
    }
}
