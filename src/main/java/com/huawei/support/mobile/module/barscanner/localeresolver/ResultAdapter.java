/*
 * A RecyclerView adapter that shows a list of key/value ResultItems, one row per item, with the
 * key followed by a colon as the title and the value as the content. Each time a row is bound,
 * including when a row is rebound after scrolling, the pair is also passed to
 * DealWithScanResult.setBOMMessage. The item count and the row contents come directly from the
 * list given to the constructor.
 */
package com.huawei.support.mobile.module.barscanner.localeresolver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.barscanner.entity.DealWithScanResult;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor keeps this reference rather than a copy, so getItemCount and binding reflect
     * the caller's list.
     */
    private List<ResultItem> items;

    public ResultAdapter(Context context, List<ResultItem> items){
        this.context = context;
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResultViewHolder(parent, viewType);
    }

    public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot applies the parent's layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_bar_scanner_result_itemt, parent,false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by createResultViewHolder.
        bindResultViewHolder((ResultViewHolder)holder, position);
    }

    public void bindResultViewHolder(ResultViewHolder holder, int position){
        ResultItem item = items.get(position);
        String key = item.getKey();
        String value = item.getValue();
        DealWithScanResult.setBOMMessage(key,value);
        holder.titleView.setText(key+":");
        holder.contentView.setText(value);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the title and content TextViews once per inflated row, so binding does not repeat
     * findViewById.
     */
    protected static  class ResultViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView contentView;

        public ResultViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.scanner_textView_item_title);
            contentView = (TextView) view.findViewById(R.id.scanner_textView_item_content);
        }
    }
}
