/*
 * Displays one image file from the app's storage directory in a view whose width is made equal to
 * its height. The path arrives through newInstance, is kept in the arguments and read back in
 * onCreateView. Once the first layout pass gives the view a height, a one-shot layout listener
 * squares the view, resolves the directory and hands the file to Glide.
 */
package hu.dalnelio.development.camerademo.gallery;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import java.io.File;

public class ImageFragment extends Fragment {

  private String path;

  private ImageView imageView;

  private File directory;

  public static ImageFragment newInstance(String path) {
    ImageFragment imageFragment = new ImageFragment();
    imageFragment.setPath(path);
    // The path also goes into the arguments, which survive the fragment being recreated.
    Bundle args = new Bundle();
    args.putString("path", path);
    imageFragment.setArguments(args);
    return imageFragment;
  }

  @Nullable @Override public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    View view = inflater.inflate(R.layout.fragment_image, container, false);
    // Reading from the arguments overrides any value given to setPath, so a recreated fragment
    // still knows its file.
    path = getArguments().getString("path");

    imageView = (ImageView) view.findViewById(R.id.image_view);
    imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The measured height exists only after layout, which is why this runs in the listener
        // rather than directly.
        params.width = imageView.getHeight();
        imageView.setLayoutParams(params);
        // The listener removes itself so the layout change it just requested doesn't run it again;
        // older versions only offer the older removal method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        directory = MediaFileHelper.getStorageDir(getContext());
        loadImage();
      }
    });

    return view;
  }

  private void loadImage() {
    if (! TextUtils.isEmpty(path) && imageView != null) {
      // The path is taken relative to the storage directory; an empty path, a missing file or a
      // detached fragment loads nothing.
      File file = new File(directory, path);
      if (file.exists() && getActivity() != null) {
        Glide.with(getActivity())
            .asBitmap()
            .load(file)
            .into(imageView);
      }
    }
  }

  public void setPath(String path) {
    this.path = path;
  }
}
