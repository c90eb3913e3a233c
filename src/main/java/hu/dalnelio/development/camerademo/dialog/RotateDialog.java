/*
 * Previews a bitmap with its current rotation and flips applied as view transforms, lets the user
 * turn it in 10-degree steps, and reports the final rotation to the listener when done is pressed.
 * The flips are only displayed and never change here. The rotation field is changed by the two
 * buttons and applied to the preview negated. The factory sets every field before onCreateView
 * reads them.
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

public class RotateDialog extends BaseDialog {

    private RotateListener listener;
    private Bitmap bitmap;
    /**
     * Degrees, with no bounds: each press adds or subtracts 10, so 36 left presses from 0 give
     * 360, and that value reaches the listener unchanged.
     */
    private int rotation;
    private int horizontalFlip;
    private int verticalFlip;
    private boolean removeAds;


    public static RotateDialog newInstance(int rotation, int horizontalFlip, int verticalFlip, Bitmap bitmap, RotateListener listener, boolean removeAds) {
        RotateDialog fragment = new RotateDialog();
        fragment.setBitmap(bitmap);
        fragment.setListener(listener);
        fragment.setRotation(rotation);
        fragment.setHorizontalFlip(horizontalFlip);
        fragment.setVerticalFlip(verticalFlip);
        fragment.removeAds = removeAds;
        return fragment;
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

    public void setListener(RotateListener listener) {
        this.listener = listener;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rotate, container, false);

        if (removeAds) {
            AdBannerHelper.hideBanner((RelativeLayout) view.findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(getActivity(), (RelativeLayout) view.findViewById(R.id.banner_container), getString(R.string.banner_dialog_rotate));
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
                // Dismisses before the callback; with a null listener the accumulated rotation is
                // dropped.
                dismiss();
                if (listener != null) {
                    listener.onRotate(rotation);
                }
            }
        });


        // image view
        final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setImageBitmap(bitmap);
        // View rotation is clockwise-positive, so the negation shows a positive stored value as a
        // counterclockwise turn.
        imageView.setRotation(-rotation);
        // Rotation about the Y axis by 180 mirrors the preview left to right; about the X axis,
        // below, by 180 turns it upside down.
        imageView.setRotationY(verticalFlip);
        imageView.setRotationX(horizontalFlip);


        // rotate left button
        ((ImageView) view.findViewById(R.id.rotate_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left adds 10, and the preview moves 10 degrees counterclockwise; from 90, the
                // field becomes 100 and the view gets -100.
                rotation += 10;
                imageView.setRotation(-rotation);
            }
        });
        // rotate right button
        ((ImageView) view.findViewById(R.id.rotate_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right subtracts 10, turning the preview clockwise; from 0, the field becomes -10
                // and the view gets 10.
                rotation -= 10;
                imageView.setRotation(-rotation);
            }
        });
        return view;
    }

    /**
     * Done-button callback with the accumulated rotation in degrees.
     */
    public interface RotateListener {

        void onRotate(int degrees);
    }
}
