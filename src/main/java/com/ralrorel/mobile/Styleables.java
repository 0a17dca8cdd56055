package com.ralrorel.mobile;

import com.ralrorel.acronistrueimage.R;

// The attribute sets that views read from the theme with obtainStyledAttributes (what R.styleable arrays hold);
// each array is in ascending id order, as obtainStyledAttributes needs, and indexed as its readers do.
public final class Styleables {
    // 0: background colour, 1: text colour, 2: text size of the letter avatars in lists and details
    public static final int[] TextedAvatar = {R.attr.textedAvatar0BackgroundColor, R.attr.textedAvatar1TextColor, R.attr.textedAvatar2TextSize};
    // 0: background, 1: text, 2: pressed background, 3: pressed text colour of links in texts
    public static final int[] ThemedLink = {R.attr.themedLink0BackgroundColor, R.attr.themedLink1TextColor,
            R.attr.themedLink2PressedBackgroundColor, R.attr.themedLink3PressedTextColor};

    private Styleables() {
    }
}
