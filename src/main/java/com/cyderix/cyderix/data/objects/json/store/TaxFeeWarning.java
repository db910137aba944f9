package com.cyderix.cyderix.data.objects.json.store;

/**
 * Text block holding only cdata.
 */
public final class TaxFeeWarning extends StringDataClass {
}
