/*
 * Shows the child items of one of two settings menu groups built by SettingsMenu, a primary one
 * and a basic one, in a side menu list. The list is empty until selectMenu or setItems gives it
 * items, and reload rebuilds both groups before choosing one again. Each row shows a title, an
 * optional summary and a background color that marks checked items. A tap runs the item's action
 * and then redraws every row.
 */
package hu.dalnelio.development.camerademo.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.menu2.MenuGroup;
import hu.dalnelio.development.camerademo.menu2.MenuItem;
import hu.dalnelio.development.camerademo.menu2.SettingsMenu;

import java.util.List;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.SideMenuViewHolder> {

    private MenuGroup primaryMenu;
    private MenuGroup secondaryMenu;

    /**
     * The rows currently shown. This is null until selectMenu or setItems is called, and while it
     * is null getItemCount returns 0.
     */
    private List<MenuItem> items;

    private int activeColor;
    private int inactiveColor;

    public SideMenuAdapter(MainActivity activity) {
        primaryMenu = SettingsMenu.createMenu(activity);
        secondaryMenu = SettingsMenu.createBasicMenu(activity);

        // Resolved once here, so both colors come from the activity's resources at construction
        // time.
        activeColor = ContextCompat.getColor(activity, R.color.dark_blue_transparent);
        inactiveColor = ContextCompat.getColor(activity, R.color.light_blue_transparent);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void selectMenu(boolean primary) {
        this.items = primary ? primaryMenu.getChildren() : secondaryMenu.getChildren();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SideMenuViewHolder holder, int position) {
        MenuItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        if(!TextUtils.isEmpty(item.getSummary())) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getSummary());
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without a
            // summary keep the same layout.
            holder.subtitleView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setBackgroundColor(item.isChecked() ? activeColor : inactiveColor);

        // Clears any compound drawables on the title, so a recycled row never shows an icon left
        // over from earlier.
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public SideMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_side_menu, parent, false);
        return new SideMenuViewHolder(v);
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void reload(MainActivity activity, boolean primary) {
        this.primaryMenu = SettingsMenu.createMenu(activity);
        this.secondaryMenu = SettingsMenu.createBasicMenu(activity);

        // Both groups are rebuilt first, so the list switches to the new MenuItem objects and not
        // the ones from before.
        selectMenu(primary);
    }

    class SideMenuViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        View itemView;

        SideMenuViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.text);
            subtitleView = (TextView) v.findViewById(R.id.sub_text);
            this.itemView = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    // Without an adapter position the tap is ignored.
                    if(pos == RecyclerView.NO_POSITION) return;

                    MenuItem item = items.get(pos);
                    // Items without an action ignore the tap. After an action runs, every row is
                    // redrawn, so each row rebinds and shows the title, summary and checked state
                    // its item reports after the action.
                    if(item.getAction() != null) {
                        item.getAction().run();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
