/*
 * Shows a list of magazine issues in a RecyclerView, each row with a cover loaded through Glide,
 * an issue title and a status button whose label and color follow the item's status and token. The
 * list passed in is reversed once at construction and kept by reference. Later updates through
 * setItemState, setItemProgress and setItemPlan find an item by its magId, change it in place and
 * refresh just that row. A year filter hides non-matching rows by collapsing them rather than
 * removing them, so positions and item count stay the same. Row taps go to a registered listener
 * with the row's position and item.
 */
package app.discovery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MagItem;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

import mehdi.sakout.fancybuttons.FancyButton;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder>{
    /**
     * Callback for row taps; pos is the adapter position read at the moment of the click.
     */
    public interface OnItemClickListener {
        public void onItemClick(int pos, MagItem item);
    }
    private OnItemClickListener listener;
    /**
     * Holds the caller's list itself, not a copy, so the reverse in the constructor and every
     * status, progress or token change below are visible to the caller too.
     */
    private ArrayList items;
    /**
     * Set from the inflated row in onCreateViewHolder and used by Glide in bindItem; a holder is
     * always created before it is bound, so it is set by then.
     */
    private Context context;
    /**
     * Year to show: 0 means no filter, and any other value shows only items whose year equals it.
     */
    public int filterId;

    public DownloadListAdapter(ArrayList<MagItem> lessonList) {
        filterId = 0;
        this.items = lessonList;
        // Reverses the caller's list in place, so its last element becomes row 0.
        Collections.reverse(items);
    }

    /**
     * Linear search by magId that returns the first match, or null when no item has that id.
     */
    private MagItem findItemById(String id){
        MagItem foundItem = null;
        for (Object obj : items) {
            MagItem item = (MagItem) obj;
            if (item.magId.equals(id)) {
                foundItem = item;
                break;
            }
        }
        return foundItem;
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView actionView;
        public FancyButton statusButton;
        /**
         * These three are copies of the item's fields taken at bind time and are not refreshed
         * until the row is bound again.
         */
        public String itemId;
        public String productCode;
        public String status;

        public DownloadViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleView = view.findViewById(ViewResIds.lessonTitleText);
            subtitleView = view.findViewById(ViewResIds.lessonSubtitleText);
            imageView = view.findViewById(ViewResIds.lessonCoverImage);
            actionView = view.findViewById(ViewResIds.lessonProgressText);
            statusButton = view.findViewById(ViewResIds.lessonStatusButton);
            // The button is made non-clickable; taps on the row are handled by onClick below.
            statusButton.setClickable(false);
        }


        // Hides filtered-out rows by collapsing them to zero size
        public void setVisibleState(boolean visible){
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)itemView.getLayoutParams();

                    // Restoring WRAP_CONTENT and MATCH_PARENT undoes an earlier collapse, since a
                    // recycled holder may have been hidden for another item.
                    if (visible) {
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        itemView.setVisibility(View.VISIBLE);
                    }else{
                        itemView.setVisibility(View.GONE);
                        lp.height = 0;
                        lp.width = 0;
                    }

                // Reassigning the params requests a new layout so the size change takes effect.
                itemView.setLayoutParams(lp);

        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects moves made since the row was
            // bound.
            int position = getBindingAdapterPosition();
            if (listener != null) {
                listener.onItemClick(position, (MagItem)items.get(position));
            }
        }
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutResIds.lessonItem, parent, false);
        // Overwritten on each inflation with the new row view's context.
        this.context = view.getContext();
        return new DownloadViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        // Rebinds all rows; holders read the listener field only when clicked.
        notifyDataSetChanged();
    }

    /**
     * Changes the status string in place and redraws only that row, where bindItem maps it to a
     * button label and color. The id is expected to match an item's magId.
     */
    public void setItemState(String id, String state){
        MagItem foundItem = findItemById(id);
        foundItem.setStatus(state);
        int pos = items.indexOf(foundItem);
        notifyItemChanged(pos);
    }

    /**
     * Progress shows as "N %" only while the status is Downloading or Unziping; other statuses do
     * not display it.
     */
    public void setItemProgress(int progress, String id){
        MagItem foundItem = findItemById(id);
        foundItem.setProgress(progress);
        int pos = items.indexOf(foundItem);
        notifyItemChanged(pos);
    }

    /**
     * The plan is stored as the item's token, which bindItem checks only when the status is None.
     */
    public void setItemPlan(String id, String plan){
        MagItem foundItem = findItemById(id);
        foundItem.token = plan;
        int pos = items.indexOf(foundItem);
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(DownloadViewHolder holder, int position) {
        MagItem item = (MagItem)items.get(position);
        String id = item.magId;
        // Year, month and issue number joined with fixed characters into the row title.
        String title = item.year + "年" + item.month + "月 第" + item.issue + "期";
        holder.titleView.setText(title);
        Glide.with(context)
                .load(item.coverPath)
                .into(holder.imageView);

        // Tags the row with its position at bind time.
        holder.itemView.setTag(position);
        holder.itemId = id;
        holder.productCode = item.productId;
        holder.status = item.status;

        // Status values must match these literals exactly, including "Unziping". Unknown values
        // leave the button as the recycled holder last showed it. actionView is hidden first and
        // shown only for the two in-progress states.
        holder.actionView.setVisibility(View.GONE);
        switch(item.status){
            case ("Purchased"):
                holder.statusButton.setTextColor(Color.parseColor("#3333aa"));
                holder.statusButton.setText("下載本期");
                break;
            case ("Downloading"):
                holder.statusButton.setTextColor(Color.parseColor("#E97916"));
                holder.statusButton.setText("讀取中...");
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setText(item.getProgress() + " %");
                break;
            case ("Unziping"):
                holder.statusButton.setTextColor(Color.parseColor("#E97916"));
                holder.statusButton.setText("安裝中...");
                holder.actionView.setVisibility(View.VISIBLE);
                holder.actionView.setText(item.getProgress() + " %");
                break;
            case ("Installed"):
                holder.statusButton.setTextColor(Color.parseColor("#33aa33"));
                holder.statusButton.setText("閱讀本期");
                holder.actionView.setVisibility(View.GONE);
                break;
            case ("None"):
                if("hamipass".equals(item.token)){
                    holder.statusButton.setTextColor(Color.parseColor("#ff3333"));
                    holder.statusButton.setText("限時免費");
                }else if("Free".equals(item.token)){
                    holder.statusButton.setTextColor(Color.parseColor("#ff8800"));
                    holder.statusButton.setText("免費試閱");
                }else{
                    holder.statusButton.setTextColor(Color.parseColor("#3333aa"));
                    holder.statusButton.setText("本期內容");
                }
        }
        // With filterId 0 every row is visible; otherwise, for example, filterId 12 shows an item
        // whose year is 12 and collapses one whose year is 13.
        if(filterId == 0 || item.year == filterId){
            holder.setVisibleState(true);
        }else{
            holder.setVisibleState(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadListAdapter.DownloadViewHolder holder, final int position) {
        bindItem((DownloadViewHolder)holder, position);
    }

    /**
     * Rebinds every row so each one reruns the filter test in bindItem; no items are removed.
     */
    public void setFilterId(int filterId){
        this.filterId = filterId;
        notifyDataSetChanged();
    }
}
