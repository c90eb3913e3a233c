/*
 * Shows a list of folders by name and reports the tapped folder's File to a listener. The list is
 * empty until setFolders supplies one, and every call to setFolders redraws all rows.
 */
package hu.dalnelio.development.camerademo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;

import java.io.File;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * Null until setFolders is called. While it is null getItemCount reports 0, so
     * onBindViewHolder is not reached with a null list.
     */
    private List<File> folders;
    private OnFolderClickListener listener;

    public FolderAdapter(OnFolderClickListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.nameView.setText(folders.get(position).getName());
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    public void setFolders(List<File> folders) {
        // Keeps the given list itself rather than a copy; a null argument empties the view again.
        this.folders = folders;
        notifyDataSetChanged();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameView;

        FolderViewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.name);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an adapter position no folder is reported for that click.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(listener != null) {
                        // Hands over the File at the tapped index, so the folder comes from
                        // whatever list setFolders last stored.
                        listener.onFolderClicked(folders.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public interface OnFolderClickListener {
        void onFolderClicked(File folder);
    }
}
