package com.cyderix.cyderix.ui.viewmodel;

/**
 * Texts of an action sheet: a title, a subtitle and the label of its button, plus the image
 * resource shown with them (-1 for none).
 */
public class ActionSheetViewModel {

    private final String titleText;
    private final String subtitleText;
    private final String buttonText;
    private final int imageResId;

    public ActionSheetViewModel(String titleText, String subtitleText, String buttonText, int imageResId) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonText = buttonText;
        this.imageResId = imageResId;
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

    public int getImageResId() {
        return imageResId;
    }
}
