/*
 * Shows an AlertDialog that lists items in a vertical RecyclerView, puts a check mark on the
 * selected row and reports the row the user taps. show builds the view and creates the inner
 * adapter. The adapter asks the caller's callback for each row's text through onBindTitle. A tap
 * dismisses the dialog, moves the selection and then passes the item and its position to
 * onItemSelected. The dialog field is set only by show, so dismiss must not run before show.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.resources.LayoutRes2;
import app.resources.ViewIds;

/**
 * dialog single choose list
 */
public class MISADialogSingleChooseList<T> {
    /**
     * Set by show to the dialog that builder.show returns; each call to show replaces it.
     */
    public androidx.appcompat.app.AlertDialog dialog;

    /**
     * Throws NullPointerException if show has not run yet, because dialog is still null then.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Hiển thị dialog single choose list
     *
     * @param context
     * @param title
     * @param listItems
     * @param callback
     */
    public void show(final Context context, String title, List<T> listItems, int selectedIndex, final IMISADialogSimpleList<T> callback) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        // Inflated with a null root, so the attach flag has no effect and the builder makes this
        // view the dialog's content.
        View v = LayoutInflater.from(context).inflate(LayoutRes2.dialog_simple_list, null, true);

        TextView tvTitle = v.findViewById(ViewIds.tvTitleDialog);
        RecyclerView rcvSimpleList = v.findViewById(ViewIds.rcvSimpleList);

        tvTitle.setText(title);

        // Thiết lập recycler view
        rcvSimpleList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // selectedIndex may be any int. A value outside 0..size-1, for example -1, simply leaves
        // every row without a check mark.
        SingleChooseAdapter adapter = new SingleChooseAdapter(listItems, callback, selectedIndex);
        rcvSimpleList.setAdapter(adapter);
        builder.setView(v);
        // builder.show both creates and displays the dialog, and the returned instance is the one
        // dismiss later closes.
        dialog = builder.show();

    }

    /**
     * adapter cho dialog single choose list
     */
    public class SingleChooseAdapter extends RecyclerView.Adapter<MISADialogSingleChooseList<T>.SingleChooseAdapter.ItemViewHolder> {
        /**
         * Holds the caller's list reference as passed; getItemCount treats null as an empty list.
         */
        public List<T> items;
        public int selectedIndex;
        public MISADialogSingleChooseList.IMISADialogSimpleList<T> listener;

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView checkView;
            public View container;


            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(ViewIds.tvContent);
                checkView = itemView.findViewById(ViewIds.ivCheck);
                container = itemView;
            }
        }

        public SingleChooseAdapter(List<T> items, IMISADialogSimpleList<T> listener, int selectedIndex) {
            this.items = items;
            this.listener = listener;
            this.selectedIndex = selectedIndex;
        }

        @NotNull
        @Override
        public MISADialogSingleChooseList<T>.SingleChooseAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_misa_dialog_single_choose_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull MISADialogSingleChooseList<T>.SingleChooseAdapter.ItemViewHolder holder, final int position) {
            try {
                // Only the row whose position equals selectedIndex shows the check. Setting GONE
                // on every other row also clears a check left on a recycled holder.
                holder.checkView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
                // If the callback or the lookup throws, the exception is printed and the rest of
                // this bind, including the click listener below, is skipped.
                holder.titleView.setText(this.listener.onBindTitle(items.get(position)));

                holder.container.setOnClickListener(v -> onItemClick(position, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * For example, with selectedIndex 2 a tap on row 4 closes the dialog, moves the check to
         * row 4 and calls the listener with items.get(4) and 4. Dismissing comes first, so the
         * callback runs while the dialog is already closing.
         */
        public final void onItemClick(int position, View v) {
            MISADialogSingleChooseList.this.dismiss();

            selectedIndex = position;
            notifyDataSetChanged();
            listener.onItemSelected(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

    }

    /**
     * Interface lang nghe su kien click item
     *
     * @param <T>
     */
    public interface IMISADialogSimpleList<T> {
        /**
         * Called once per tap with the chosen item and its index in the list.
         */
        void onItemSelected(T item, int position);

        /**
         * Supplies the text shown for a row; it is called on every bind.
         */
        String onBindTitle(T item);
    }


}
