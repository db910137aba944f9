package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;

/**
 * A condition of an offer event: the stored attribute named by expression is compared with target
 * by operator. A met condition adds its weighting to the event's value; an unmet one gives -1 when
 * required (the event may not be shown) and 0 otherwise.
 */
public class Condition2 implements Serializable {
    public static final int OPERATOR_EQUALS = 0;
    public static final int OPERATOR_NOT_EQUALS = 1;
    public static final int OPERATOR_LESS = 2;
    public static final int OPERATOR_GREATER = 3;
    public static final int OPERATOR_CONTAINS = 4;

    String expression;
    private int type;
    private int operator;
    private String target;
    private int weighting;
    private boolean required;

    public Condition2(String expression, int type, int operator, String target, int weighting, boolean required) {
        this.expression = expression;
        this.type = type;
        this.operator = operator;
        this.target = target;
        this.weighting = weighting;
        this.required = required;
    }

    int evaluate(Context context, String expression) {
        String value = AttributeStore.getInstance(context.getApplicationContext()).getAttributeValue(expression);
        if (isMet(value)) {
            return weighting;
        }
        return required ? -1 : 0;
    }

    private boolean isMet(String value) {
        if (value == null) {
            return operator == OPERATOR_NOT_EQUALS;
        }
        switch (operator) {
            case OPERATOR_EQUALS: return value.equals(target);
            case OPERATOR_NOT_EQUALS: return !value.equals(target);
            case OPERATOR_LESS: return compare(value) < 0;
            case OPERATOR_GREATER: return compare(value) > 0;
            case OPERATOR_CONTAINS: return value.contains(target);
        }
        return false;
    }

    private int compare(String value) {
        try {
            return Double.compare(Double.parseDouble(value), Double.parseDouble(target));
        } catch (NumberFormatException e) {
            return value.compareTo(target);
        }
    }
}
