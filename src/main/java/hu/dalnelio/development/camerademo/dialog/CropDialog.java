/*
 * Shows a bitmap in a crop view inside a dialog and, when the done icon is pressed, closes the
 * dialog and passes the crop view's cropped bitmap to the listener; the close icon only dismisses.
 * The factory stores the bitmap, listener and ad flag as plain fields, and onCreateView reads them
 * to fill the crop view and to hide or load the banner. The cropView field is assigned in
 * onCreateView and read later by the done handler.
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
import hu.dalnelio.development.camerademo.view.CropView;

public class CropDialog extends BaseDialog {

    /**
     * Receives the cropped bitmap; when null, the done icon only closes the dialog.
     */
    private CropListener listener;
    private Bitmap bitmap;
    private CropView cropView;
    private boolean removeAds;


    /**
     * All inputs are plain fields, so they take effect only if set before onCreateView runs;
     * removeAds true hides the banner container, false loads it with the crop dialog's banner
     * string.
     */
    public static CropDialog newInstance(Bitmap bitmap, CropListener listener, boolean removeAds) {
        CropDialog fragment = new CropDialog();
        fragment.setListener(listener);
        fragment.setBitmap(bitmap);
        fragment.removeAds = removeAds;
        return fragment;
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_crop, container, false);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView done = (ImageView) view.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the cropped bitmap is then read through the
                // cropView field, which still holds the same view object.
                dismiss();
                if (listener != null) {
                    listener.onCrop(cropView.getCroppedBitmap());
                }
            }
        });


        if (removeAds) {
            AdBannerHelper.hideBanner((RelativeLayout) view.findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(getActivity(), (RelativeLayout) view.findViewById(R.id.banner_container), getString(R.string.banner_dialog_crop));
        }


        cropView = (CropView) view.findViewById(R.id.crop_view);
        // With a null bitmap, setBitmap is never called on the crop view.
        if (bitmap != null) {
            cropView.setBitmap(bitmap);
        }
        return view;
    }

    /**
     * Done-button callback, given whatever CropView.getCroppedBitmap returns at the moment of the
     * press.
     */
    public interface CropListener {

        void onCrop(Bitmap bitmap);
    }
}
