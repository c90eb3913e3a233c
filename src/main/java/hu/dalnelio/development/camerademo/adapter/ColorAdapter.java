/*
 * Shows a list of color swatches, with the count taken from ColorScale, and keeps one swatch
 * marked as selected. onBindViewHolder paints each row with a fixed drawable chosen by position,
 * and shows the selection overlay only on the row that matches selectedPosition. A tap in a holder
 * moves selectedPosition, refreshes the old and new rows and passes the new index to the listener.
 * setSelectedPosition changes the mark from outside and redraws every row.
 */
package hu.dalnelio.development.camerademo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.color.ColorScale;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private Context context;
    /**
     * Index of the marked swatch. As an int field it starts at 0, so the first swatch is marked
     * until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition;
    private OnColorSelectedListener listener;

    public ColorAdapter(Context context, OnColorSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return ColorScale.getInstance(context).getColorCount();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Positions 0 to 6 each get their own drawable. For any other position this switch sets no
        // background, so the view keeps the one it already has.
        switch (position) {
            case 0:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_0));
                break;
            case 1:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_1));
                break;
            case 2:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_2));
                break;
            case 3:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_3));
                break;
            case 4:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_4));
                break;
            case 5:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_5));
                break;
            case 6:
                holder.colorView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scale_6));
                break;
        }

        // Runs on every bind, so a recycled view does not keep the overlay of the row it showed
        // before.
        holder.selectedBackground.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        return new ColorViewHolder(v);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows, so both the previously marked swatch and the newly marked one are
        // redrawn.
        notifyDataSetChanged();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;
        View selectedBackground;
        /**
         * Hides the itemView field that RecyclerView.ViewHolder already declares; both refer to
         * the same inflated view.
         */
        View itemView;

        ColorViewHolder(View v) {
            super(v);

            selectedBackground = v.findViewById(R.id.selected_background);
            colorView = v.findViewById(R.id.color);

            this.itemView = v;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    // No adapter position, for example while the holder is being removed.
                    if(pos == RecyclerView.NO_POSITION) return;
                    int last = selectedPosition;
                    selectedPosition = pos;

                    // Both rows are refreshed: the new one to show its overlay and the old one to
                    // hide it. Tapping the swatch that is already marked refreshes the same row
                    // twice.
                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(last);

                    if(listener != null) {
                        listener.onColorSelected(pos);
                    }
                }
            });
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int pos);
    }
}
