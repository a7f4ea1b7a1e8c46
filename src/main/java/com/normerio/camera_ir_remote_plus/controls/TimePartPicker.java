/*
 * A full-screen black overlay where the user picks one value for a time part (hours, minutes,
 * seconds, milliseconds, a count or an EV step) by tapping a button in a grid. show() stores a
 * key, the part and the incoming value in shared state, reveals the overlay with that part's grid,
 * and highlights the button whose tag matches the value. Each part's grid is built on first need
 * and cached in an EnumMap. Tapping a number stores its text, hides the overlay and notifies
 * listeners only if the text differs from the stored value; tapping the background or pressing
 * back just hides it.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedEnum;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.concrete.Converter;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.concrete.Utils;
import com.normerio.camera_ir_remote_plus.utils.statics.C;
import com.normerio.camera_ir_remote_plus.utils.statics.Dims;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.NoSuchElementException;

public class TimePartPicker extends RelativeLayout implements View.OnClickListener {

  // State
  public enum State { Show, Hide }
  
  // Events
  public interface OnValueChangeListener {
    void valueChanged(TimePartPicker sender);
  }
  
  // Time Part
  public static enum TimePart {
    Hours, Minutes, Seconds, Milliseconds, Count, EV;

    /**
     * For the four clock units the value goes through F.stringToInt and back to text, so a stored
     * value such as "00100" matches the button tag "100"; Count and EV values are returned as they
     * are because their tags are the raw button text.
     */
    public String toUiValue(String value) {
      switch (this) {
      case Hours:
      case Minutes:
      case Seconds:
      case Milliseconds:
        return String.valueOf(F.stringToInt(value)); // remove leading zero's 00100 => 100
      default:
        break;
      }
      return value;
    }

    /**
     * Only the four clock units are durations; Count and EV fall through to the exception.
     */
    public long milliseconds() {
      switch (this) {
      case Milliseconds:
        return 1;
      case Seconds:
        return C.MILLISECONDS_IN_SECOND;
      case Minutes:
        return C.MILLISECONDS_IN_MINUTE;
      case Hours:
        return C.MILLISECONDS_IN_HOUR;

      default:
        break;
      }
      throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Divides total milliseconds by the unit size, then wraps with modulo 60 or 24 into the clock
     * range; for example, an Hours quotient of 25 gives 1. Count and EV throw.
     */
    public int count(long value) {
      switch (this) {
      case Milliseconds:
        return (int)(value % C.MILLISECONDS_IN_SECOND);
      case Seconds:
        return (int)(value / C.MILLISECONDS_IN_SECOND) % 60;
      case Minutes:
        return (int)(value / C.MILLISECONDS_IN_MINUTE) % 60;
      case Hours:
        return (int) (value / C.MILLISECONDS_IN_HOUR) % 24;

      default:
        break;
      }
      throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Turns one picked field number back into a duration; throws for Count and EV through
     * milliseconds().
     */
    public long milliseconds(int value) {
      return milliseconds() * value;
    }
  }

  //
  // Variables
  //

  // Current
  private SharedString key = new SharedString("TimePartPicker_Key", "");
  /**
   * Starts as Hide, so a new picker stays invisible until show() is called.
   */
  private SharedEnum<State> currentState = new SharedEnum<>("TimePartPicker_State", State.Hide);
  /**
   * Grid cache filled by getViewByTimePart and never cleared in this class, so a Minutes or
   * Seconds grid keeps the orientation it was built in.
   */
  private EnumMap<TimePart, ViewGroup> _views = new EnumMap<>(TimePart.class);
  private SharedEnum<TimePart> currentPart = new SharedEnum<>("TimePartPicker_TimePart", TimePart.Minutes);
  /**
   * Holds the raw text last shown or picked; setValue compares against it to decide whether
   * listeners fire.
   */
  private SharedString value = new SharedString("TimePartPicker_Value_String", "");
  
  // Internal
  private final Activity activity;
  private final ViewGroup root;
  private final Inflater inflater;
  private final Typefaces typefaces;
  private List<OnValueChangeListener> listeners = new ArrayList<>();
  private final AppDimensions dimensions;

  //
  // Constructor
  //

  public TimePartPicker(final Context _context, final Inflater _inflater, final AppDimensions _dimension, final Typefaces _typefaces,
      final Activity _activity, final ViewGroup _root) {

    // init
    super(_context);
    inflater = _inflater;
    dimensions = _dimension;
    typefaces = _typefaces;
    activity = _activity;
    root = _root;

    // init view
    init();
    // Also builds the grid for the default part, Minutes, because updatePartVisibility creates the
    // grid of whichever part is current.
    updateVisibility();
  }

  // Init View
  private void init() {

    // set root values
    setBackgroundColor(Color.BLACK);
    setLayoutParams(LP.rFill());
    // Making the overlay clickable lets it take touches, so views beneath it do not react while it
    // is shown.
    setClickable(true);
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackKeyDown();
      }
    });
  }

  // get Picker key
  public String getKey() {
    return key.getValue();
  }
  
  //
  // Set View Visibility
  //

  private void updatePartVisibility(TimePart part, boolean visible) {
    ViewGroup viewGroup = _views.get(part);
    // A grid is created only when it must be shown; hiding a part that was never built does
    // nothing.
    if (viewGroup == null && visible) {
      viewGroup = getViewByTimePart(part);
    }
    if (viewGroup != null) {
      viewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  private ViewGroup getViewByTimePart(TimePart part) {
    if (!_views.containsKey(part)) {
      _views.put(part, createViewGroupByTimePart(part));
    }
    return _views.get(part);
  }

  private ViewGroup createViewGroupByTimePart(TimePart part) {

    ViewGroup viewGroup;
    switch (part) {
    case Hours:
      viewGroup = drawHours();
      break;

    case Minutes:
      viewGroup = drawMinutes();
      break;
    case Seconds:
      // Seconds reuses the 0–59 layout of Minutes but gets its own cached instance.
      viewGroup = drawMinutes();
      break;

    case Milliseconds:
      viewGroup = drawMilliseconds();
      break;

    case Count:
      viewGroup = drawCount();
      break;

    case EV:
      viewGroup = drawEV();
      break;

    default:
      throw new NoSuchElementException("Can't find: " + part);
    }
    return viewGroup;
  }

  public void updateVisibility() {

    // visibility
    this.setVisibility(currentState.getValue() == State.Show ? View.VISIBLE : View.GONE);

    // views
    for (TimePart part : TimePart.values()) {
      // Exactly one part's grid is visible: the current part's.
      updatePartVisibility(part, part == currentPart.getValue());
    }
  }

  // Pressed/Normal Button
  public void selected(boolean value) {

    // Find
    TimePart part = currentPart.getValue();
    String val = part.toUiValue(this.value.getValue());
    ViewGroup group = getViewByTimePart(part);
    // If no button carries that tag, for example the Minutes value "75", nothing is highlighted.
    View selected = group.findViewWithTag(val);

    // Highlight Button
    if (selected != null) {
      selected.setSelected(value);
    }
  }

  //
  // Draw Numeric Part
  //

  // Draw Hours
  private ViewGroup drawHours() {

    // top part
    int columns = 5, rows = 5;
    // A 5x5 grid gives val 0..24; val % 24 turns the last cell into "0", and that cell is made
    // invisible, so 0–23 show while the grid stays square.
    LinearLayout layout = (LinearLayout) inflater.create(R.layout.numeric_layout_column, this, LP.rWrap(CENTER_IN_PARENT));

    // buttons
    LinearLayout.LayoutParams ll = LP
        .setMargin(LP.l(Dims.TimePartPicker.hourButton(), Dims.TimePartPicker.hourButton(), 1),
            Dims.TimePartPicker.buttonMargin());
    for (int i = 0; i < rows; i++) {
      LinearLayout row = (LinearLayout) inflater.create(R.layout.numeric_layout_row, layout);
      for (int j = 0; j < columns; j++) {
        int val = i * columns + j;
        Button number = drawButton(String.valueOf(val % 24), row, ll);
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dims.TimePartPicker.hourText());
        if (val == 24) {
          number.setVisibility(View.INVISIBLE);
        }
      }
    }
    return layout;
  }

  // Draw Milliseconds
  private ViewGroup drawMilliseconds() {

    // top part
    int columns = 4, rows = 5;
    LinearLayout layout = (LinearLayout) inflater.create(R.layout.numeric_layout_column, this, LP.rWrap(CENTER_IN_PARENT));

    // buttons
    LinearLayout.LayoutParams ll = LP
        .setMargin(LP.l(Dims.TimePartPicker.hourButton(), Dims.TimePartPicker.hourButton(), 1),
            Dims.TimePartPicker.buttonMargin());
    for (int i = 0; i < rows; i++) {
      LinearLayout row = (LinearLayout) inflater.create(R.layout.numeric_layout_row, layout);
      for (int j = 0; j < columns; j++) {
        int val = i * columns + j;

        // milliseconds
        val *= 50;

        Button number = drawButton(String.valueOf(val), row, ll);
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dims.TimePartPicker.minuteText());
      }
    }
    return layout;
  }

  // Draw Count
  private ViewGroup drawCount() {

    // top part
    int columns = 5, rows = 5;
    LinearLayout layout = (LinearLayout) inflater.create(R.layout.numeric_layout_column, this, LP.rWrap(CENTER_IN_PARENT));

    // buttons
    LinearLayout.LayoutParams ll = LP
        .setMargin(LP.l(Dims.TimePartPicker.hourButton(), Dims.TimePartPicker.hourButton(), 1),
            Dims.TimePartPicker.buttonMargin());
    for (int i = 0; i < rows; i++) {
      LinearLayout row = (LinearLayout) inflater.create(R.layout.numeric_layout_row, layout);
      for (int j = 0; j < columns; j++) {
        int val = i * columns + j;
        // Cells map to odd numbers 1, 3, … 49; the last five (41 to 49) are replaced below, so the
        // grid reads 1–39 then 333, 555, 777, 999, 9999.
        val = (val * 2) + 1;

        // special cases
        if (val == 41) {
          val = 333;
        }
        if (val == 43) {
          val = 555;
        }
        if (val == 45) {
          val = 777;
        }
        if (val == 47) {
          val = 999;
        }
        if (val == 49) {
          val = 9999;
        }

        Button number = drawButton(String.valueOf(val), row, ll);
        // The replaced large values get their own text size, presumably to fit the wider numbers.
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            val >= 333 ? Dims.TimePartPicker.countNumberText() : Dims.TimePartPicker.minuteText());
      }
    }
    return layout;
  }

  // Draw EV
  private ViewGroup drawEV() {

    // top part
    int columns = 5, rows = 5;
    LinearLayout layout = (LinearLayout) inflater.create(R.layout.numeric_layout_column, this, LP.rWrap(CENTER_IN_PARENT));

    // buttons
    LinearLayout.LayoutParams ll = LP
        .setMargin(LP.l(Dims.TimePartPicker.hourButton(), Dims.TimePartPicker.hourButton(), 1),
            Dims.TimePartPicker.buttonMargin());
    for (int i = 0; i < rows; i++) {
      LinearLayout row = (LinearLayout) inflater.create(R.layout.numeric_layout_row, layout);
      for (int j = 0; j < columns; j++) {

        // Row i is the whole step and the column adds 0, 0.3, 0.5, 0.7 or 1, so row 0 reads 0,
        // 0.3, 0.5, 0.7, 1 and row 4 ends at 5; each row's last value equals the next row's first.
        float val = i + getColumnValue(j);

        Button number = drawButton(Converter.floatToShortString(val), row, ll);
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dims.TimePartPicker.minuteText());
      }
    }
    return layout;
  }

  private float getColumnValue(int column) {
    switch (column) {
    case 1:
      return 0.3f;
    case 2:
      return 0.5f;
    case 3:
      return 0.7f;
    case 4:
      return 1f;
    default:
      return 0;
    }
  }

  // Draw Minutes
  private ViewGroup drawMinutes() {

    // top part
    int columns = 10, rows = 6;
    LinearLayout layout = (LinearLayout) inflater.create(R.layout.numeric_layout_column, this, LP.rWrap(CENTER_IN_PARENT));

    // In vertical layout the grid turns into 6 columns by 10 rows.
    if (dimensions.isVertical()) {
      int tmp = columns;
      columns = rows;
      rows = tmp;
    }

    // buttons
    LinearLayout.LayoutParams ll = LP
        .setMarginLT(LP.l(Dims.TimePartPicker.minuteButton(), Dims.TimePartPicker.minuteButton(), 1),
            Dims.TimePartPicker.buttonMargin());
    for (int i = 0; i < rows; i++) {
      LinearLayout row = (LinearLayout) inflater.create(R.layout.numeric_layout_row, layout);
      for (int j = 0; j < columns; j++) {
        // Horizontal fills row by row (row 2, column 3 is 23); vertical uses j*10+i, so each
        // column holds one decade (row 3, column 2 is 23).
        String text = dimensions.isHorizontal() ? String.valueOf(i * 10 + j) : String.valueOf(j * 10 + i);
        Button number = drawButton(text, row, ll);
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dims.TimePartPicker.minuteText());
      }
    }
    return layout;
  }

  // Draw Button
  private Button drawButton(String text, ViewGroup layout, LinearLayout.LayoutParams ll) {

    // init
    Button number = (Button) inflater.create(R.layout.numeric_button, layout, ll);
    number.setText(text);
    // The tag equals the text so selected() can find the button for a stored value.
    number.setTag(text);
    number.setTypeface(typefaces.get(Typefaces.Fonts.DIGITS_TTF));

    // listener
    number.setOnClickListener(this);
    return number;
  }

  //
  // API
  //
  public TimePart getCurrentPart() {
    return currentPart.getValue();
  }

  public String getValue() {
    return value.getValue();
  }

  private boolean setValue(String value, TimePart timePart) {

    // Un-highlights the button for the old part and value; this must happen before currentPart
    // changes, or the wrong grid would be searched.
    selected(false);

    // init new
    currentPart.setValue(timePart);

    // Changed
    boolean changed = false;
    // Only a change of text counts; switching the part alone returns false.
    if (!F.isEqual(this.value.getValue(), value)) {
      changed = true;
      this.value.setValue(value);
    }
    return changed;
  }

  // Show
  public void show(final String _key, final TimePart _timepart, final String _value) {

    // Clear
    Utils.hideKeyboard(activity, root);
    Utils.unsetFocused(root);

    // Show
    key.setValue(_key);
    // The changed flag is ignored here, so opening the picker never fires listeners.
    setValue(_value, _timepart);
    currentState.setValue(State.Show);
    updateVisibility();
    // Highlights the button matching the incoming value; the highlight stays until the next
    // setValue clears it.
    selected(true);
  }

  // Add Change Value Listener
  public void addValueChangeListener(OnValueChangeListener l) {
    listeners.add(l);
  }

  // Fire Change Value Listeners
  private void valueChanged() {
    // Listeners run in the order they were added; there is no way to remove one.
    for (OnValueChangeListener l : listeners) {
      l.valueChanged(this);
    }
  }

  //
  // Listeners
  //

  // On Click
  @Override
  public void onClick(View v) {

    // Value
    Button b = (Button) v;
    // The button text is the new value, the same string used as its tag.
    String value = b.getText().toString();

    // Changed
    boolean changed = setValue(value, currentPart.getValue());
    // Hiding comes before notification, so listeners see the overlay closed and getValue() already
    // returning the new text.
    hide();

    // Changed Value
    if (changed) {
      valueChanged();
    }
  }

  // Back Key Pressed
  public boolean onBackKeyDown() {
    // Returns true only when the picker was open and consumed the press, so callers can fall back
    // to their own back handling otherwise.
    boolean handled = false;
    if (currentState.getValue() == State.Show) {
      handled = true;
      hide();
    }
    return handled;
  }

  // Hide Picker
  private void hide() {
    // Leaves the current grid built and cached; only the overlay and grids are hidden.
    currentState.setValue(State.Hide);
    updateVisibility();
  }

}
