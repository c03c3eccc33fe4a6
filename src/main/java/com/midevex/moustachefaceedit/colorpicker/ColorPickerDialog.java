/*
 * A colour picker dialog built on AlertDialog, with three seek bars for hue, saturation and
 * brightness. The colour is always read back from the bar positions, and every bar change repaints
 * the preview. The OK button passes the current colour to the listener, and Cancel only closes the
 * dialog.
 */
package com.midevex.moustachefaceedit.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.midevex.moustachefaceedit.R;

/**
 * Picks a colour with hue, saturation and brightness bars over a preview; OK reports it.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private SeekBar hue, saturation, value;
	private View preview;

	public ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
		preview = view.findViewById(R.id.preview);
		hue = (SeekBar) view.findViewById(R.id.hue);
		saturation = (SeekBar) view.findViewById(R.id.saturation);
		value = (SeekBar) view.findViewById(R.id.value);
		float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
		// Saturation and brightness are stored as whole percents. Pure red, HSV (0, 1, 1), gives
		// progress 0, 100, 100. The rounding can make the reported colour differ slightly from
		// initialColor.
		hue.setProgress(Math.round(hsv[0]));
		saturation.setProgress(Math.round(hsv[1] * 100));
		value.setProgress(Math.round(hsv[2] * 100));
		// Listeners are attached after all three bars are set, so setting them does not repaint a
		// half-set preview. The next line paints it once.
		hue.setOnSeekBarChangeListener(this);
		saturation.setOnSeekBarChangeListener(this);
		value.setOnSeekBarChangeListener(this);
		preview.setBackgroundColor(getColor());
		setTitle("Pick a colour");
		setView(view);
		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onColorSelected(getColor());
			}
		});
		// The cast picks the DialogInterface.OnClickListener overload for null. This button only
		// dismisses the dialog.
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		// Hue progress is used directly as degrees. The other two bars are divided by 100, so 50
		// gives 0.5.
		return Color.HSVToColor(new float[] { hue.getProgress(),
				saturation.getProgress() / 100f, value.getProgress() / 100f });
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
