/*
 * Shows a grid of media files as thumbnails and lets the user either open one item or mark several
 * in selection mode. Files passed in are wrapped as MediaItem objects, which hold each item's
 * selected flag and whether it is a video. A long press marks the item and turns selection mode
 * on. In that mode a tap toggles the row's checkbox, whose change listener writes the flag back
 * and notifies the listener; outside it a tap opens the file as an image or a video. Leaving
 * selection mode clears every flag, and getSelectedFiles collects the files still marked.
 */
package hu.dalnelio.development.camerademo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.GlideApp;
import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.media.MediaItem;
import hu.dalnelio.development.camerademo.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private List<MediaItem> images;
    private ImageSelectionListener listener;
    private boolean selectionMode;
    /**
     * Grid column count used to decide which row a position is in. It must be positive, because
     * onBindViewHolder divides by it with the % operator.
     */
    private int columns;
    /**
     * All three margins are 2 dp converted to pixels in the constructor. edgeMargin sits on top of
     * the first row, rowMargin under ordinary rows and lastRowMargin under the last row.
     */
    private int edgeMargin;
    private int rowMargin;
    private int lastRowMargin;

    public ImageAdapter(Context context, int columns, List<File> images, ImageSelectionListener l) {
        this.images = toItems(images);
        this.listener = l;
        this.edgeMargin = DisplayUtils.dpToPx(context, 2);
        this.rowMargin = DisplayUtils.dpToPx(context, 2);
        this.lastRowMargin = DisplayUtils.dpToPx(context, 2);
        this.columns = columns;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(v);
    }

    public void setSelectionMode(boolean selectionMode) {
        // Setting the mode it already has does nothing: no callback and no redraw.
        if(this.selectionMode != selectionMode) {
            if(listener != null) {
                listener.onSelectionModeChanged();
            }
            // Any change of mode, entering or leaving, is reported to the listener. Leaving the
            // mode also unmarks every item.
            this.selectionMode = selectionMode;
            if(!this.selectionMode) {
                for(MediaItem item : images)
                    item.setSelected(false);
            }

            notifyDataSetChanged();
        }
    }

    public void setImages(List<File> images) {
        // A null list is ignored and the current items stay in place. Any other list is wrapped
        // into new MediaItem objects, and every row is redrawn.
        if(images != null) {
            this.images = toItems(images);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Wraps each file in a new MediaItem, keeping the order; null gives an empty list, not null.
     */
    public List<MediaItem> toItems(List<File> files) {
        List<MediaItem> result = new ArrayList<>();
        if(files != null) {
            for(File f : files) {
                result.add(new MediaItem(f));
            }
        }

        return result;
    }

    /**
     * Returns a new list, in grid order, of the files whose items are marked; with nothing marked
     * it is empty.
     */
    public List<File> getSelectedFiles() {
        List<File> result = new ArrayList<>();
        for(MediaItem i : images) {
            if(i.isSelected()) {
                result.add(i.getFile());
            }
        }

        return result;
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        GlideApp.with(holder.imageView.getContext())
                .load(images.get(position).getFile())
                .thumbnail(0.1f)
                .placeholder(R.mipmap.placeholder)
                .into(holder.imageView);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Worked example with 3 columns and 7 items: positions 0 to 2 are the first row. 7 % 3 is
        // 1, so only position 6 (7 - 1 and up) is the last row. With 6 items, 6 % 3 is 0 and
        // positions 3 to 5 count as the last row. The first-row test comes first, so a single
        // short row gets the first-row margins.
        if(position >= 0 && position < columns) {
            // first row
            lp.topMargin = edgeMargin;
            lp.bottomMargin = rowMargin;
        } else if(((images.size() % columns) == 0 && position >= (images.size() - columns))
                || position >= (images.size() - (images.size() % columns))) {
            // last row
            lp.topMargin = 0;
            lp.bottomMargin = lastRowMargin;
        } else {
            lp.topMargin = 0;
            lp.bottomMargin = rowMargin;
        }

        // Margins are set on every bind because recycled views arrive with whatever margins their
        // previous position had.
        holder.itemView.setLayoutParams(lp);

        // The checkbox state and background are reset from the item's flag on each bind, so a
        // recycled row never shows another item's mark.
        if(selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if(images.get(position).isSelected()) {
                holder.checkBox.setChecked(true);
                holder.imageView.setBackgroundDrawable(holder.imageView.getContext().getResources().getDrawable
                        (R.drawable.rounded_background_light));
            } else {
                holder.checkBox.setChecked(false);
                holder.imageView.setBackgroundDrawable(holder.imageView.getContext().getResources().getDrawable
                        (R.drawable.rounded_darkblue_background));
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.imageView.setBackgroundDrawable(holder.imageView.getContext().getResources().getDrawable
                    (R.drawable.rounded_darkblue_background));
        }

        if(images.get(position).isVideo()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView videoIcon;
        CheckBox checkBox;
        View itemView;

        ImageViewHolder(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.image_view);
            videoIcon = (ImageView) v.findViewById(R.id.video_icon);

            itemView = v;

            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final int pos = getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) return;
                    // The flag is written to the MediaItem, not kept in the view, so it survives
                    // recycling and is what the bind and getSelectedFiles read.
                    images.get(pos).setSelected(isChecked);
                    if(listener != null) {
                        listener.onItemChecked(pos);
                    }

                    if(isChecked) {
                        imageView.setBackgroundDrawable(imageView.getContext().getResources().getDrawable
                                (R.drawable.rounded_background_light));
                    } else {
                        imageView.setBackgroundDrawable(imageView.getContext().getResources().getDrawable
                                (R.drawable.rounded_darkblue_background));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) return;
                    if(selectionMode) {
                        // In selection mode the tap only flips the checkbox; its change listener
                        // then does the marking and the callback.
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        if(listener != null) {
                            MediaItem media = images.get(pos);
                            if(media.isVideo()) {
                                listener.onVideoOpened(media.getFile());
                            } else {
                                listener.onImageOpened(media.getFile());
                            }
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int pos = getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) return false;

                    // The item is marked before the mode changes, so the full redraw triggered by
                    // setSelectionMode already shows it checked.
                    images.get(pos).setSelected(true);
                    setSelectionMode(true);

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public interface ImageSelectionListener {
        void onImageOpened(File file);
        void onVideoOpened(File file);
        void onItemChecked(int pos);
        void onSelectionModeChanged();
    }
}
