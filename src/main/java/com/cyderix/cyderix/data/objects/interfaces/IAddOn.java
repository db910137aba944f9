/*
 * Read-only view of an add-on offer: id and type, billing term as an interval plus a length, total
 * cost and terms as text, country, and payment type.
 */
package com.cyderix.cyderix.data.objects.interfaces;

import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.BillingInterval;
import com.cyderix.cyderix.data.enums.user.Country;

public interface IAddOn {

    public Integer getId();
    public AddOnType getAddOnType();
    public BillingInterval getTermType();
    public Integer getTermLength();
    public String getCostTotal();
    public String getTerms();
    public Country getCountry();
    public PaymentType getPaymentType();
}
