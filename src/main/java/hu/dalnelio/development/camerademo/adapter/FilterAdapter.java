/*
 * Lists the filter presets from FilterPresets, each shown as its name and a preview of one shared
 * bitmap with that preset's color filter applied. The selected row gets a white rounded background
 * and the other rows a dark blue one. A tap moves selectedPosition, refreshes the old and new rows
 * and hands the preset at the tapped index to the listener.
 */
package hu.dalnelio.development.camerademo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.color.FilterPresets;
import hu.dalnelio.development.camerademo.media.ColorFilterOption;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Source image that every preview is drawn from; rows only read it.
     */
    private Bitmap bitmap;
    private Context context;
    /**
     * Starts at 0, so the first preset is shown as selected before any tap.
     */
    private int selectedPosition;
    private OnFilterSelectedListener listener;

    public FilterAdapter(Context context, Bitmap bitmap, OnFilterSelectedListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return FilterPresets.getInstance(context).getCount();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        ColorFilterOption filter = FilterPresets.getInstance(context).getFilter(position);
        holder.textView.setText(filter.getName());

        // A preset with no color filter shows the source bitmap itself. Otherwise a new ARGB_8888
        // bitmap of the same size is drawn through a Paint carrying the filter, so each filtered
        // row gets its own copy and the source stays unfiltered.
        if(filter.createColorFilter() != null) {
            Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(copy);
            Paint p = new Paint();
            p.setColorFilter(filter.createColorFilter());
            c.drawBitmap(bitmap, 0, 0, p);

            holder.imageView.setImageBitmap(copy);
        } else {
            holder.imageView.setImageBitmap(bitmap);
        }

        holder.imageView.setBackgroundDrawable(selectedPosition == position ? ContextCompat.getDrawable(context, R.drawable.rounded_white_background) : ContextCompat.getDrawable(context, R.drawable.rounded_darkblue_background));
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(v);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;
        View itemView;

        FilterViewHolder(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.image_view);
            textView = (TextView) v.findViewById(R.id.text);
            itemView = v;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) return;
                    int last = selectedPosition;
                    selectedPosition = pos;

                    // The new row turns white and the old row turns dark blue again; selecting the
                    // same row twice refreshes it twice.
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(last);
                    if(listener != null) {
                        // The listener gets the preset object itself, looked up again from
                        // FilterPresets, not the index.
                        listener.onFilterSelected(FilterPresets.getInstance(context).getFilter(pos));
                    }
                }
            });
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(ColorFilterOption opt);
    }
}
