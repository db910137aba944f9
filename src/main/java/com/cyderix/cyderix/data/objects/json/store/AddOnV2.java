package com.cyderix.cyderix.data.objects.json.store;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.BillingInterval;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.objects.interfaces.IAddOn;

/**
 * Gson model of one add-on offer; getters unwrap nested objects to their text.
 */
public class AddOnV2 implements IAddOn {

    @SerializedName("terms")
    @Expose
    private Terms terms;
    @SerializedName("term_length")
    @Expose
    private Integer termLength;
    @SerializedName("term_type")
    @Expose
    private Integer termType;
    @SerializedName("cost")
    @Expose
    private Cost cost;
    @SerializedName("unit_cost")
    @Expose
    private Cost unitCost;
    @SerializedName("gross_amt")
    @Expose
    private GrossAmount grossAmt;
    @SerializedName("fee_amt")
    @Expose
    private FeeAmount feeAmt;
    @SerializedName("base_amt")
    @Expose
    private BaseAmount baseAmt;
    @SerializedName("tax_amt")
    @Expose
    private TaxAmount taxAmt;
    @SerializedName("subtype")
    @Expose
    private Integer subtype;
    @SerializedName("payment_type")
    @Expose
    private String paymentType;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("country")
    @Expose
    private CountryObject country;
    @SerializedName("currency")
    @Expose
    private Currency currency;
    @SerializedName("sale_tos")
    @Expose
    private SaleTos saleTos;
    @SerializedName("autorenew_policy")
    @Expose
    private AutoRenewPolicy autoRenewPolicy;
    @SerializedName("is_auto_renew")
    @Expose
    private Boolean isAutoRenew;

    @Override
    public PaymentType getPaymentType() {
        // Converts the raw payment type string into the enum.
        return PaymentType.enumOf(this.paymentType);
    }

    @Override
    public AddOnType getAddOnType() {
        // Converts the numeric "subtype" into an add-on type.
        return AddOnType.enumOf(this.subtype);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public Country getCountry() {
        // Throws if "country" is absent, since the nested object is not null-checked.
        return Country.enumOf(this.country.getCdata());
    }

    @Override
    public String getTerms() {
        // Throws if "terms" is absent; toString goes through this too.
        return terms.getCdata();
    }

    @Override
    public Integer getTermLength() {
        return termLength;
    }

    @Override
    public BillingInterval getTermType() {
        // Converts the numeric term type into the enum.
        return BillingInterval.enumOf(this.termType);
    }

    public String getLocalizedCost() {
        // Throws if "cost" is absent.
        return cost.getLocalizedCost();
    }

    public String getLocalizedGrossCost() {
        // Uses the text form of the gross amount, not its number.
        return grossAmt.getCdata();
    }

    @Override
    public String getCostTotal() {
        // The cost total is the cost's display text, not the raw number.
        return cost.getCdata();
    }

    public Float getTaxAmount() {
        // Throws if "tax_amt" is absent; the value itself may be null.
        return taxAmt.getValue();
    }

    public String getLocalizedTaxAmount() {
        return taxAmt.getCdata();
    }

    public String getCurrencySymbol() {
        return currency.getSymbol();
    }

    @Override
    public String toString() {
        return getTerms();
    }

    public String getLocalizedUnitCost() {
        return unitCost.getLocalizedCost();
    }

    /**
     * The sale terms getters return an empty string, never null, when the section or its part is
     * missing.
     */
    public String getSalesTOSHeader() {
        String header = "";
        if (this.saleTos != null && this.saleTos.getHeader() != null) {
            header = this.saleTos.getHeader().getCdata();
        }
        return header;
    }

    public String getSalesTOSPartialValue() {
        String value = "";
        if (this.saleTos != null && this.saleTos.getPartialValue() != null) {
            value = this.saleTos.getPartialValue().getCdata();
        }
        return value;
    }

    public String getSalesTOSDescription() {
        String description = "";
        if (this.saleTos != null && this.saleTos.getDescription() != null) {
            description = this.saleTos.getDescription().getCdata();
        }
        return description;
    }

    /**
     * The auto-renew policy getters likewise fall back to an empty string.
     */
    public String getAutoRenewalPolicyHeader() {
        String header = "";
        if (this.autoRenewPolicy != null && this.autoRenewPolicy.getHeader() != null) {
            header = this.autoRenewPolicy.getHeader().getCdata();
        }
        return header;
    }

    public String getAutoRenewalPolicyPartialValue() {
        String value = "";
        if (this.autoRenewPolicy != null && this.autoRenewPolicy.getPartialValue() != null) {
            value = this.autoRenewPolicy.getPartialValue().getCdata();
        }
        return value;
    }

    public String getAutoRenewalPolicyValue() {
        String value = "";
        if (this.autoRenewPolicy != null && this.autoRenewPolicy.getValue() != null) {
            value = this.autoRenewPolicy.getValue().getCdata();
        }
        return value;
    }

    public boolean isAutoRenew() {
        // Identity check against the boxed constant: true only when Gson parsed true, false for
        // null.
        return this.isAutoRenew == Boolean.TRUE;
    }
}
