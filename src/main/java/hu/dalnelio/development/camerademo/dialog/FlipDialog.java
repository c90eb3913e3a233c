/*
 * Previews a bitmap with its current rotation and flips applied as view transforms, lets the user
 * toggle a horizontal and a vertical flip, and reports both flip values to the listener when done
 * is pressed. Each flip is held as an angle in an int field; its button swaps the field between 0
 * and 180 and reapplies it to the preview, and the done handler passes both fields to onFlip.
 * Rotation is used only for the preview and is never changed here. The factory sets every field
 * before onCreateView reads them.
 */
package hu.dalnelio.development.camerademo.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;

public class FlipDialog extends BaseDialog {

    private FlipListener listener;
    private Bitmap bitmap;
    /**
     * Degrees; the preview turns by the negative of this value.
     */
    private int rotation;
    /**
     * Applied with setRotationX, which turns the preview about its horizontal axis, so 180 shows
     * the image upside down.
     */
    private int horizontalFlip;
    /**
     * Applied with setRotationY, which turns the preview about its vertical axis, so 180 mirrors
     * the image left to right.
     */
    private int verticalFlip;
    private boolean removeAds;


    public static FlipDialog newInstance(int rotation, int horizontalFlip, int verticalFlip, Bitmap bitmap, FlipListener listener, boolean removeAds) {
        FlipDialog fragment = new FlipDialog();
        fragment.setBitmap(bitmap);
        fragment.setListener(listener);
        fragment.setRotation(rotation);
        fragment.setHorizontalFlip(horizontalFlip);
        fragment.setVerticalFlip(verticalFlip);
        fragment.removeAds = removeAds;
        return fragment;
    }


    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    public void setHorizontalFlip(int horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    public void setVerticalFlip(int verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_flip, container, false);

        if (removeAds) {
            AdBannerHelper.hideBanner((RelativeLayout) view.findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(getActivity(), (RelativeLayout) view.findViewById(R.id.banner_container), getString(R.string.banner_dialog_flip));
        }


        // close button
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // done button
        ImageView done = (ImageView) view.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback; the listener gets the toggled values, or the
                // values passed to the factory if no flip button was pressed.
                dismiss();
                if (listener != null) {
                    listener.onFlip(horizontalFlip, verticalFlip);
                }
            }
        });


        // image view
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setImageBitmap(bitmap);
        // View rotation is clockwise-positive, so negating it makes a stored 90 show as 90 degrees
        // counterclockwise.
        imageView.setRotation(-rotation);
        imageView.setRotationY(verticalFlip);
        imageView.setRotationX(horizontalFlip);


        // horizontal button

        ImageView horizontal = (ImageView) view.findViewById(R.id.horizontal);
        horizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 180 are swapped; any other starting value stays unchanged on every
                // press and is simply reapplied to the preview.
                if (horizontalFlip == 0) {
                    horizontalFlip = 180;
                } else if (horizontalFlip == 180) {
                    horizontalFlip = 0;
                }
                imageView.setRotationX(horizontalFlip);
            }
        });

        // vertical button
        ImageView vertical = (ImageView) view.findViewById(R.id.vertical);
        vertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verticalFlip == 0) {
                    verticalFlip = 180;
                } else if (verticalFlip == 180) {
                    verticalFlip = 0;
                }
                imageView.setRotationY(verticalFlip);
            }
        });
        return view;
    }

    /**
     * Done-button callback with the final angles, each 0 or 180 unless a different value was
     * passed in.
     */
    public interface FlipListener {

        void onFlip(int horizontal, int vertical);
    }
}
