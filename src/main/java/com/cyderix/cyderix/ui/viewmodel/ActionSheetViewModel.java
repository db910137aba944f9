package com.cyderix.cyderix.ui.viewmodel;

/**
 * Texts of an action sheet: a title, a subtitle and the label of its button. The image resource
 * its callers pass (-1 for none) is not kept: nothing shows it.
 */
public class ActionSheetViewModel {

    private final String titleText;
    private final String subtitleText;
    private final String buttonText;

    public ActionSheetViewModel(String titleText, String subtitleText, String buttonText, int imageResId) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonText = buttonText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getButtonText() {
        return buttonText;
    }
}
