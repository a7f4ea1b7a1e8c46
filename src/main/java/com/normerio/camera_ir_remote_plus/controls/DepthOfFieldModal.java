/*
 * Shows a modal that relates lens settings to depth of field and keeps the two calculated fields,
 * diaphragm and depth of field, consistent with each other. Circle of confusion, focal length and
 * focus distance are always inputs. The diaphragm and depth of field fields work in two
 * directions: whichever one the user last edited drives the other. Change listeners on the shared
 * values feed into calculate(), which asks the nested Settings for a result and then refreshes the
 * alert header and the near/far bounds text. Views exist only between show() and hide(), so every
 * UI update first checks that its view is not null.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedBoolean;
import com.normerio.camera_ir_remote_plus.state.SharedFloat;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedKeyValue;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.S;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

public class DepthOfFieldModal extends LogObject
{
	/**
	 * Defaults and inclusive limits for the shared values below. Units follow the names:
	 * micrometres, millimetres, metres, and an f-number for the diaphragm. The diaphragm and
	 * depth-of-field limits also decide whether a computed result is accepted.
	 */
	private static final int CIRCLE_OF_CONFUSION_MICROMETER_DEFAULT = 29;
	private static final int CIRCLE_OF_CONFUSION_MICROMETER_MIN = 1;
	private static final int CIRCLE_OF_CONFUSION_MICROMETER_MAX = 100;
	private static final int FOCAL_LENGTH_MM_DEFAULT = 24;
	private static final int FOCAL_LENGTH_MM_MIN = 1;
	private static final int FOCAL_LENGTH_MM_MAX = 999;
	private static final float FOCUS_DISTANCE_M_DEFAULT = 1.0F;
	private static final float FOCUS_DISTANCE_M_MIN = 0.01F;
	private static final float FOCUS_DISTANCE_M_MAX = 9999.99F;
	private static final float DIAPHRAGM_DEFAULT = 3.5F;
	private static final float DIAPHRAGM_MIN = 1.0F;
	private static final float DIAPHRAGM_MAX = 100.0F;
	private static final float DEPTH_OF_FIELD_M_DEFAULT = 1.0F;
	private static final float DEPTH_OF_FIELD_M_MIN = 0.01F;
	private static final float DEPTH_OF_FIELD_M_MAX = 9999.99F;

	/**
	 * Setting the title last matters: its listener rebuilds the description from imageFormat, so
	 * imageFormat must already hold the new value. Setting circleOfConfusion first triggers a
	 * recalculation. Integer.valueOf throws NumberFormatException if i_value is not an integer
	 * string.
	 */
	public void setCircleOfConfusion(String i_value, String title)
	{
		settings.circleOfConfusion.setValue(Integer.valueOf(i_value));
		settings.imageFormat.setValue(i_value);
		settings.imageFormatTitle.setValue(title);
	}

	/**
	 * Null while the modal is hidden; show() inflates it and hide() detaches it and clears it.
	 */
	private RelativeLayout root;
	private ViewSizes sizeOf;
	private Settings settings;

	/**
	 * These stay null until stylizeView() runs, so listeners that fire before show() only update
	 * the shared values.
	 */
	private TextView calculationHeader;
	private TextView calculationHeaderDescription;
	private FloatInput diaphragm;
	private FloatInput depth;
	private TextView circleOfConfusionDescription;
	private TextView depthOfFieldDescription;

	public DepthOfFieldModal(float i_maxWidth)
	{
		super("DepthOfFieldModal");
		sizeOf = new ViewSizes(i_maxWidth);
		settings = new Settings();
		// Any change to the three camera inputs recalculates in the current direction without
		// switching modes.
		SharedKeyValue.OnChangeListener cameraListener = new SharedKeyValue.OnChangeListener()
		{
			@Override public void onValueChanged()
			{
				calculate();
			}

		};

		settings.circleOfConfusion.addOnChangeListener(cameraListener);
		settings.focalLength.addOnChangeListener(cameraListener);
		settings.focusDistance.addOnChangeListener(cameraListener);
		// Reacts only while the depth input has focus. calculate() itself writes depthOfField when
		// it computes from the diaphragm, and without this check that write would switch the mode
		// and trigger another calculation.
		settings.depthOfField.addOnChangeListener(new SharedKeyValue.OnChangeListener()
		{
			@Override public void onValueChanged()
			{
				if (depth != null && depth.isFocused())
				{
					settings.isDiaphragmChanged.setValue(false);
					calculate();
				}
			}

		});

		// Mirror of the depth listener: a user edit to the diaphragm makes depth of field the
		// computed value, while writes from calculate() are ignored.
		settings.diaphragm.addOnChangeListener(new SharedKeyValue.OnChangeListener()
		{
			@Override
			public void onValueChanged()
			{
				if (diaphragm != null && diaphragm.isFocused())
				{
					settings.isDiaphragmChanged.setValue(true);
					calculate();
				}
			}

		});

		settings.imageFormatTitle.addOnChangeListener(new SharedKeyValue.OnChangeListener()
		{
			@Override public void onValueChanged()
			{
				imageFormatChanged();
			}
		});

		// Reopens the modal if the shared state flag was left true, for example because hide() was
		// never called.
		if (settings.state.getValue())
		{
			show();
		}
	}

	/**
	 * Updates the shared results through Settings and then refreshes the header. The bounds text
	 * is refreshed only on success, so after a failure it keeps showing the last valid interval.
	 */
	private void calculate()
	{
		boolean isValid = settings.calculate();
		updateValidationAlert(isValid);
		if (isValid)
		{
			updateDepthOfFieldDescription();
		}
	}

	/**
	 * Builds text of the form "<title> - <format title>, <value label> - <imageFormat> (µm)",
	 * followed by a line break and a hint on how to change it.
	 */
	private void imageFormatChanged()
	{
		if (circleOfConfusionDescription != null)
		{
			String formatCircleOfConfusionTitle = F.getString(R.string.circle_of_confusion_title);
			String circleOfConfusionValue = F.getString(R.string.depth_of_field_modal_with_coc_value);
			String circleOfConfusionChange = F.getString(R.string.depth_of_field_modal_change_coc_value_description);
			String description = formatCircleOfConfusionTitle + " - " + settings.imageFormatTitle.getValue() + ", " +
									 circleOfConfusionValue + " - " + settings.imageFormat.toString() + " (µm)" +
									 F.br() + circleOfConfusionChange;

			TextViews.setText(circleOfConfusionDescription, description);
		}
	}

	/**
	 * A failed calculation turns the header red and shows the alert strings in place of the
	 * calculated-values heading. calculationHeaderDescription is assigned in the same place as
	 * calculationHeader, so one null check covers both.
	 */
	private void updateValidationAlert(boolean i_isValid)
	{
		if (calculationHeader != null)
		{
			if (i_isValid)
			{
				TextViews.setTextColor(calculationHeader, Color.WHITE);
				calculationHeader.setText(F.getString(R.string.calculation_modal_calculated_values));
				calculationHeaderDescription.setText(F.getString(R.string.calculation_modal_calculated_values_description));
			}
			else
			{
				TextViews.setTextColor(calculationHeader, Colors.get(R.color.countControl_value_invalid));
				calculationHeader.setText(F.getString(R.string.depth_of_field_alert));
				calculationHeaderDescription.setText(F.getString(R.string.depth_of_field_alert_description));
			}
		}
	}

	/**
	 * Shows the sharp zone twice: as absolute distances from the camera, and relative to the
	 * focused object. Defaults example: bounds 0.853 and 1.208 with focus at 1.0 give ( 0.853;
	 * 1.208 ) and ( -0.147; 0.208 ), so the near offset is negative.
	 */
	private void updateDepthOfFieldDescription()
	{
		if (depthOfFieldDescription != null)
		{
			String description = F.getString(R.string.depth_of_field_modal_interval_from_camera) + " ( " +
					settings.firstBound.toString() + "; " +
					settings.secondBound.toString() + " ) " +
					F.getString(R.string.depth_of_field_modal_interval_from_object) + " ( " +
					Converter.floatToString(settings.firstBound.getValue() - settings.focusDistance.getValue()) + "; " +
					Converter.floatToString(settings.secondBound.getValue() - settings.focusDistance.getValue()) +
					" )";

			TextViews.setText(depthOfFieldDescription, description);
		}
	}

	/**
	 * The cast is unchecked, so a layout view of the wrong type fails with ClassCastException at
	 * the caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	private <T> T find(int i_resourceId)
	{
		return (T)Views.find(root, i_resourceId);
	}

	/**
	 * Calling show() while already shown only resets the state flag. The keyboard is hidden and
	 * focus cleared before inflating. calculate() and imageFormatChanged() must run after
	 * stylizeView(), because that is where the text views they update are assigned.
	 */
	public void show()
	{
		settings.state.setValue(true);
		if (root == null)
		{
			Utils.hideKeyboard(S.Activity, S.Root);
			Utils.unsetFocused(S.Root);
			root = (RelativeLayout)S.Inflater.create(R.layout.depth_of_field_modal, S.Root);
			stylizeView();
			calculate();
			imageFormatChanged();
		}
	}

	/**
	 * The last two arguments of each add*Input call chain keyboard focus: circle of confusion,
	 * then focal length, focus distance, diaphragm and depth of field. The ends use -1
	 * (View.NO_ID), meaning no neighbour. Only the diaphragm and depth inputs are kept, because
	 * their listeners check isFocused().
	 */
	private void stylizeView()
	{
		LinearLayout container = find(R.id.depth_of_field_container);
		Views.modify.setWidthHeight(container, sizeOf.getValue(), LP.wrap());

		stylizeTitle(R.id.depth_of_field_title);
		stylizeItem(R.id.depth_of_field_circle_or_confusion);
		addIntegerInput(R.id.depth_of_field_circle_or_confusion_container,
						R.id.depth_of_field_modal_circle_of_confusion_input, sizeOf.inputWidth(),
						settings.circleOfConfusion, -1, R.id.depth_of_field_modal_focal_length_input);

		circleOfConfusionDescription = stylizeItemDescription(R.id.depth_of_field_circle_or_confusion_description);

		stylizeItem(R.id.depth_of_field_focal_length);
		addIntegerInput(R.id.depth_of_field_focal_length_container, R.id.depth_of_field_modal_focal_length_input,
						sizeOf.inputWidth(),
						settings.focalLength, R.id.depth_of_field_modal_circle_of_confusion_input,
						R.id.depth_of_field_modal_focus_distance_input);
		stylizeItemDescription(R.id.depth_of_field_focal_length_description);

		stylizeItem(R.id.depth_of_field_focus_distance);
		addFloatInput(R.id.depth_of_field_focus_distance_container,
					  R.id.depth_of_field_modal_focus_distance_input,
					  sizeOf.inputWidth(), settings.focusDistance,
					  R.id.depth_of_field_modal_focal_length_input, R.id.depth_of_field_modal_diaphragm_input);
		stylizeItemDescription(R.id.depth_of_field_focus_distance_description);

		calculationHeader = stylizeHeader(R.id.depth_of_field_calculated_header);
		calculationHeaderDescription = stylizeHeaderDescription(R.id.depth_of_field_calculated_header_description);
		stylizeItem(R.id.depth_of_field_calculated_diaphragm);

		diaphragm = addFloatInput(R.id.depth_of_field_calculated_diaphragm_container,
								  R.id.depth_of_field_modal_diaphragm_input, sizeOf.inputWidth(),
								  settings.diaphragm, R.id.depth_of_field_modal_focus_distance_input,
								  R.id.depth_of_field_modal_depth_of_field_input);
		stylizeItem(R.id.depth_of_field_calculated_depth_of_field);
		depth = addFloatInput(R.id.depth_of_field_calculated_depth_of_field_container,
							  R.id.depth_of_field_modal_depth_of_field_input,
							  sizeOf.inputWidth(),
							  settings.depthOfField, R.id.depth_of_field_modal_diaphragm_input, -1);
		depthOfFieldDescription = stylizeItemDescription(R.id.depth_of_field_bounds);

		// A click on the dimmed root closes the modal.
		root.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				hide();
			}
		});
	}

	private TextView stylizeHeader(int i_resourceId)
	{
		TextView header = find(i_resourceId);
		TextViews.normalize(header);
		TextViews.setTextSize(header, sizeOf.textSize());
		return Views.modify.setPadding(header, sizeOf.padding());
	}

	private void stylizeTitle(int i_resourceId)
	{
		TextView header = find(i_resourceId);
		TextViews.normalize(header);
		TextViews.setTextSize(header, sizeOf.titleTextSize());
		Views.modify.setPadding(header, sizeOf.padding());
	}

	private TextView stylizeHeaderDescription(int i_resourceId)
	{
		TextView header = find(i_resourceId);
		TextViews.normalize(header);
		TextViews.setTextColor(header, Color.GRAY);
		TextViews.setTextSize(header, sizeOf.headerDescriptionTextSize());
		return Views.modify.setPadding(header, sizeOf.padding());
	}

	private void stylizeItem(int i_resourceId)
	{
		TextView item = find(i_resourceId);
		TextViews.normalize(item);
		TextViews.setTextSize(item, sizeOf.textSize());
		Views.modify.setPadding(item, sizeOf.labelPaddingLeftRight(), sizeOf.padding());
	}

	private TextView stylizeItemDescription(int i_resourceId)
	{
		TextView item = find(i_resourceId);
		TextViews.normalize(item);
		TextViews.setTextColor(item, Color.GRAY);
		TextViews.setTextSize(item, sizeOf.headerDescriptionTextSize());
		Views.modify.setPadding(item, sizeOf.labelPaddingLeftRight(), 0);
		return item;
	}

	/**
	 * Builds the input bound to i_value, gives it the id that neighbouring inputs use in their
	 * focus links, and pins it to the right edge of its row.
	 */
	private FloatInput addFloatInput(int i_resourceId, int i_viewId, float i_width, SharedFloat i_value,
									 int i_focusLinkUp, int i_focusLinkDown)
	{
		RelativeLayout container = find(i_resourceId);
		FloatInput input = new FloatInput(S.Context, i_value, Dims.TimeControl.text());
		input.setId(i_viewId);
		input.setNextFocusForwardId(i_focusLinkDown);
		input.setNextFocusDownId(i_focusLinkDown);
		input.setNextFocusUpId(i_focusLinkUp);
		return Views.addView(container, input,
							 LP.r(i_width, Dims.inputHeight(), RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	private IntegerInput addIntegerInput(int i_resourceId, int i_viewId, float i_width, SharedInteger i_value,
										 int i_focusLinkUp, int i_focusLinkDown)
	{
		RelativeLayout container = find(i_resourceId);
		IntegerInput input = new IntegerInput(S.Context, i_value, Dims.TimeControl.text());
		input.setId(i_viewId);
		input.setNextFocusForwardId(i_focusLinkDown);
		input.setNextFocusDownId(i_focusLinkDown);
		input.setNextFocusUpId(i_focusLinkUp);
		return Views.addView(container, input,
							 LP.r(i_width, Dims.inputHeight(), RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	/**
	 * Returns true only if a shown modal was actually removed. The children are cleared and the
	 * root is detached from S.Root and set to null, so the next show() inflates a fresh layout.
	 */
	public boolean hide()
	{
		boolean isHided = false;
		settings.state.setValue(false);
		if (root != null)
		{
			Utils.hideKeyboard(S.Activity, S.Root);
			Utils.unsetFocused(S.Root);
			root.removeAllViews();
			S.Root.removeView(root);
			root = null;
			isHided = true;
		}
		return isHided;
	}

	/**
	 * Dimensions for the modal. Fonts scale from Dims.textSize(): titles are 30% larger and
	 * descriptions 30% smaller. Label side padding is taken from the width passed to the
	 * constructor.
	 */
	private static class ViewSizes extends AValue
	{
		public ViewSizes(float i_maxWidth)
		{
			super(i_maxWidth);
		}

		public float textSize()
		{
			return Dims.textSize();
		}
		public float titleTextSize() { return Dims.textSize() * 1.3f; }
		public float headerDescriptionTextSize() { return Dims.textSize() * 0.7f; }
		public float padding() { return S.Dimensions.oneDpInPixels(); }
		public float labelPaddingLeftRight(){ return percentOfThis(0.05f); }
		public float inputWidth() { return Dims.TimeControl.Milliseconds.width() * 2.5f; }
	}

	/**
	 * Holds every shared value the modal reads and writes, and performs both calculations in SI
	 * units.
	 */
	private static class Settings
	{
		// Settings converted to meters; the sharpness bounds are numerator / (focalSquared ± diaphragm * distanceDelta)
		private class ConvertedSettings
		{
			public double quadraticA, quadraticB, quadraticC, discriminant, numerator, focalSquared, distanceDelta,
				diaphragm, depthOfField;

			/**
			 * Example with the defaults (29 µm, 24 mm, 1 m, f/3.5): circleOfConfusion 0.000029,
			 * focalLength 0.024, numerator 0.000576, focalSquared 0.000576, distanceDelta 0.976 ×
			 * 0.000029 = 0.000028304.
			 */
			private ConvertedSettings()
			{
				double circleOfConfusion = Settings.this.circleOfConfusion.getDouble() / 1000000;
				double focusDistance = Settings.this.focusDistance.getDouble();
				double focalLength = Settings.this.focalLength.getDouble() / 1000;
				numerator = focusDistance * focalLength * focalLength;
				focalSquared = focalLength * focalLength;
				distanceDelta = (focusDistance - focalLength) * circleOfConfusion;
				diaphragm = Settings.this.diaphragm.getDouble();
				depthOfField = Settings.this.depthOfField.getDouble();
				calculateSquareParams();
			}

			// Coefficients of the quadratic in the diaphragm that yields the requested depth of field
			private void calculateSquareParams()
			{
				// With d = distanceDelta, depth D = far - near = 2·numerator·N·d / (focalSquared²
				// - N²·d²). Rearranged this becomes D·d²·N² + 2·numerator·d·N - D·focalSquared² =
				// 0, which gives these coefficients for the diaphragm N.
				quadraticA = distanceDelta * distanceDelta * depthOfField;
				quadraticB = 2 * numerator * distanceDelta;
				quadraticC = -depthOfField * focalSquared * focalSquared;
				discriminant = quadraticB * quadraticB - 4 * quadraticA * quadraticC;
			}

			/**
			 * Both bound denominators must be non-zero. They are compared with F.isEqual rather
			 * than ==, because they are doubles.
			 */
			public boolean canCalculateDepth()
			{
				return !F.isEqual((focalSquared + diaphragm * distanceDelta), 0) &&
						!F.isEqual(focalSquared - diaphragm * distanceDelta, 0);
			}

			public double getFirstBound()
			{
				return numerator / (focalSquared + diaphragm * distanceDelta);
			}

			public double getSecondBound()
			{
				return numerator / (focalSquared - diaphragm * distanceDelta);
			}

			/**
			 * With the defaults: near = 0.000576 / 0.000675064 ≈ 0.853 and far = 0.000576 /
			 * 0.000476936 ≈ 1.208, so the depth is ≈ 0.355 m. If diaphragm·distanceDelta exceeds
			 * focalSquared, far turns negative and the depth is rejected by isDepthValid.
			 */
			public double getDepth()
			{
				return getSecondBound() - getFirstBound();
			}
			public boolean isDepthValid(double i_depth)
			{
				return i_depth > 0;
			}

			/**
			 * Requires A ≠ 0; A is zero when the depth of field or distanceDelta is zero, for
			 * example when the focus distance equals the focal length.
			 */
			public boolean canCalculateDiaphragm()
			{
				return !F.isEqual(2 * quadraticA, 0) && discriminant > 0;
			}

			/**
			 * For a positive depth, A > 0 and C < 0, so the roots have opposite signs; max keeps
			 * the positive one.
			 */
			public double getDiaphragm()
			{
				double diaphragm1 = (-quadraticB + Math.sqrt(discriminant)) / (2 * quadraticA);
				double diaphragm2 = (-quadraticB - Math.sqrt(discriminant)) / (2 * quadraticA);
				return Math.max(diaphragm1, diaphragm2);
			}

			public boolean isDiaphragmValid(double diaphragm)
			{
				return !F.isEqual((focalSquared + distanceDelta * diaphragm), 0) &&
						!F.isEqual(focalSquared - distanceDelta * diaphragm, 0);
			}
		}

		/**
		 * imageFormat keeps the circle-of-confusion value as text and imageFormatTitle keeps its
		 * label; both are shown in the circle-of-confusion description.
		 */
		public SharedString imageFormatTitle = new SharedString(R.string.shared_depth_of_field_circle_of_confusion_format_title,
				R.string.preferences_circle_of_confusion_default_title);
		public SharedString imageFormat = new SharedString(R.string.preferences_circle_of_confusion,
				R.string.preferences_circle_of_confusion_default_value);
		public SharedInteger circleOfConfusion = new SharedInteger(R.string.shared_depth_of_field_circle_of_confusion,
													  CIRCLE_OF_CONFUSION_MICROMETER_DEFAULT, CIRCLE_OF_CONFUSION_MICROMETER_MIN,
				CIRCLE_OF_CONFUSION_MICROMETER_MAX);
		public SharedInteger focalLength = new SharedInteger(R.string.shared_depth_of_field_focal_length,
																  FOCAL_LENGTH_MM_DEFAULT,
																  FOCAL_LENGTH_MM_MIN,
																  FOCAL_LENGTH_MM_MAX);
		public SharedFloat focusDistance = new SharedFloat(R.string.shared_depth_of_field_focus_distance, FOCUS_DISTANCE_M_DEFAULT,
												   FOCUS_DISTANCE_M_MIN, FOCUS_DISTANCE_M_MAX);
		public SharedFloat diaphragm = new SharedFloat(R.string.shared_depth_of_field_diaphragm, DIAPHRAGM_DEFAULT, DIAPHRAGM_MIN,
											  DIAPHRAGM_MAX);
		public SharedFloat depthOfField = new SharedFloat(R.string.shared_depth_of_field_depth_of_field, DEPTH_OF_FIELD_M_DEFAULT,
													DEPTH_OF_FIELD_M_MIN, DEPTH_OF_FIELD_M_MAX);
		public SharedFloat firstBound = new SharedFloat(R.string.shared_depth_of_field_first_bound, FOCUS_DISTANCE_M_DEFAULT,
													FOCUS_DISTANCE_M_MIN, FOCUS_DISTANCE_M_MAX);
		public SharedFloat secondBound = new SharedFloat(R.string.shared_depth_of_field_second_bound, FOCUS_DISTANCE_M_DEFAULT,
													FOCUS_DISTANCE_M_MIN, FOCUS_DISTANCE_M_MAX);
		public SharedBoolean state = new SharedBoolean(R.string.shared_depth_of_field_modal_state, false);
		/**
		 * True means the diaphragm drives the depth of field, which is the starting direction;
		 * false means the reverse.
		 */
		public SharedBoolean isDiaphragmChanged = new SharedBoolean(R.string.shared_depth_of_field_modal_last_activity,
																	true);

		/**
		 * Scratch results; 0 means no valid result, and 0 lies below both lower limits, so the
		 * range checks reject it.
		 */
		private float resultDepthOfField = 0;
		private float resultDiaphragm = 0;

		/**
		 * The near and far bounds are written only for a positive depth. The depth itself is
		 * accepted only within DEPTH_OF_FIELD_M_MIN..MAX, so a tiny positive depth can update the
		 * bounds yet still return false.
		 */
		public boolean calculateDepthOfField()
		{
			resultDepthOfField = 0;
			ConvertedSettings settings = new ConvertedSettings();
			if (settings.canCalculateDepth())
			{
				double depth = settings.getDepth();
				if (settings.isDepthValid(depth))
				{
					resultDepthOfField = (float) depth;
					firstBound.setValue((float)settings.getFirstBound());
					secondBound.setValue((float)settings.getSecondBound());
				}
			}
			return resultDepthOfField >= DEPTH_OF_FIELD_M_MIN && resultDepthOfField <= DEPTH_OF_FIELD_M_MAX;
		}

		/**
		 * Solves the quadratic for the f-number that gives the requested depth of field, then
		 * recomputes the bounds with it. Results outside DIAPHRAGM_MIN..MAX return false and leave
		 * the shared diaphragm unchanged.
		 */
		public boolean calculateDiaphragm()
		{
			resultDiaphragm = 0;
			ConvertedSettings settings = new ConvertedSettings();
			if (settings.canCalculateDiaphragm())
			{
				double diaphragm = settings.getDiaphragm();
				if (settings.isDiaphragmValid(diaphragm))
				{
					resultDiaphragm = (float) diaphragm;
					// The local variable here is the ConvertedSettings, so this only feeds the new
					// f-number into the bound formulas; the shared diaphragm is written later by
					// calculate().
					settings.diaphragm = diaphragm;
					firstBound.setValue((float)settings.getFirstBound());
					secondBound.setValue((float)settings.getSecondBound());
				}
			}
			return resultDiaphragm >= DIAPHRAGM_MIN && resultDiaphragm <= DIAPHRAGM_MAX;
		}

		/**
		 * Chooses the direction from isDiaphragmChanged and writes the computed value back only on
		 * success; a false result leaves both shared inputs as they were.
		 */
		public boolean calculate()
		{
			boolean isCalculated;
			if (isDiaphragmChanged.getValue())
			{
				if (calculateDepthOfField())
				{
					depthOfField.setValue(resultDepthOfField);
					isCalculated = true;
				}
				else
				{
					isCalculated = false;
				}
			}
			else
			{
				if (calculateDiaphragm())
				{
					diaphragm.setValue(resultDiaphragm);
					isCalculated = true;
				}
				else
				{
					isCalculated = false;
				}
			}

			return isCalculated;
		}
	}
}
