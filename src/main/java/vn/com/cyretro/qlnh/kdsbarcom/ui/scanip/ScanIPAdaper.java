/*
 * Lists discovered servers, one row each, showing the server name and its address:port, with a
 * check on the row that matches selectedAddress. Rows come from the inherited items list. bind
 * sets the text, forwards taps to clickListener with the item and position, and shows or hides the
 * check. getFilter returns null, so this adapter offers no filtering.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.scanip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes2;
import app.resources.ViewIds;

import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP;

/**
 * Đ/n view hiển thị danh sách ip có thể kết nối tới
 */

public class ScanIPAdaper extends BaseListAdapter<ServerIP, ScanIPAdaper.ScanIPViewHolder> {


    public interface IClickItem {
        void onClickView(ServerIP serverip, int pos);
    }

    public Activity activity;
    public IClickItem clickListener;
    /**
     * Compared against each row in the same address:port form that bind builds; null leaves every
     * row unchecked.
     */
    public String selectedAddress;

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    /**
     * Must be set before the user taps a row, because the row click calls it without a null check.
     */
    public void setClickListener(IClickItem clickListener) {
        this.clickListener = clickListener;
    }

    public ScanIPAdaper(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    @Override
    public void onBindViewHolder(ScanIPViewHolder holder, int position) {
        // The position is handed to the holder, and the holder's click listener captures it.
        holder.bind(items.get(position), position);
    }

    @Override
    public ScanIPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScanIPViewHolder(inflater.inflate(LayoutRes2.item_ip_config, parent, false));
    }

    /**
     * viewholder layout item ip
     */
    public class ScanIPViewHolder extends RecyclerView.ViewHolder {

        public final TextView ipView;
        public final TextView nameView;
        public final View checkedView;
        public final View itemView;

        public ScanIPViewHolder(View v) {
            super(v);
            itemView = v;
            ipView = v.findViewById(ViewIds.tvIP);
            nameView = v.findViewById(ViewIds.tvName);
            checkedView = v.findViewById(ViewIds.ivChecked);
        }

        public void bind(final ServerIP item, final int position) {
            nameView.setText(item.getServerName());
            // The same address:port string is built again below to decide the check mark.
            ipView.setText(item.getServerAddress() + ":" + item.getServerPort());
            // Set on every bind so that a recycled row reports its current item, not the one it
            // showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClickView(item, position);
                }
            });

            try {
                // Exact, case-sensitive match: selectedAddress must equal the address and port
                // joined by a colon for the row to be checked.
                if (selectedAddress != null && selectedAddress.equals(item.getServerAddress() + ":" + item.getServerPort())) {
                    checkedView.setVisibility(View.VISIBLE);
                } else {
                    // Hiding explicitly matters because holders are reused and may still show a
                    // check from another row.
                    checkedView.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // Any error while comparing hides the check instead of leaving a stale one.
                checkedView.setVisibility(View.GONE);
            }

        }
    }
}
