/*
 * Draws a timeline of delays and shutter releases as a row of item views inside a given layout,
 * all sized from one total height. build clears the layout and creates one TimeElement per drawn
 * item; each element first builds its child views (drawView) and then sets text, icon and line
 * colours from the calculator (updateView). update re-runs only that second step on the existing
 * elements, so it can be called repeatedly while the timeline runs, but it needs a previous build.
 * Runs with more than five photos show the first two and last two photos individually and collapse
 * the middle into one delay element and one shutter element.
 */
package com.normerio.camera_ir_remote_plus.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.core.Timeline.DelayType;
import com.normerio.camera_ir_remote_plus.core.Timeline.TimeItem;
import com.normerio.camera_ir_remote_plus.utils.concrete.AValue;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.concrete.Typefaces;
import com.normerio.camera_ir_remote_plus.utils.statics.Colors;
import com.normerio.camera_ir_remote_plus.utils.statics.Drawables;
import com.normerio.camera_ir_remote_plus.utils.statics.F;
import com.normerio.camera_ir_remote_plus.utils.statics.LP;
import com.normerio.camera_ir_remote_plus.utils.statics.Layouts;
import com.normerio.camera_ir_remote_plus.utils.statics.TextViews;
import com.normerio.camera_ir_remote_plus.utils.statics.Views;

import java.util.ArrayList;
import java.util.List;

class TimelineGraph  extends LogObject {

    private LinearLayout root;
    private List<TimeElement> timeElements = new ArrayList<>();
    private GraphSize sizeOf;

    /**
     * The root must already carry layout params; its height is fixed here to the full graph size,
     * and every item view later takes the same height.
     */
    TimelineGraph(LinearLayout root, float totalHeight) {
        super("TimelineGraph");
        this.root = root;
        this.sizeOf = new GraphSize(totalHeight);

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = (int) sizeOf.getValue();
    }

    public void build(TimeLineCalculator timeLineCalculator) {
        log("build Timeline.TimeItems");
        draw(timeLineCalculator);
    }

    /**
     * Refreshes the existing elements in place without creating views; when draw has hidden the
     * layout, nothing is touched.
     */
    void update(TimeLineCalculator timeLineCalculator) {
        if (root.getVisibility() == View.VISIBLE) {
            for (TimeElement timeElement : timeElements)
                timeElement.updateView(timeLineCalculator);
        }
    }

    private void draw(TimeLineCalculator timeLineCalculator) {
        root.removeAllViews();
        timeElements.clear();

        // The graph is hidden when there is no time to show and at most one photo, e.g. total time
        // 0 with one photo; update then does nothing until the next build.
        root.setVisibility(timeLineCalculator.getTotalTime() <= 0 && timeLineCalculator.getCountPhotos() <= 1 ? View.GONE : View.VISIBLE);
        final int countPhotos = timeLineCalculator.getCountPhotos();

        // With up to five photos, every item index is offered to createChartViewItem, which itself
        // drops mirror-up items and a leading zero delay.
        if (countPhotos <= 5) {
            for (int i = 0; i < timeLineCalculator.getCountItems(); i++) {
                createChartViewItem(timeLineCalculator, i == 0, i);
            }
        } else {
            // Show the first two photos, collapse the middle ones, then show the last two
            int i = 0;
            // Four photos stay visible, two at each end, and the collapsed elements stand for the
            // rest, e.g. 10 photos give 2 + 6 + 2.
            int subtractCountPhotos = 4;
            int added = 0;
            // createChartViewItem returns true only for shutter items, so this loop runs until two
            // photos are placed and leaves i just past the second shutter, where the collapsed
            // range starts.
            while (added < 2) {
                if (createChartViewItem(timeLineCalculator, i == 0, i))
                    ++added;
                ++i;
            }

            // The calculator supplies the last index of the collapsed range, and both plural
            // elements cover indices i to indexTo; the delay element is added first so that it
            // sits before its shutter.
            int indexTo = timeLineCalculator.getIndexTo(subtractCountPhotos);
            addTimeElementToView(timeLineCalculator, false, new PluralDelayElement(i, indexTo));
            addTimeElementToView(timeLineCalculator, true, new PluralShutterElement(i, indexTo, subtractCountPhotos));

            // Counting restarts at countPhotos - 2, so this loop also stops after exactly two more
            // shutters have been drawn.
            i = indexTo + 1;
            added = countPhotos - 2;
            while (added < countPhotos) {
                if (createChartViewItem(timeLineCalculator, false, i))
                    ++added;
                ++i;
            }
        }
    }

