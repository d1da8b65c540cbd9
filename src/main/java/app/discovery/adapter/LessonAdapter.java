/*
 * Shows a list of TermItem entries in a RecyclerView, with one inflated row per item, and fills
 * each row with the title, part of speech, reading, example, example translation and expression.
 * The constructor reads a font-size level from the "setting" preferences once. setFontSize
 * replaces that level and rebinds the rows, and bindItem maps the level to a fixed set of text
 * sizes. bindItem also copies the item's mtc begin and end values onto the holder, so a tap can
 * pass them, with the row position, to the registered ItemClickListener.
 */
package app.discovery.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TermItem;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.FuriganaView;

import java.util.ArrayList;

public class LessonAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of TermItem objects, because bindItem casts each element. The constructor replaces
     * this empty list with the caller's list by reference, so later changes by the caller show up
     * after a notify call.
     */
    private ArrayList items = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;
    SharedPreferences settings;
    /**
     * Size level: 1 and 2 select the larger size sets in bindItem. Any other value, including the
     * default 0 when the preference is absent, selects the smallest set.
     */
    private int fontSize;
    public LessonAdapter(ArrayList i, Context c){
        this.items=i;
        this.context = c;

        // Mode 0 is Context.MODE_PRIVATE. The level is read only here, so a later change to the
        // stored preference reaches the adapter only through setFontSize.
        settings = this.context.getSharedPreferences("setting", 0);
        fontSize = settings.getInt("setSize", 0);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutID = LayoutResIds.itemLessonContent;

        View v = inflater.inflate(layoutID, parent, false);
        LessonViewHolder vh = new LessonViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        final LessonViewHolder vh = (LessonViewHolder) holder;
        bindItem(vh, position);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    /**
     * The whole row view is the click target. mtcBegin and mtcEnd are written by bindItem, so
     * onClick can report them without looking the item up again.
     */
    public class LessonViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        public FuriganaView titleView;
        public TextView subtitleView;
        public FuriganaView detailView;
        public FuriganaView noteView;
        public TextView extraView;
        public TextView readingView;
        public int mtcBegin;
        public int mtcEnd;
        public LessonViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (FuriganaView)itemView.findViewById(ViewResIds.furiganaContentTitle);
            subtitleView = (TextView) itemView.findViewById(ViewResIds.labelContentSubTitle);
            readingView = (TextView) itemView.findViewById(ViewResIds.labelContentReading);
            detailView = (FuriganaView)itemView.findViewById(ViewResIds.labelContentQuestion);
            noteView = (FuriganaView)itemView.findViewById(ViewResIds.labelContentNote);
            extraView = (TextView)itemView.findViewById(ViewResIds.labelContentExtra);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION if the row is no longer bound, and it
            // is passed on unchanged.
            int position = getBindingAdapterPosition();
            // Taps made before setListener is called are dropped.
            if(listener != null) {
                listener.onItemClick(position, mtcBegin, mtcEnd);
            }
        }


    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, int begin, int end);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the new level takes effect at once.
     */
    public void setFontSize(int size){
        fontSize=size;
        notifyDataSetChanged();
    }
    /**
     * position indexes items and must be in 0..size-1. item.mtc is dereferenced without a check,
     * so every bound TermItem needs one.
     */
    public void bindItem(final LessonViewHolder vh, final int position){
        TermItem item = (TermItem) items.get(position);

        String title = item.word;
        vh.titleView.setText(title);
        vh.subtitleView.setText(item.partOfSpeech);
        vh.readingView.setText(item.pronouncing);
        vh.detailView.setText(item.example);
        vh.noteView.setText(item.exampleTranslate);
        vh.extraView.setText(item.express);
        vh.mtcBegin = item.mtc.mtc_begin;
        vh.mtcEnd = item.mtc.mtc_end;

        //check content
        if(item.example == null || item.example.isEmpty()){
            vh.detailView.setVisibility(View.GONE);
        }else{
            vh.detailView.setVisibility(View.VISIBLE);
        }

        if(item.partOfSpeech == null || item.partOfSpeech.isEmpty()){
            vh.subtitleView.setVisibility(View.GONE);
        }else{
            vh.subtitleView.setVisibility(View.VISIBLE);
        }

        if(item.pronouncing == null || item.pronouncing.isEmpty()){
            vh.readingView.setVisibility(View.GONE);

        }else{
            vh.readingView.setVisibility(View.VISIBLE);
        }

        //set font size
        if(fontSize == 1) {
            vh.titleView.setTextSize(24);
            vh.subtitleView.setTextSize(20);
            vh.readingView.setTextSize(18);
            vh.detailView.setTextSize(20);
            vh.noteView.setTextSize(18);
            vh.extraView.setTextSize(20);
        }else if(fontSize == 2) {
            vh.titleView.setTextSize(28);
            vh.subtitleView.setTextSize(24);
            vh.readingView.setTextSize(22);
            vh.detailView.setTextSize(24);
            vh.noteView.setTextSize(22);
            vh.extraView.setTextSize(24);
        }else {
            vh.titleView.setTextSize(20);
            vh.subtitleView.setTextSize(16);
            vh.readingView.setTextSize(14);
            vh.detailView.setTextSize(16);
            vh.noteView.setTextSize(14);
            vh.extraView.setTextSize(16);
        }

    }

}
