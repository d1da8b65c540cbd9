/*
 * Shows phrases in a RecyclerView with three FuriganaView lines per row, and reports a tapped
 * row's position and its begin and end times to a listener. The text size level starts from the
 * saved preference and can be changed with setTextSizeLevel, which rebinds all rows. bindItem maps
 * the level to a set of sizes for all three views.
 */
package app.discovery.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PhraseItem;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.FuriganaView;

import java.util.ArrayList;

public class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.SentenceViewHolder> {
    public interface OnSentenceClickListener{
        public void onSentenceClick(int pos, int start, int end);
    }
    private OnSentenceClickListener listener;
    private ArrayList items;
    private Context context;
    private int textSize;
    /**
     * Opened from the private "setting" file; the key "setSize" gives 0 when nothing is saved.
     */
    SharedPreferences preferences;

    public SentenceAdapter(ArrayList<PhraseItem> sentences, Context context) {
        items = sentences;
        this.context = context;
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        textSize = preferences.getInt("setSize", 0);
    }

    public class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FuriganaView primaryText;
        public FuriganaView secondaryText;
        public FuriganaView tertiaryText;
        /**
         * Copied from the phrase's mtc begin and end in bindItem and sent with the click.
         */
        public int startTime;
        public int endTime;

        public SentenceViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            primaryText = (FuriganaView) view.findViewById(
                    ViewResIds.sentencePrimaryText);
            secondaryText = (FuriganaView) view.findViewById(
                    ViewResIds.sentenceSecondaryText);
            tertiaryText = (FuriganaView) view.findViewById(
                    ViewResIds.sentenceTertiaryText);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (listener != null) {
                // The times come from the holder, so they match the item last bound to it.
                listener.onSentenceClick(position, startTime, endTime);
            }
        }
    }

    @NonNull
    @Override
    public SentenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutResIds.sentenceItem, parent, false);
        return new SentenceViewHolder(view);
    }

    /**
     * The listener is read at click time, so rows already shown use it without rebinding.
     */
    public void setOnSentenceClickListener(OnSentenceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Changes only this adapter's level; the stored preference is not written here.
     */
    public void setTextSizeLevel(int level){
        textSize = level;
        notifyDataSetChanged();
    }
    public void bindItem(SentenceViewHolder holder, int position) {
        holder.primaryText.setText(((PhraseItem)items.get(position)).words);
        // When an example is present it is appended directly after express, with no separator.
        if(((PhraseItem)items.get(position)).example == null){
            holder.secondaryText.setText(((PhraseItem)items.get(position)).express);
        }else{
            holder.secondaryText.setText(((PhraseItem)items.get(position)).express +
                    ((PhraseItem)items.get(position)).example);
        }

        // Level 1 gives 24/20/18, level 2 gives 28/24/22, and every other value, including the
        // default 0, gives 20/16/14 for the three lines.
        if(textSize == 1){
            holder.primaryText.setTextSize(24);
            holder.secondaryText.setTextSize(20);
            holder.tertiaryText.setTextSize(18);
        }else if(textSize == 2){
            holder.primaryText.setTextSize(28);
            holder.secondaryText.setTextSize(24);
            holder.tertiaryText.setTextSize(22);
        }else{
            holder.primaryText.setTextSize(20);
            holder.secondaryText.setTextSize(16);
            holder.tertiaryText.setTextSize(14);
        }
        // Every phrase is expected to carry mtc timing, since both values are read on each bind.
        holder.startTime = ((PhraseItem)items.get(position)).mtc.mtc_begin;
        holder.endTime = ((PhraseItem)items.get(position)).mtc.mtc_end;
    }

    @Override
    public void onBindViewHolder(@NonNull SentenceAdapter.SentenceViewHolder holder,
                                 final int position) {
        bindItem((SentenceViewHolder)holder, position);
    }
}