    /**
     * Creates at most one element for item i and returns whether that item was a shutter, which is
     * how draw counts placed photos. Mirror-up items are never drawn on their own; a delay item
     * followed by a non-shutter item draws that item as its second line.
     */
    private boolean createChartViewItem(TimeLineCalculator timeLineCalculator, boolean isFirst, int i) {
        TimeItem timeItem = timeLineCalculator.createTimeItemAtIndex(i);
        boolean isShutter = false;
        if (timeItem.delayType == DelayType.MirrorUp)
            return isShutter;
        else if (timeItem.delayType == DelayType.Shutter)
            isShutter = true;

        // A non-shutter first item is skipped when its start value is not positive and mirror-up
        // is off, so no element is drawn for it.
        if (isShutter || !isFirst || timeItem.getStartValue() > 0 || timeLineCalculator.isMirrorUp) {
            TimeElement timeElement;
            if (isShutter) {
                timeElement = new SingleShutterElement(timeItem);
            } else {
                // The following item is checked: before a shutter the delay is drawn alone with no
                // second line; otherwise that item becomes the second line of the same element.
                TimeItem timeItem2 = timeLineCalculator.createTimeItemAtIndex(i + 1);
                if (timeItem2.delayType == DelayType.Shutter)
                    timeElement = new SingleDelayElement(timeItem, null);
                else
                    timeElement = new SingleDelayElement(timeItem, timeItem2);
            }

            addTimeElementToView(timeLineCalculator, isShutter, timeElement);
        }
        return isShutter;
    }

    /**
     * Order matters: the element needs its view before drawView, and drawView must create the text
     * views and lines before updateView writes to them. The element is registered in timeElements
     * so that later update calls reach it.
     */
    private void addTimeElementToView(TimeLineCalculator timeLineCalculator, boolean isShutter, TimeElement timeElement) {
        TimelineGraphItemView view = new TimelineGraphItemView(root.getContext(), sizeOf);
        // Shutter items wrap their icon while delay items get a fixed width.
        LinearLayout.LayoutParams lp = LP.l(isShutter ? ViewGroup.LayoutParams.WRAP_CONTENT : sizeOf.delayElementWidth(), sizeOf.getValue());
        view.setLayoutParams(lp);
        timeElement.setView(view);
        timeElement.drawView(timeLineCalculator);
        timeElement.updateView(timeLineCalculator);

        timeElements.add(timeElement);
        root.addView(view);
    }

    //----------------------------------------------------------------------------------------------
    // Time Elements
    //----------------------------------------------------------------------------------------------
    private abstract static class TimeElement {
        /**
         * Set once by addTimeElementToView before drawView; both abstract methods rely on it being
         * non-null.
         */
        protected TimelineGraphItemView view;

        public final void setView(TimelineGraphItemView view) {
            this.view = view;
        }

        /**
         * Builds the child views once per build; updateView may then be called many times to
         * refresh text, colours and line states.
         */
        protected abstract void drawView(TimeLineCalculator timeLineCalculator);

        protected abstract void updateView(TimeLineCalculator timeLineCalculator);
    }

    /**
     * Stands for all delay and mirror-up items from indexFrom to indexTo inside a collapsed run,
     * drawn as a single delay-width column.
     */
    private static class PluralDelayElement extends TimeElement {
        private final int indexFrom;
        private final int indexTo;

        private PluralDelayElement(int indexFrom, int indexTo) {
            this.indexFrom = indexFrom;
            this.indexTo = indexTo;
        }

