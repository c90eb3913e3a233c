/*
 * Shows a full-screen translucent dialog that slides in from the right, lets the user pick a timer
 * of 5, 10, 15 or 20 seconds from a spinner, and reports the choice through a listener. The
 * factory sets the style and the listener before the dialog is shown. The spinner's selection
 * callback keeps selectedSeconds current, and the start button dismisses the dialog and passes
 * that value on. The close icon dismisses without calling the listener.
 */
package hu.dalnelio.development.camerademo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import hu.dalnelio.development.camerademo.R;

import java.util.ArrayList;
import java.util.List;

public class TimerDialog extends BaseDialog {

  /**
   * Starts at 10 to match the spinner item selected in onCreateView, so pressing start without
   * touching the spinner still yields a value.
   */
  private int selectedSeconds = 10;

  private TimerListener listener;

  public interface TimerListener {
    void onTimeSelected(int seconds);
  }

  public static TimerDialog newInstance(TimerListener listener) {
    TimerDialog dialog = new TimerDialog();
    dialog.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    dialog.setListener(listener);
    return dialog;
  }

  public void setListener(TimerListener listener) {
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
    View view = inflater.inflate(R.layout.dialog_timer, viewGroup, false);
    Animation show = AnimationUtils.makeInAnimation(getActivity(), false);
    View dialogView = view.findViewById(R.id.dialog_layout);
    dialogView.startAnimation(show);

    ImageView close = (ImageView)view.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
      }
    });

    Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
    List<String> categories = new ArrayList<>();
    categories.add("5 sec");
    categories.add("10 sec");
    categories.add("15 sec");
    categories.add("20 sec");

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
        R.layout.spinner_item, categories);

    spinner.setAdapter(dataAdapter);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions follow the order in which the labels were added above, so position 2 gives 15
        // seconds; any other position leaves the previous value in place.
        switch (position) {
          case 0: selectedSeconds = 5; break;
          case 1: selectedSeconds = 10; break;
          case 2: selectedSeconds = 15; break;
          case 3: selectedSeconds = 20; break;
        }
      }

      @Override public void onNothingSelected(AdapterView<?> adapterView) {

       }
    });
    // Index 1 is the "10 sec" label, which agrees with the field's default.
    spinner.setSelection(1);

    TextView startButton = (TextView) view.findViewById(R.id.start_button);
    startButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The dialog is dismissed before the callback runs; with no listener set, the choice is
        // dropped.
        dismiss();
        if (listener != null) {
          listener.onTimeSelected(selectedSeconds);
        }
      }
    });

    return view;
  }
}
