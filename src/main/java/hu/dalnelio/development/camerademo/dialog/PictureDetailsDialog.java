/*
 * Shows details of one image file: modification date, size in megabytes, the width and length
 * values from its EXIF data, the file name and a location name from ExifHelper. Everything is read
 * once in onCreateView. Without a file, the text views keep what the layout gives them; if an
 * IOException is thrown, the views that had not yet been set stay that way. The banner is hidden
 * or loaded according to the removeAds flag set by the factory.
 */
package hu.dalnelio.development.camerademo.dialog;

import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.ExifHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureDetailsDialog extends BaseDialog {

    private File file;
    private boolean removeAds;


    /**
     * The file and flag are plain fields, so they must be set before onCreateView.
     */
    public static PictureDetailsDialog newInstance(File file, boolean removeAds) {
        PictureDetailsDialog fragment = new PictureDetailsDialog();
        fragment.setFile(file);
        fragment.removeAds = removeAds;
        return fragment;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_picture_details, container, false);

        if (removeAds) {
            AdBannerHelper.hideBanner((RelativeLayout) view.findViewById(R.id.banner_container));
        } else {
            AdBannerHelper.showBanner(getActivity(), (RelativeLayout) view.findViewById(R.id.banner_container), getString(R.string.banner_dialog_picture_details));
        }

        // close button
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextView date = (TextView) view.findViewById(R.id.date);
        TextView size = (TextView) view.findViewById(R.id.size);
        TextView resolution = (TextView) view.findViewById(R.id.resolution);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView location = (TextView) view.findViewById(R.id.location);


        if (file != null) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                // getAttribute returns null for a missing tag, and the concatenation below then
                // prints null in its place.
                String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);

                // SimpleDateFormat.getInstance formats in the default locale's short date-time
                // style; File.lastModified returns 0 when the file does not exist.
                String dateText = SimpleDateFormat.getInstance().format(new Date(file.lastModified()));
                float sizeInBytes = file.length();
                // 1048576 is 1024 × 1024 bytes; for example, 3145728 bytes gives 3.00 MB.
                float sizeInMB = sizeInBytes / 1048576;

                date.setText(dateText);
                // String.format uses the default locale, so the decimal separator can be a comma.
                size.setText(String.format("%.2f", sizeInMB) + " MB");
                resolution.setText(width + "x" + height);
                title.setText(file.getName());
                location.setText(ExifHelper.readLocationName(getActivity(), file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return view;
    }
}
