/*
 * Lets the user share a picture file either unchanged or with a band showing its date and location
 * drawn along the bottom. The path and ad flag arrive as fragment arguments and are read in
 * onCreate. onCreateView decodes the file once into a scaled bitmap, shows it, and wires up the
 * details checkbox and the share button. The watermarked copy is built the first time the box is
 * checked and then reused, so toggling the box only swaps the preview. Sharing with the box
 * checked saves that copy to a temporary file through MediaFileHelper and shares the new file.
 */
package hu.dalnelio.development.camerademo.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.BitmapUtils;
import hu.dalnelio.development.camerademo.util.DialogHelper;
import hu.dalnelio.development.camerademo.util.ExifHelper;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureShareDialog extends BaseDialog {

    private File file;
    private boolean removeAds;
    /**
     * Null until the details box is first checked, and stays null if originalBitmap is null.
     */
    private Bitmap watermarkedBitmap;
    /**
     * Null when decoding fails or when decoding or scaling throws OutOfMemoryError.
     */
    private Bitmap originalBitmap;
    private ImageView imageView;


    /**
     * The original is copied to a mutable ARGB_8888 bitmap because a Canvas can only draw into a
     * mutable bitmap. A band 40 pixels tall is filled across the full width at the bottom, and
     * white 30-pixel text is drawn with its baseline 10 pixels above the bottom edge and 10 pixels
     * from the left. For a 1000-pixel-tall image, the band covers y 960 to 1000 and the baseline
     * is at 990. These sizes do not change with the image's size.
     */
    private Bitmap createWatermarkedBitmap() {
        if (originalBitmap != null) {
            Bitmap result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.dark_blue_transparent));
            paint.setStyle(Paint.Style.FILL);
            // Called after setColor, so 200 out of 255 replaces whatever alpha the color resource
            // had.
            paint.setAlpha(200);
            canvas.drawRect(0, originalBitmap.getHeight() - 40, originalBitmap.getWidth(), originalBitmap.getHeight(), paint);
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(30);
            canvas.drawText(formatDate() + "     " + ExifHelper.readLocationName(getActivity(), file), 10, originalBitmap.getHeight() - 10, textPaint);
            return result;
        }
        return null;
    }

    /**
     * Reads file without a null check; it is only reached from the checkbox listener, which is set
     * after onCreateView has returned early for a null file.
     */
    private String formatDate() {
        return SimpleDateFormat.getInstance().format(new Date(file.lastModified()));
    }


    /**
     * The values go into the arguments Bundle instead of fields, so onCreate can read them back;
     * an empty or null path leaves file null.
     */
    public static PictureShareDialog newInstance(String path, boolean removeAds) {
        PictureShareDialog dialog = new PictureShareDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("remove_ads", removeAds);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Writes the bitmap as JPEG at quality 100; try-with-resources closes the stream even when
     * compress or flush throws. When no temporary file can be created, an error dialog is shown
     * and null is returned. On an IOException, the exception message is shown and the File from
     * getTempImageFile is still returned.
     */
    private File saveBitmap(Bitmap bitmap) {
        File result = null;
        try {
            result = MediaFileHelper.getTempImageFile(getActivity());
            if (result != null) {
                try (FileOutputStream out = new FileOutputStream(result)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
            } else {
                DialogHelper.showErrorDialog(getActivity(), "Failed to create file");
            }
        } catch (IOException e) {
            e.printStackTrace();
            DialogHelper.showErrorDialog(getActivity(), e.getMessage());
        }
        return result;
    }

    /**
     * With details on and a band drawn, the watermarked bitmap is saved first and that new file is
     * shared. Otherwise, also when the picture could not be decoded, the original file is shared
     * unchanged.
     */
    private void shareImage(boolean details) {
        if (details && watermarkedBitmap != null) {
            File combinedFile = saveBitmap(watermarkedBitmap);
            MediaFileHelper.shareImage(getActivity(), combinedFile);
        } else {
            MediaFileHelper.shareImage(getActivity(), file);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String path = args.getString("path");
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        removeAds = args.getBoolean("remove_ads");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_picture_share, container, false);

        if (removeAds) {
            AdBannerHelper.hideBanner((RelativeLayout) rootView.findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(getActivity(), (RelativeLayout) rootView.findViewById(R.id.banner_container), getString(R.string.banner_dialog_picture_share));
        }

        ImageView close = (ImageView) rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imageView = (ImageView) rootView.findViewById(R.id.image_view);
        TextView shareButton = (TextView) rootView.findViewById(R.id.share_button);
        final CheckBox detailsCheckbox = (CheckBox) rootView.findViewById(R.id.share_details_checkbox);

        // Without a file there is nothing to show or share, so the dialog is removed once it is
        // set up. dismiss() can't be used here: it drops the dialog this view still goes into.
        if (file == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return rootView;
        }

        try {
            // An OutOfMemoryError from decoding or scaling is caught here instead of propagating:
            // a toast is shown, the dialog is dismissed, and originalBitmap stays null.
            originalBitmap = BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), 2048.0f);
        }catch (OutOfMemoryError error){
            error.printStackTrace();
            Toast.makeText(getActivity(), "Out of memory", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        // With a null originalBitmap, this clears the preview.
        imageView.setImageBitmap(originalBitmap);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read when the button is clicked, so the box's state at that
                // moment decides which file is shared.
                shareImage(detailsCheckbox.isChecked());
            }
        });

        detailsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (watermarkedBitmap == null) {
                        watermarkedBitmap = createWatermarkedBitmap();
                    }
                    // When no watermark can be built, the preview is left as is while the box
                    // stays checked, and shareImage then shares the original file.
                    if (watermarkedBitmap == null) {
                        return;
                    }
                    imageView.setImageBitmap(watermarkedBitmap);
                } else {
                    imageView.setImageBitmap(originalBitmap);
                }
            }
        });

        return rootView;
    }
}
