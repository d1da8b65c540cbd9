/*
 * A RecyclerView adapter that shows a list of DiaItem rows, each with a main text (textTw) and a
 * reading text (textEn), shown in a TextView and a FuriganaView, each paired with a subtitle view.
 * The language setting picks which pair is visible, and the "Dictionary" mode shows only the
 * reading pair, with each dictionary entry turned into a clickable span. A span click stores the
 * span's offsets in spanStart/spanEnd, selects the row and sends the entry plus coordinates to the
 * span listener. In other modes a row tap selects and recolours the row and sends its MTC
 * begin/end to the item listener. Every bind reads the shared selectedPosition, spanStart,
 * spanEnd, language, mode and textSize.
 */
package app.discovery.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DiaItem;
import app.res.ColorResIds;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.FuriganaView;
import com.dorlavel.discovery.Object.DiaDic;
import com.dorlavel.discovery.Object.MTC;

import java.util.ArrayList;
import java.util.List;

public class FuriganaAdapter extends RecyclerView.Adapter<FuriganaAdapter.FuriganaViewHolder> {
    /**
     * Raw list whose elements bindItem casts to DiaItem; the constructor stores the caller's list
     * itself, so getItemCount follows that list's size.
     */
    private ArrayList items = new ArrayList();
    private OnItemClickListener listener;
    Context context;
    /**
     * Offsets of the last clicked WordSpan inside its TextView text, kept once for the whole
     * adapter; bindItem uses them only on the selected row.
     */
    private int spanStart;
    private int spanEnd;
    private OnSpanClickListener spanListener;
    private int selectedPosition = RecyclerView.NO_POSITION;  // 初始化為無效位置
    private String language = "EN";
    private String mode = "Normal";
    /**
     * Size preset: 1 and 2 give larger sizes, and any other value, including the default 0, gives
     * the base sizes.
     */
    private int textSize;
    SharedPreferences preferences;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row so the new size preset is applied.
     */
    public void setTextSizeSetting(int size) {
        textSize = size;
        notifyDataSetChanged();
    }

    public String getLanguage() {
        notifyDataSetChanged();
        return language;
    }
    public interface OnSpanClickListener {
        /**
         * x is the horizontal offset of the span start in the text layout; y is the view height
         * minus the bottom of the span's first line.
         */
        void onSpanClick(View view, DiaDic entry, float x, float y);
    }

    public void setSpanClickListener(OnSpanClickListener listener) {
        spanListener = listener;
    }


    public interface OnItemClickListener {
        /**
         * begin and end come from the row's MTC, copied into the holder on each bind.
         */
        void onItemClick(int position, int begin, int end);
    }

    /**
     * The old position is read before it is overwritten, so both the previous and the new row are
     * passed to notifyItemChanged.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);  // 局部更新以前選中的項目
        notifyItemChanged(position);  // 局部更新當前選中的項目
    }


    /**
     * The initial size preset comes from "setSize" in the "setting" preferences, defaulting to 0.
     */
    public FuriganaAdapter(ArrayList items, Context context) {
        this.context = context;
        this.items = items;
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        textSize = preferences.getInt("setSize", 0);


    }