        @Override
        protected void drawView(TimeLineCalculator timeLineCalculator) {
            // The lines reflect which item kinds the timeline uses at all rather than specific
            // indices: the first line is for plain delays, the second for mirror-up.
            if (timeLineCalculator.isTurnedOn(DelayType.Delay) && timeLineCalculator.isTurnedOn(DelayType.MirrorUp)) {
                view.drawContent(TimelineGraphItemView.DrawLine.both);
            } else {
                if (timeLineCalculator.isTurnedOn(DelayType.Delay))
                    view.drawContent(TimelineGraphItemView.DrawLine.first);
                if (timeLineCalculator.isTurnedOn(DelayType.MirrorUp))
                    view.drawContent(TimelineGraphItemView.DrawLine.second);
            }

            view.addContentAsDelay();
        }

        @Override
        protected void updateView(TimeLineCalculator timeLineCalculator) {
            boolean isActive;
            boolean isActiveFirst;
            boolean isActiveSecond;

            isActiveFirst = timeLineCalculator.isTimeItemActive(indexFrom, indexTo, DelayType.Delay);
            isActiveSecond = timeLineCalculator.isTimeItemActive(indexFrom, indexTo, DelayType.MirrorUp);
            isActive = isActiveFirst || isActiveSecond;

            // While one of its items runs, the active delay is shown. Once the active index has
            // passed the range, the text is blanked with count 0; before that, a null count shows
            // "...".
            if (isActive)
                view.setDurationAsText(timeLineCalculator.getDelayAtActiveIndex());
            else if (timeLineCalculator.hasActiveItem() && timeLineCalculator.getActiveTimeItemIndex() > indexTo)
                view.setCountAsText(0);
            else
                view.setCountAsText(null);

            view.updateActiveTextColor(isActive);
            view.updateFirstLineState(isActiveFirst ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
            view.updateSecondLineState(isActiveSecond ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
        }
    }

    /**
     * Draws one delay item, optionally paired with the following non-shutter item as a second
     * line; a null index means that line is absent.
     */
    private static class SingleDelayElement extends TimeElement {
        private final Integer index1;
        private final Integer index2;

        SingleDelayElement(TimeItem timeItem1, TimeItem timeItem2) {
            index1 = TimeItem.getIndex(timeItem1);
            index2 = TimeItem.getIndex(timeItem2);
        }

        @Override
        protected void drawView(TimeLineCalculator timeLineCalculator) {
            if (index1 == null || index2 == null) {
                if (index1 != null)
                    view.drawContent(TimelineGraphItemView.DrawLine.first);
                if (index2 != null)
                    view.drawContent(TimelineGraphItemView.DrawLine.second);
            } else {
                view.drawContent(TimelineGraphItemView.DrawLine.both);
            }

            view.addContentAsDelay();
        }

        @Override
        protected void updateView(TimeLineCalculator timeLineCalculator) {
            boolean isActive;
            boolean isActiveFirst;
            boolean isActiveSecond;

            isActiveFirst = timeLineCalculator.isTimeItemActive(index1);
            isActiveSecond = timeLineCalculator.isTimeItemActive(index2);
            isActive = isActiveFirst || isActiveSecond;

            // If both items were active, the second item's delay would overwrite the first, since
            // it is set last.
            if (isActive) {
                if (isActiveFirst)
                    view.setDurationAsText(timeLineCalculator.getDelayAtIndex(index1));
                if (isActiveSecond)
                    view.setDurationAsText(timeLineCalculator.getDelayAtIndex(index2));
            } else {
                // When idle, the column shows the combined duration of both items, e.g. delays 5
                // and 2 are shown as 7.
                view.setDurationAsText(timeLineCalculator.getDelayAtIndex(index1) + timeLineCalculator.getDelayAtIndex(index2));
            }

            view.updateActiveTextColor(isActive);
            view.updateFirstLineState(isActiveFirst ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
            view.updateSecondLineState(isActiveSecond ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
        }
    }

    /**
     * Represents the collapsed photos of a long run; subtractCountPhotos is the number of photos
     * drawn individually outside it.
     */
    private static class PluralShutterElement extends TimeElement {
        private final int indexFrom;
        private final int indexTo;
        private final int subtractCountPhotos;

        private PluralShutterElement(int indexFrom, int indexTo, int subtractCountPhotos) {
            this.indexFrom = indexFrom;
            this.indexTo = indexTo;
            this.subtractCountPhotos = subtractCountPhotos;
        }

        @Override
        protected void drawView(TimeLineCalculator timeLineCalculator) {
            view.drawIcon();
            view.drawContent(TimelineGraphItemView.DrawLine.first);
            view.addContentAsShutter();
        }

        @Override
        protected void updateView(TimeLineCalculator timeLineCalculator) {
            long number;
            boolean isActive = timeLineCalculator.isTimeItemActive(indexFrom, indexTo, DelayType.Shutter);
            if (isActive) {
                number = timeLineCalculator.getDelayAtActiveIndex();
                view.setDurationAsText(number);
                view.toggleIcon(number);
            } else {
                // Before the run reaches this range, the count is all photos minus the four shown
                // individually, e.g. 10 gives 6. Once the active index is at or past indexFrom,
                // the remaining count minus the two trailing photos is shown instead, e.g. 5
                // remaining gives 3.
                number = timeLineCalculator.getCountPhotos() - subtractCountPhotos;
                if (timeLineCalculator.hasActiveItem() && timeLineCalculator.getActiveTimeItemIndex() >= indexFrom)
                    number = timeLineCalculator.getCountPhotosRemaining() - subtractCountPhotos / 2;
                // The text is clamped at zero, but the unclamped number still drives the icon and
                // the line, so a non-positive number hides the line.
                view.setCountAsText((int) Math.max(number, 0));
                view.toggleIcon(number);
            }

            view.updateActiveTextColor(isActive);
            if (number > 0) {
                view.updateFirstLineState(isActive ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
            } else {
                view.updateFirstLineState(TimelineGraphItemView.LineState.hide);
            }
        }
    }

    /**
     * Draws one shutter release; its number is the shutter delay, and a zero delay switches to the
     * other camera icon and hides the line.
     */
    private static class SingleShutterElement extends TimeElement {
        private final int index;

        SingleShutterElement(TimeItem timeItem) {
            this.index = timeItem.index;
        }

        @Override
        protected void drawView(TimeLineCalculator timeLineCalculator) {
            view.drawIcon();
            view.drawContent(TimelineGraphItemView.DrawLine.first);
            view.addContentAsShutter();
        }

        @Override
        protected void updateView(TimeLineCalculator timeLineCalculator) {
            long number = timeLineCalculator.getDelayAtIndex(index);
            view.setDurationAsText(number);
            view.toggleIcon(number);

            boolean isActive = timeLineCalculator.isTimeItemActive(index);
            view.updateActiveTextColor(isActive);
            if (number > 0) {
                view.updateFirstLineState(isActive ? TimelineGraphItemView.LineState.active : TimelineGraphItemView.LineState.noActive);
            } else {
                view.updateFirstLineState(TimelineGraphItemView.LineState.hide);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // UI
    //----------------------------------------------------------------------------------------------
    private static final class TimelineGraphItemView extends RelativeLayout {
        /**
         * hide removes the line from the layout; noActive and active keep it visible in the
         * default or the active colour.
         */
        public enum LineState {
            hide, noActive, active
        }

        /**
         * Selects which of the two stacked lines drawLines creates; both adds spacing between
         * them.
         */
        public enum DrawLine {
            first, second, both
        }

        /**
         * Entry count - 1 holds count bars, e.g. count 3 maps to index 2, "| | |"; counts of eight
         * or more use a fixed abbreviated string instead.
         */
        private final static String[] bottomTextCount = new String[]{"|", "| |", "| | |", "| | | |", "| | | | |", "| | | | | |", "| | | | | | |"};
        private TextView topText;
        private TextView bottomText;
        private TextView icon;
        private GraphSize sizeOf;

        /**
         * The MIN_VALUE and null starting values mark that nothing has been shown yet, so the
         * first real value differs and gets written; later calls skip unchanged values.
         */
        private int previousColor = Integer.MIN_VALUE;
        private long duration = Long.MIN_VALUE;
        private Integer count = Integer.MIN_VALUE;
        private String nonZeroIcon;
        private String zeroIcon;
        private String previousIcon = null;
        private int iconColor;

        private View firstLine = null;
        private View secondLine = null;
        private LineState firstLineState;
        private LineState secondLineState;
        private LinearLayout content;

        public TimelineGraphItemView(Context context, GraphSize sizeOf) {
            this(context);
            this.sizeOf = sizeOf;
        }

        public TimelineGraphItemView(Context context) {
            super(context);
        }

        protected void setTextColor(int color) {
            if (previousColor != color) {
                previousColor = color;
                TextViews.setTextColor(topText, color);
                TextViews.setTextColor(bottomText, color);
            }
        }

        private void setDefaultTextColor() {
            setTextColor(Colors.get(R.color.timeline_graph_text_default));
            setIconColor(Colors.get(R.color.timeline_graph_default));
        }

        private void setActiveTextColor() {
            setTextColor(getActiveTextColor());
            setIconColor(getActiveColor());
        }

        private int getActiveTextColor() {
            return Colors.getTwining(R.color.timeline_graph_text_active, R.color.timeline_graph_text_activeGold);
        }

        private int getActiveColor() {
            return Colors.getTwining(R.color.timeline_graph_active, R.color.timeline_graph_activeGold);
        }

        //------------------------------------------------------------------------------------------
        // Updating State

        private void updateActiveTextColor(boolean isActive) {
            if (isActive) {
                setActiveTextColor();
            } else {
                setDefaultTextColor();
            }
        }

        /**
         * Clearing the cached count forces a later setCountAsText to redraw, even if its count
         * equals the one shown before this duration.
         */
        private void setDurationAsText(long duration) {
            count = Integer.MIN_VALUE;
            if (this.duration != duration) {
                this.duration = duration;
                String time = F.getTimeString(duration);
                String[] texts = new String[]{"", ""};
                // The formatted time is split on a space into top and bottom text, so a non-empty
                // string must yield at least two parts; an empty string leaves both texts blank.
                if (time.length() > 0)
                    texts = time.split(" ");

                TextViews.setText(topText, texts[0]);
                TextViews.setText(bottomText, texts[1]);
            }
        }

        /**
         * A null-safe comparison, needed because the cached and the new counts may be null.
         */
        private static boolean equals(Object o1, Object o2) {
            return o1 == o2 || (o1 != null && o1.equals(o2));
        }

        private void setCountAsText(Integer count) {
            // Resets the cached duration for the same reason setDurationAsText resets the count.
            duration = Long.MIN_VALUE;
            if (!equals(this.count, count)) {
                this.count = count;
                // null shows "..." for a range not yet reached, 0 shows nothing, and positive
                // counts show the number above a bar pattern.
                if (count == null) {
                    TextViews.setText(topText, "...");
                    TextViews.setText(bottomText, "");
                } else if (count == 0) {
                    TextViews.setText(topText, "");
                    TextViews.setText(bottomText, "");
                } else {
                    TextViews.setText(topText, Integer.toString(count));
                    TextViews.setText(bottomText, count >= 8 ? "| | ... | |" : bottomTextCount[count - 1]);
                }
            }
        }

        /**
         * Builds the column of top text, lines and bottom text and keeps it in content. It must
         * run before addContentAsDelay or addContentAsShutter and before any text setter, since
         * those write to topText and bottomText.
         */
        private void drawContent(DrawLine drawLine) {
            LinearLayout linearLayout = Layouts.lv();
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            topText = Views.create.textView(LP.lWrap(), sizeOf.textHeight(), Typefaces.Fonts.DEFAULT, 0xFF000000, null);
            topText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            linearLayout.addView(topText);
            drawLines(linearLayout, drawLine);
            // The negative top margin pulls the bottom text up toward the lines.
            bottomText = Views.create.textView(LP.setMarginT(LP.lWrap(), -sizeOf.textMargin()), sizeOf.textHeight(), Typefaces.Fonts.DEFAULT, 0xFF000000, null);
            bottomText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            linearLayout.addView(bottomText);

            this.content = linearLayout;
        }

        private void addContentAsDelay() {
            addView(content, LP.r(sizeOf.delayElementWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT));
        }

        private void addContentAsShutter() {
            addView(content, LP.rWrap(CENTER_IN_PARENT));
        }

        /**
         * Loads both camera icon strings and adds the icon view; toggleIcon and setIcon rely on
         * this having run, and only shutter elements call them.
         */
        private void drawIcon() {
            zeroIcon = F.getString(R.string.timeline_graph_camera);
            nonZeroIcon = F.getString(R.string.timeline_graph_camera_o);
            icon = Views.create.textView(LP.rWrap(CENTER_IN_PARENT), sizeOf.bigIconHeight(), Typefaces.Fonts.ICONS_TTF, 0xFF000000, " ");
            icon.setPadding(0, 0, 0, sizeOf.textMargin());
            addView(icon);
        }

        private void setIcon(String icon) {
            if (!icon.equals(previousIcon)) {
                previousIcon = icon;
                this.icon.setText(icon);
            }
        }

        /**
         * A positive number selects nonZeroIcon; zero or negative selects zeroIcon.
         */
        private void toggleIcon(long number) {
            setIcon(number > 0 ? nonZeroIcon : zeroIcon);
        }

        public void setIconColor(int color) {
            if (iconColor != color) {
                iconColor = color;
                TextViews.setTextColor(icon, iconColor);
            }
        }

        /**
         * Lines fill the column width at lineHeight. With both, each line gets a margin of twice
         * the line height, which leaves four line heights between them.
         */
        private void drawLines(LinearLayout linearLayout, DrawLine drawLine) {
            if (drawLine == DrawLine.first || drawLine == DrawLine.both) {
                firstLine = new View(getContext());
                LinearLayout.LayoutParams firstLineLp = LP.l(ViewGroup.LayoutParams.MATCH_PARENT, sizeOf.lineHeight());
                firstLine.setLayoutParams(firstLineLp);
            }
            if (drawLine == DrawLine.second || drawLine == DrawLine.both) {
                secondLine = new View(getContext());
                LinearLayout.LayoutParams secondLineLp = LP.l(ViewGroup.LayoutParams.MATCH_PARENT, sizeOf.lineHeight());
                secondLine.setLayoutParams(secondLineLp);
            }

            if (drawLine == DrawLine.both) {
                LP.setMarginB((ViewGroup.MarginLayoutParams) firstLine.getLayoutParams(), sizeOf.lineHeight() * 2);
                LP.setMarginT((ViewGroup.MarginLayoutParams) secondLine.getLayoutParams(), sizeOf.lineHeight() * 2);
            }

            Views.addView(linearLayout, firstLine);
            Views.addView(linearLayout, secondLine);
        }

        /**
         * Cached like the text, so a repeated state does not rebuild the background drawable.
         */
        private void updateFirstLineState(LineState lineState) {
            if (firstLineState != lineState) {
                firstLineState = lineState;
                updateLineState(lineState, firstLine);
            }
        }

        private void updateSecondLineState(LineState lineState) {
            if (secondLineState != lineState) {
                secondLineState = lineState;
                updateLineState(lineState, secondLine);
            }
        }

        /**
         * A line that drawLines never created is ignored, so elements can set both states
         * regardless of which lines exist.
         */
        private void updateLineState(LineState lineState, View line) {
            if (line != null) {
                switch (lineState) {
                    case hide:
                        Views.modify.setBackground(line, Drawables.create.shape(Colors.get(R.color.timeline_graph_default)));
                        line.setVisibility(GONE);
                        break;
                    case noActive:
                        Views.modify.setBackground(line, Drawables.create.shape(Colors.get(R.color.timeline_graph_default)));
                        line.setVisibility(VISIBLE);
                        break;
                    case active:
                        Views.modify.setBackground(line, Drawables.create.shape(getActiveColor()));
                        line.setVisibility(VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Every graph dimension is derived from the one total height through percentOfThis, so the
     * whole graph scales together; lineHeight has a floor of 1 so the lines never vanish on a
     * small graph.
     */
    private static class GraphSize extends AValue {
        public GraphSize(float value) {
            super(value);
        }

        float delayElementWidth() {
            return percentOfThis(0.640f);
        }

        float lineHeight() {
            return Math.max(percentOfThis(0.008f), 1);
        }

        float textHeight() {
            return percentOfThis(0.208f);
        }

        int textMargin() {
            return percentOfThisInt(0.056f);
        }

        float bigIconHeight() {
            return percentOfThis(0.8f);
        }
    }
}
