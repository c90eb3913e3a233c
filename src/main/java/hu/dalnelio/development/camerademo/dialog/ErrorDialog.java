/*
 * Shows a message in a dialog that the close icon and the OK button both dismiss, with nothing
 * reported back. The message is a field set by the factory or setMessage and copied into the
 * error_message text once, when the view is created, so later changes do not reach a view that is
 * already built.
 */
package hu.dalnelio.development.camerademo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.dalnelio.development.camerademo.R;

public class ErrorDialog extends BaseDialog {

    private String message;


    public static ErrorDialog newInstance(String message) {
        ErrorDialog fragment = new ErrorDialog();
        fragment.setMessage(message);
        return fragment;
    }

    /**
     * Only takes effect if called before onCreateView; the value goes to setText as is.
     */
    public void setMessage(String message) {
        this.message = message;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_error, container, false);

        // close button
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // error message
        ((TextView) view.findViewById(R.id.error_message)).setText(message);

        // ok button
        TextView ok = (TextView) view.findViewById(R.id.ok_button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
