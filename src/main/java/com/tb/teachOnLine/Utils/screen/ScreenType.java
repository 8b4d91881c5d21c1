package com.tb.teachOnLine.Utils.screen;

/**
 * Picks the adaptation in BaseActivity.setContentView: 0 V_F, 1 H, 2 V, 4 S_F, 6 S (tablet
 * SForPad), 7 H (tablet HPad); 3 and 5 get none.
 */
public enum ScreenType {
    FULL_VERTICAL(0), FULL_HORIZONTAL(1), FULL_VERTICAL_BAR(2), FULL_HORIZONTAL_BAR(3),
    FULL_VERTICAL_S(4), FULL_HORIZONTAL_S(5), FULL_VERTICAL_BAR_S(6), FULL_HORIZONTAL_BAR_S(7);

    private final int mValue;

    ScreenType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
