/*
 * Opens the app's dialogs on an activity. The error, timer, crop, rotate, flip and picture-details
 * dialogs are created through their newInstance factories and shown with the activity's framework
 * fragment manager under fixed tags. Yes/cancel questions are built as plain Dialogs from the
 * dialog_question layout. showExitConfirmation reuses showQuestionDialog with exit and save texts
 * and forwards both answers to the caller's ConfirmCallback. Only the error, timer and question
 * paths check their arguments; the others call the activity directly.
 */
package hu.dalnelio.development.camerademo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.dialog.CropDialog;
import hu.dalnelio.development.camerademo.dialog.ErrorDialog;
import hu.dalnelio.development.camerademo.dialog.FlipDialog;
import hu.dalnelio.development.camerademo.dialog.PictureDetailsDialog;
import hu.dalnelio.development.camerademo.dialog.RotateDialog;
import hu.dalnelio.development.camerademo.dialog.TimerDialog;

import java.io.File;

public class DialogHelper
{
    public static void showErrorDialog(Activity activity, String message)
    {
        // Returns without showing when the activity is finishing or destroyed. isDestroyed exists
        // only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing alone.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))
        {
            return;
        }

        ErrorDialog
                .newInstance(message)
                .show(activity.getFragmentManager(), "error");
    }

    public static void showTimerDialog(AppCompatActivity activity, TimerDialog.TimerListener timerListener)
    {
        // Only null is checked here, unlike showErrorDialog, so a finishing activity still gets
        // the dialog.
        if (activity == null)
        {
            return;
        }

        TimerDialog
                .newInstance(timerListener)
                .show(activity.getFragmentManager(), "timer");
    }

    public static void showCropDialog(AppCompatActivity activity, Bitmap bitmap, CropDialog.CropListener listener, boolean hasFullVersion)
    {
        CropDialog.newInstance(bitmap, listener, hasFullVersion)
                .show(activity.getFragmentManager(), "crop");
    }

    public static void showRotateDialog(AppCompatActivity activity, int rotation, int horizontalFlip, int verticalFlip, Bitmap originalBitmap, RotateDialog.RotateListener listener, boolean hasFullVersion)
    {
        RotateDialog
                .newInstance(rotation, horizontalFlip, verticalFlip, originalBitmap, listener, hasFullVersion)
                .show(activity.getFragmentManager(), "rotate");
    }

    public static void showFlipDialog(AppCompatActivity activity, int rotation, int horizontalFlip, int verticalFlip, Bitmap originalBitmap, FlipDialog.FlipListener flipListener, boolean hasFullVersion)
    {
        FlipDialog
                .newInstance(rotation, horizontalFlip, verticalFlip, originalBitmap, flipListener, hasFullVersion)
                .show(activity.getFragmentManager(), "flip");
    }

    public static void showExitConfirmation(final Context context, final ConfirmCallback callback)
    {
        // The cancel button reads "exit" and the yes button reads "save", so onYes means save and
        // onCancel means leave without saving; the wrapper only forwards each answer.
        showQuestionDialog(context, context.getString(R.string.save_before_exit),
                context.getString(R.string.exit),
                context.getString(R.string.save), new ConfirmCallback()
                {
                    @Override
                    public void onYes()
                    {
                        callback.onYes();
                    }

                    @Override
                    public void onCancel()
                    {
                        callback.onCancel();
                    }
                });
    }

    public static void showPictureDetails(Activity activity, File file, boolean hasFullVersion)
    {
        PictureDetailsDialog
                .newInstance(file, hasFullVersion)
                .show(activity.getFragmentManager(), "picture_details");
    }

    public static void showQuestionDialog(final Context context, String question, String textCancel, String textYes, final ConfirmCallback callback)
    {
        // A null context shows nothing, and the callback then gets neither onYes nor onCancel.
        if (context == null)
        {
            return;
        }

        final Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView, or the framework throws.
        // The transparent background leaves only the layout's own drawing visible instead of the
        // default dialog frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_question);

        ((TextView) dialog.findViewById(R.id.question)).setText(question);

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setText(textCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the callback runs, so it is already closed when
                // the caller reacts. The callback is called without a null check, so it must not
                // be null.
                dialog.dismiss();
                callback.onCancel();
            }
        });

        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        yes.setText(textYes);
        yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                callback.onYes();
            }
        });

        // Closing with back or an outside tap dismisses the dialog without calling either method,
        // since no cancel listener is set.
        dialog.show();
    }

    /**
     * Answer to a two-button question: onYes for the R.id.yes button and onCancel for the
     * R.id.cancel button.
     */
    public interface ConfirmCallback
    {
        void onYes();

        void onCancel();
    }
}
