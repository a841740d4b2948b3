/*
 * Turns a CellView into plain fields that Java serialization can write, and builds an equal
 * CellView back from them. The constructor reads the box's character, answer, blank flag, row, and
 * its RelativeLayout size and margins. castToCellView passes these back through the CellView
 * constructor and setBox.
 */
package com.miredor.mathtsumex;

import android.content.Context;
import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * The Serializable copy of a CellView that GameFragmentSerializable keeps: its characters, blank
 * flag and row, with the box's position and size.
 */
public class CellViewSerializable implements Serializable {

    private final static long serialVersionUID = 0;

    private String mCharacter;
    private String mAnswer;
    private boolean mBlank;
    private int mRow;
    private float mWidth;
    private float mHeight;
    private float mLeft;
    private float mTop;

    public CellViewSerializable(CellView cellView) {
        mCharacter = cellView.getCharacter();
        mAnswer = cellView.getAnswer();
        mBlank = cellView.isBlank();
        mRow = cellView.getRow();
        // The cast expects RelativeLayout params, so setBox must already have run on this box.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cellView.getLayoutParams();
        mWidth = params.width;
        mHeight = params.height;
        mLeft = params.leftMargin;
        mTop = params.topMargin;
    }

    public CellView castToCellView(Context context) {
        // The constructor's setCharacter redraws the colours from the character. Selection is not
        // stored, so a rebuilt box always comes back unselected.
        CellView cellView = new CellView(context, mCharacter, mAnswer, mBlank, mRow);
        // Text size is not stored because setBox works it out again from the height. The size and
        // margins come back as the whole pixels the params held.
        cellView.setBox(mWidth, mHeight, mLeft, mTop);
        return cellView;
    }
}
