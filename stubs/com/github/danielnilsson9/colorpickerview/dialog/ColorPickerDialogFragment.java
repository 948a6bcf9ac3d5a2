// Stand-in for the colorpickerview library's dialog, which no registry here serves. Its view is
// built in code: a swatch, red, green and blue sliders (and alpha when asked) and an OK button
// that hands the colour to the hosting activity.
package com.github.danielnilsson9.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialogFragment extends DialogFragment {

    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private final SeekBar[] sliders = new SeekBar[4];
    private View swatch;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
            int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okButtonText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int color = args.getInt("color");
        if (args.getString("title") != null) {
            getDialog().setTitle(args.getString("title"));
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(getActivity());
        layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

        // red, green, blue, alpha
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        // Plain red, green and blue sliders, where the library shows a saturation and value panel
        // with a hue bar.
        for (int i = 0; i < 4; i++) {
            sliders[i] = new SeekBar(getActivity());
            sliders[i].setMax(255);
            sliders[i].setProgress(channels[i]);
            sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    swatch.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            if (i < 3 || args.getBoolean("alpha")) {
                layout.addView(sliders[i]);
            }
        }
        swatch.setBackgroundColor(getColor());

        Button ok = new Button(getActivity());
        ok.setText(args.getString("ok") != null ? args.getString("ok") : "OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ColorPickerDialogListener) getActivity()).onColorSelected(getArguments().getInt("id"), getColor());
                dismiss();
            }
        });
        layout.addView(ok);
        return layout;
    }

    private int getColor() {
        return Color.argb(sliders[3].getProgress(), sliders[0].getProgress(), sliders[1].getProgress(),
                sliders[2].getProgress());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A host without the listener is skipped here, while the library throws when attached to
        // such an activity.
        if (getActivity() instanceof ColorPickerDialogListener) {
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
        }
    }
}
