/*
 * Dialog listing the servers found on the local network, first from the last saved scan and then
 * from a fresh broadcast search. onCreateView builds the list, loads the cached JSON list into the
 * adapter and wires the OK and scan buttons; onViewCreated then starts a scan at once. startScan
 * runs CashierFinder, which reports from a background thread, so each result is moved to the UI
 * thread. Each found server is appended unless its address is already listed, and the final result
 * replaces the list and is saved back to the cache. setSelectedAddress and setClickListener take
 * effect only when called before onCreateView, which copies both into the adapter.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.scanip;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutRes2;
import app.resources.StringResources;
import app.resources.ViewIds;

import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP;
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache;
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;

/**
 * Đ/n class dialog quét các ip trong mạng
 */
public class ScanIPDialog extends DialogFragment {
    public Context context;
    public RecyclerView recyclerView;
    public ScanIPAdaper.IClickItem clickListener;
    public ScanIPAdaper adapter;
    /**
     * Holds only the cached servers loaded at creation; scan results go straight into the
     * adapter's list.
     */
    public ArrayList<ServerIP> ips;
    public View iconView;
    public TextView statusView;
    public View scanButton;
    public View progressView;
    public String selectedAddress;
    /**
     * Key under which the last completed scan is stored as a JSON array of ServerIP.
     */
    public String cacheKey = "Cached_ServerIP";

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setClickListener(ScanIPAdaper.IClickItem clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Hàm quét ip
     */
    public void startScan() {
        try {
            // Switches to the scanning state: the progress view replaces the icon until
            // onCompleted switches back.
            statusView.setText(StringResources.login_msg_scanning_ip);
            iconView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);

            new CashierFinder().startSearch(new CashierFinder.OnCompletedListener() {
                @Override
                public void onIpFound(final ServerIP ipMachine) {
                    try {
                        // getActivity is null once the dialog is detached; the resulting exception
                        // is swallowed and that result is dropped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ipMachine != null) {
                                        // A server whose address is already listed is not added
                                        // again, even with a different port, so a second reply
                                        // from the same host is dropped.
                                        if (adapter.getItems() == null || containsAddress(ipMachine) == false) {
                                            adapter.getItems().add(ipMachine);
                                        }
                                        // Notifies even when nothing was added, which redraws the
                                        // whole list.
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    SystemUtils.logException(e);
                                }
                            }

                            private boolean containsAddress(ServerIP ipMachine) {
                                try {
                                    if (adapter.getItems() != null) {
                                        for (ServerIP item : adapter.getItems()) {
                                            // Matches on address alone with equals, so each listed
                                            // server must have a non-null address.
                                            if (item.getServerAddress().equals(ipMachine.getServerAddress()))
                                                return true;
                                        }
                                    }
                                } catch (Exception ex) {
                                    SystemUtils.logException(ex);
                                }

                                return false;
                            }
                        });
                    } catch (Exception ignored) {

                    }


                }

                @Override
                public void onCompleted(final List<ServerIP> iSurvIps) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Clearing and refilling replaces the live, address-checked
                                    // list with the finder's full list in arrival order.
                                    adapter.getItems().clear();
                                    adapter.getItems().addAll(iSurvIps);

                                    iconView.setVisibility(View.VISIBLE);
                                    progressView.setVisibility(View.INVISIBLE);
                                    statusView.setText(StringResources.login_label_touch_to_search_ip);

                                    adapter.notifyDataSetChanged();

                                    // Saved even when empty, so a scan that finds nothing makes
                                    // the next dialog open with an empty list.
                                    MISACache.getDefault().putString(cacheKey, new Gson().toJson(iSurvIps));
                                } catch (Exception e) {
                                    SystemUtils.logException(e);
                                }

                            }
                        });
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // this step comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the DialogFragment attaches the returned view itself.
        View view = inflater.inflate(LayoutRes2.dialog_scan_ip, null, false);

        RecyclerView.LayoutManager manager;
        try {
            view.findViewById(ViewIds.tvOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            recyclerView = view.findViewById(ViewIds.recycler);
            progressView = view.findViewById(ViewIds.process);

            manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(manager);

            adapter = new ScanIPAdaper(getActivity());
            // Copied into the adapter here, so setSelectedAddress and setClickListener must have
            // run before this point.
            adapter.setSelectedAddress(selectedAddress);
            adapter.setClickListener(clickListener);

            ips = new ArrayList<>();

            // Shows the last saved servers right away, so the list is not empty while the scan
            // runs. When the cache returns null, the list starts empty.
            String cachedJson = MISACache.getDefault().getString(cacheKey);
            if (cachedJson != null) {
                Type listType = new TypeToken<ArrayList<ServerIP>>() {
                }.getType();
                // Gson needs the TypeToken so that it builds ServerIP elements instead of generic
                // maps.
                ArrayList<ServerIP> cacheLists = new Gson().fromJson(cachedJson, listType);
                ips.addAll(cacheLists);
            }

            // On the still-empty adapter, updateItems inserts each cached server in order.
            adapter.updateItems(ips);
            recyclerView.setAdapter(adapter);

            // iconView and statusView are assigned only here, so startScan works only after
            // onCreateView has run.
            iconView = view.findViewById(ViewIds.icon);
            statusView = view.findViewById(ViewIds.tvStatus);
            statusView.setText(StringResources.login_label_touch_to_search_ip);
            iconView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
            scanButton = view.findViewById(ViewIds.layoutScanIP);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts another, separate search thread.
                    startScan();
                }
            });

        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
        return view;
    }


    public void onResume() {
        super.onResume();
        try {
            // Sizes the dialog to half the screen width and the height of its content; for
            // example, a 1920-pixel-wide display gives a 960-pixel-wide dialog.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout((int) (displaymetrics.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scan starts as soon as the view exists, after onCreateView has found the views that
        // startScan updates.
        startScan();
    }
}