    @Override
    public FuriganaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutResIds.furiganaItem, parent, false);
        return new FuriganaViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * "TW" shows only the main pair, "EN" only the reading pair, and any other value shows both;
     * every row is rebound.
     */
    public void setLanguage(String language) {
        this.language = language;
        notifyDataSetChanged();
    }



    public void setMode(String mode) {
        Log.d("test Mode",mode);

        try{
            this.mode = mode;
            notifyDataSetChanged();
        }catch (Exception ignored){

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * One span per dictionary entry, covering that entry's range in the reading text.
     */
    class WordSpan extends ClickableSpan {
        private DiaDic dictEntry;

        public WordSpan(DiaDic dictEntry) {
            this.dictEntry = dictEntry;
        }

        @Override
        public void onClick(View widget) {
            if(mode == "Dictionary"){
                TextView clickedView = (TextView) widget;
                Spannable spannedText = (Spannable) clickedView.getText();
                // Offsets are read from the text the span is attached to, so they stay valid for
                // that row's reading text.
                spanStart = spannedText.getSpanStart(this);
                spanEnd = spannedText.getSpanEnd(this);
                // 獲取點擊文字的底部位置
                Layout layout = clickedView.getLayout();
                // X position in the layout of the first character of the clicked word.
                float spanLeftX = layout.getPrimaryHorizontal(spanStart)-0;
                Rect spanBounds = new Rect();
                // 這裡假設單行文字，多行需要額外處理
                int startLine = layout.getLineForOffset(spanStart);
                int endLine = layout.getLineForOffset(spanEnd);
                layout.getLineBounds(startLine, spanBounds);

                // 計算底部 Y 座標
                float bottomPosition = (float) widget.getHeight() - spanBounds.bottom;
                // The tag is the adapter position set in bindItem; selecting it rebinds the old
                // and new rows so the highlight moves.
                setSelectedPosition((Integer) widget.getTag());
                if (spanListener != null) {
                    spanListener.onSpanClick(widget,dictEntry,spanLeftX,bottomPosition);
                }

            }


        }

        /**
         * Left empty so no underline or link colour is drawn; colour comes only from the
         * ForegroundColorSpans.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 不套用預設的連結樣式
        }
    }

    /**
     * Entries running past the text are skipped: with length 10, index 8 and length 3 end at 11
     * and get no span. Term entries are also drawn red.
     */
    private void applySpans(SpannableString spannableString, List dictEntries) {
        if (dictEntries != null) {
            for (Object obj : dictEntries) {
                DiaDic dict = (DiaDic) obj;
                if (dict.index + dict.length <= spannableString.length()) {
                    WordSpan span = new WordSpan(dict);
                    spannableString.setSpan(span, dict.index, dict.index + dict.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if(dict.isTerm){
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, dict.index, dict.index + dict.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }


    /**
     * Holders are recycled, so every visibility, colour and size is set again on each bind.
     */
    public void bindItem(FuriganaViewHolder holder, final int position) {
        DiaItem item = (DiaItem) items.get(position);
        holder.subView.setText(item.getTitleTw());
        holder.furiganaSubView.setText(item.getTitleEn());
        holder.subView.setVisibility(View.VISIBLE);
        holder.furiganaSubView.setVisibility(View.VISIBLE);
        MTC mtc = item.mtc;
        holder.begin = mtc.mtc_begin;
        holder.end = mtc.mtc_end;
        // The main text gets no spans; only the reading text is made clickable.
        SpannableString spannableString = new SpannableString(item.textTw);
        SpannableString readingText = new SpannableString(item.textEn);
        applySpans(readingText,item.dicts);
        // Gray is the unselected colour; the selection branch below may replace it.
        holder.textView.setTextColor(Color.GRAY);
        holder.furiganaView.setTextColor(Color.GRAY);

        if (language == "TW") {
            holder.furiganaView.setVisibility(View.GONE);
            holder.furiganaSubView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.subView.setVisibility(View.VISIBLE);
        } else if (language == "EN") {
            holder.textView.setVisibility(View.GONE);
            holder.subView.setVisibility(View.GONE);
            holder.furiganaView.setVisibility(View.VISIBLE);
            holder.furiganaSubView.setVisibility(View.VISIBLE);

        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.subView.setVisibility(View.VISIBLE);
            holder.furiganaView.setVisibility(View.VISIBLE);
            holder.furiganaSubView.setVisibility(View.VISIBLE);
        }

        // Dictionary mode overrides the language choice, and LinkMovementMethod is what lets the
        // ClickableSpans receive taps.
        if(mode.equals("Dictionary")){
            holder.textView.setVisibility(View.GONE);
            holder.subView.setVisibility(View.GONE);
            holder.furiganaView.setVisibility(View.VISIBLE);
            holder.furiganaSubView.setVisibility(View.VISIBLE);
            holder.furiganaView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The highlight uses the offsets from the last span click; only spanEnd is checked against
        // the text length.
        if (mode.equals("Dictionary") && selectedPosition == position) {
            if (spanEnd <= readingText.length()) {
                // 標示點擊的單詞
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(holder.furiganaView.getContext(), ColorResIds.highlight));
                readingText.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (selectedPosition == position) {
            // 設置為選中狀態
            holder.textView.setTextColor(0xFF428FC5);
            holder.furiganaView.setTextColor(0xFF428FC5);  // 高亮選中的文字
        }

        // A missing or empty English title hides both subtitle views whatever the language.
        if(item.getTitleEn() == null || item.getTitleEn().isEmpty()){
            holder.subView.setVisibility(View.GONE);
            holder.furiganaSubView.setVisibility(View.GONE);
        }
        // Read back by WordSpan.onClick to learn which row was tapped.
        holder.furiganaView.setTag(position);

        holder.textView.setText(spannableString);

        // With no dictionary entries the plain reading string is shown without spans.
        if(item.dicts != null) {
            holder.furiganaView.setText(readingText);
        } else {
            holder.furiganaView.setText(item.textEn);
        }

        // Preset 1 gives 20/24, preset 2 gives 24/28 and the default gives 16/20 for subtitle/main
        // text.
        if(textSize == 1) {
            holder.subView.setTextSize(20);
            holder.furiganaSubView.setTextSize(20);
            holder.textView.setTextSize(24);
            holder.furiganaView.setTextSize(24);
        }
        else if(textSize == 2) {
            holder.subView.setTextSize(24);
            holder.furiganaSubView.setTextSize(24);
            holder.textView.setTextSize(28);
            holder.furiganaView.setTextSize(28);
        }
        else {
            holder.subView.setTextSize(16);
            holder.furiganaSubView.setTextSize(16);
            holder.textView.setTextSize(20);
            holder.furiganaView.setTextSize(20);
        }
    }

    @Override
    public void onBindViewHolder(FuriganaViewHolder holder, final int position) {
        bindItem(holder,position);
    }

    /**
     * Holds the four text views and the current row's MTC range; the whole item view is its own
     * click listener.
     */
    public class FuriganaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public TextView subView;
        public FuriganaView furiganaView;
        public FuriganaView furiganaSubView;
        public int begin;
        public int end;

        public FuriganaViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            furiganaSubView = (FuriganaView) view.findViewById(ViewResIds.furiganaSubText);
            furiganaView = (FuriganaView) view.findViewById(ViewResIds.furiganaText);
            subView = (TextView) view.findViewById(ViewResIds.subText);
            textView = (TextView) view.findViewById(ViewResIds.mainText);

        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            setSelectedPosition(position);
            // In dictionary mode a row tap only selects the row, because word taps are handled by
            // the spans.
            if(mode != "Dictionary") {
                if (listener != null) {
                    listener.onItemClick(position, begin, end);
                }
            }

        }
    }
}
