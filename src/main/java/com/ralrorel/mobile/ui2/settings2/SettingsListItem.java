package com.ralrorel.mobile.ui2.settings2;

// One row of the settings list: what SettingsPresenter sets and SettingsAdapter shows. A checkable row shows a
// switch (its on state is the checked state); an editable row switches between its text and an edit field.
public final class SettingsListItem {
    private final SettingsItem settingsItem;
    private boolean checkable;
    private boolean checked;
    private boolean editable;
    private boolean dividerVisible;
    private boolean highlighted;
    private boolean countVisible;
    private int count;
    private int titleRes;
    private int subtitleRes;
    private String subtitle;
    private int iconRes;
    private int endIconRes;
    private String editedText;
    private String destinationId;
    private String destinationName;

    public SettingsListItem(SettingsItem settingsItem) {
        this.settingsItem = settingsItem;
    }

    public SettingsItem getSettingsItem() {
        return settingsItem;
    }

    public SettingsItem getItem() {
        return getSettingsItem();
    }

    public SettingsItem getType() {
        return settingsItem;
    }

    public String getName() {
        return settingsItem.name();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean getHasSwitch() {
        return checkable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSwitchOn(boolean on) {
        this.checked = on;
    }

    public boolean isSwitchOn() {
        return checked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
    }

    public boolean isVisible() {
        return dividerVisible;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isAttention() {
        return highlighted;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCounter() {
        return count;
    }

    public void setCountVisible(boolean visible) {
        this.countVisible = visible;
    }

    public boolean getHasCounter() {
        return countVisible;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setSubtitleRes(int subtitleRes) {
        this.subtitleRes = subtitleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconId() {
        return iconRes;
    }

    public void setEndIconRes(int endIconRes) {
        this.endIconRes = endIconRes;
    }

    public int getEndIconRes() {
        return endIconRes;
    }

    public void setEditedText(String text) {
        this.editedText = this.subtitle = text; // the typed text is the row's text (SettingsAdapter shows the subtitle)
    }

    public String getEditedText() {
        return editedText;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    @Override
    public String toString() {
        return "SettingsListItem{" + settingsItem + ", checked=" + checked + '}';
    }

    // The backup details' names: an editable row is being edited while it is checked, its text is the edited text,
    // the arrow is its end icon, a destructive row is highlighted.
    public boolean isEditing() {
        return checked;
    }

    public void setEditing(boolean editing) {
        this.checked = editing;
    }

    public String getText() {
        return editedText;
    }

    public void setText(String text) {
        this.editedText = this.subtitle = text;
    }

    public void setIcon(int iconRes) {
        this.endIconRes = iconRes;
    }

    public void setHasArrow(boolean hasArrow) {
        if (!hasArrow) {
            this.endIconRes = 0;
        }
    }

    public void setDestructive(boolean destructive) {
        this.highlighted = destructive;
    }
}
