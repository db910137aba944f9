package com.cyderix.cyderix;

/**
 * Ids of the bindable variables and properties, as the bindings pass them to setVariable and
 * notifyPropertyChanged.
 */
public class BR {
    public static final int _all = 0;

    public static final int adapter = 1;

    public static final int mainActivity = 2;

    public static final int action = 3;

    public static final int eventItem = 4;

    public static final int listener = 5;

    public static final int purchaseData = 20;

    public static final int item = 25;

    public static final int cardViewModel = 28;

    public static final int interestsModel = 29;

    public static final int actionsModel = 30;

    public static final int viewModel = 31;

    public static final int secondaryViewModel = 34;

    public static final int value = 35;
}
