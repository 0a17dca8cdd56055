/*
 * Builds five ordinal-indexed tables over MessageDialog.ButtonAction, one per switch site, and
 * each table turns an action into a small case number. They are filled once, at class
 * initialization, in declaration order. An action a table does not list keeps 0 and so falls to
 * that switch's default branch. The tables differ only in which actions each switch handles.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.ui2.dialogs.common.MessageDialog;

/**
 * Ordinal lookup tables used by switch statements over dialog button actions.
 */
public final class ButtonActionSwitchMap {
    /**
     * The first table handles only BUTTON_POSITIVE, as case 1; every other action reads 0.
     */
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction = new int[MessageDialog.ButtonAction.values().length];
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$;
    public static final int[] $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$$;

    static {
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction[MessageDialog.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        // Covers positive, negative and cancel: for example ON_CANCEL reads 3 while ON_DISMISS
        // reads 0.
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$ = new int[MessageDialog.ButtonAction.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$[MessageDialog.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$[MessageDialog.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$[MessageDialog.ButtonAction.ON_CANCEL.ordinal()] = 3;
        // This table and the next have identical contents, positive as 1 and ON_DISMISS as 2, yet
        // stay separate arrays.
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$ = new int[MessageDialog.ButtonAction.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$[MessageDialog.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$[MessageDialog.ButtonAction.ON_DISMISS.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$ = new int[MessageDialog.ButtonAction.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$[MessageDialog.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$[MessageDialog.ButtonAction.ON_DISMISS.ordinal()] = 2;
        // Positive and negative only, so ON_CANCEL and ON_DISMISS both fall to the default here.
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$$ = new int[MessageDialog.ButtonAction.values().length];
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$$[MessageDialog.ButtonAction.BUTTON_POSITIVE.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$ui2$dialogs$common$MessageDialog$ButtonAction$$$$[MessageDialog.ButtonAction.BUTTON_NEGATIVE.ordinal()] = 2;
    }
}
