package com.miredor.mathtsumex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One box of the game board. A question box shows one character of its equation (row 0 and up);
 * a blank one starts empty and must be filled with its answer. An option box (row -1) holds a
 * hidden character until it is placed, and is hidden while it is empty.
 */
public class CellView extends TextView {

    public static final int OPTION_ROW = -1;

    private String mCharacter;
    private final String mAnswer;
    private final boolean mBlank;
    private final int mRow;

    public CellView(Context context, String character, String answer, boolean blank, int row) {
        super(context);
        mAnswer = answer;
        mBlank = blank;
        mRow = row;
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setCharacter(character);
    }

    /**
     * Sizes the box and places it by its margins inside a RelativeLayout.
     */
    public void setBox(float width, float height, float left, float top) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        params.setMargins((int) left, (int) top, 0, 0);
        setLayoutParams(params);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.6f);
    }

    public String getCharacter() {
        return mCharacter;
    }

    public void setCharacter(String character) {
        mCharacter = character;
        refresh();
    }

    public String getAnswer() {
        return mAnswer;
    }

    public boolean isBlank() {
        return mBlank;
    }

    public int getRow() {
        return mRow;
    }

    public boolean isEmpty() {
        return mCharacter.isEmpty();
    }

    public void setChosen(boolean chosen) {
        setSelected(chosen);
        refresh();
    }

    /**
     * Options are blue, given characters grey; a blank box is white while empty, yellow when
     * filled and orange while selected. Every box has a dark border.
     */
    private void refresh() {
        setText(mCharacter);
        GradientDrawable background = new GradientDrawable();
        background.setStroke(2, Color.DKGRAY);
        if (mRow == OPTION_ROW) {
            setVisibility(isEmpty() ? View.INVISIBLE : View.VISIBLE);
            background.setColor(Color.rgb(144, 202, 249));
        } else if (!mBlank) {
            background.setColor(Color.rgb(224, 224, 224));
        } else if (isSelected()) {
            background.setColor(Color.rgb(255, 183, 77));
        } else {
            background.setColor(isEmpty() ? Color.WHITE : Color.rgb(255, 245, 157));
        }
        setBackground(background);
    }
}
