/*
 * Lists exchange records in a RecyclerView, one row per ExchangeResponse showing its time and
 * name. Pressing a row's detail button opens an ExchangeDialog with that record's name and
 * details. The list starts empty and is replaced wholesale by setResponses.
 */
package app.discovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.ExchangeDialog;
import app.res.LayoutResIds;
import app.res.ViewResIds;

import com.dorlavel.discovery.Object.ExchangeResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder>{
    private List items;
    private Context context;

    public class ExchangeViewHolder extends RecyclerView.ViewHolder{
        public TextView timeView;
        public TextView nameView;
        public Button detailButton;

        public ExchangeViewHolder(View view) {
            super(view);
            timeView = view.findViewById(ViewResIds.exchangeTimeText);
            nameView = view.findViewById(ViewResIds.exchangeNameText);
            detailButton = view.findViewById(ViewResIds.exchangeDetailButton);
        }
    }

    public ExchangeAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount returns 0 until responses are set.
        items = new ArrayList();
    }

    @NonNull
    @Override
    public ExchangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.exchangeItem, parent, false);
        return new ExchangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeAdapter.ExchangeViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(ExchangeViewHolder holder, int position) {
        ExchangeResponse item = (ExchangeResponse)items.get(position);
        holder.timeView.setText(item.exchangeTime);
        holder.nameView.setText(item.name);
        // A new listener is set on every bind, so a recycled holder opens the dialog for the item
        // it now shows; item is captured from this bind.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the button's context to be a FragmentActivity; otherwise the cast
                // throws ClassCastException.
                FragmentManager fm = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
                ExchangeDialog alertDialog = ExchangeDialog.newInstance(item.name, item.details);
                alertDialog.show(fm, "dialog");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null array is ignored and the previous list stays. Arrays.asList wraps the array without
     * copying, so later changes to its elements show up when rows are rebound. No notify call is
     * made here.
     */
    public void setResponses(ExchangeResponse[] responses){
        if (responses == null) {
            return;
        }
        items = Arrays.asList(responses);
    }

}
