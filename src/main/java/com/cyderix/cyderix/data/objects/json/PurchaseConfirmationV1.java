/*
 * Exposes a purchase confirmation's money lines, terms, opt-in texts, page labels and item list.
 * Private helpers each return one sub-object, namely "purchase_total" and its amount entries,
 * "display_info" with its "terms" and "opt_in", and the "item_info" array, and the public getters
 * read single fields from them. Each money entry gives a display string from the CDATA of "value"
 * and a Float from the nested value.value, with some entries also offering a title. Only the item
 * list is built once through a Kotlin lazy delegate and then cached.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * This class maps a purchase confirmation JSON object and
 * provides convenience methods so other classes can easily consume
 * the data in the JSON.
 */
public final class PurchaseConfirmationV1 extends JSONBackedObject {

    public PurchaseConfirmationV1(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Root of every amount entry; the six helpers below each pick one named child of it.
     */
    private JsonObject getPurchaseTotal() {
        return this.jsonObject.getJSONObject("purchase_total");
    }
    private JsonObject getPurchaseGrossAmount() {
        return this.getPurchaseTotal().getJSONObject("gross_amt");
    }
    private JsonObject getPurchaseNonDiscounted() {
        return this.getPurchaseTotal().getJSONObject("non_discounted");
    }
    private JsonObject getPurchaseGrossSaving() {
        return this.getPurchaseTotal().getJSONObject("gross_saving");
    }
    private JsonObject getPurchaseDiscountAmount() {
        return this.getPurchaseTotal().getJSONObject("discount_amt");
    }
    private JsonObject getPurchaseFeeAmount() {
        return this.getPurchaseTotal().getJSONObject("fee_amt");
    }
    private JsonObject getPurchaseTaxAmount() {
        return this.getPurchaseTotal().getJSONObject("tax_amt");
    }
    
    /**
     * Parent of the terms and opt-in objects as well as the page title and button text.
     */
    private JsonObject getDisplayInfo() {
        return this.jsonObject.getJSONObject("display_info");
    }
    private JsonObject getDisplayInfoTerms() {
        return this.getDisplayInfo().getJSONObject("terms");
    }
    private JsonObject getDisplayInfoOptIn() {
        return this.getDisplayInfo().getJSONObject("opt_in");
    }

    private JsonArray getItemInfoSet() {
        return this.jsonObject.getJSONArray("item_info");
    }

    // Purchase Total Convenience Methods

    public String getPurchaseTotalGrossTitle() {
        // Titles and display text come through getCData, while numbers come from getFloat on the
        // nested "value" object, so one "value" key carries both forms.
        return this.getPurchaseGrossAmount().getCData("title");
    }

    public Float getPurchaseTotalGrossValue() {
        // For example, a gross amount whose value object holds 9.99 yields 9.99f here and its text
        // form from getPurchaseTotalGross.
        return this.getPurchaseGrossAmount().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalGross() {
        return this.getPurchaseGrossAmount().getCData("value");
    }

    /**
     * The non-discounted and gross-saving entries offer only the number and the text, with no
     * title getter.
     */
    public Float getPurchaseTotalNonDiscountedValue() {
        return this.getPurchaseNonDiscounted().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalNonDiscounted() {
        return this.getPurchaseNonDiscounted().getCData("value");
    }

    public Float getPurchaseTotalGrossSavingValue() {
        return this.getPurchaseGrossSaving().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalGrossSaving() {
        return this.getPurchaseGrossSaving().getCData("value");
    }

    /**
     * Discount, fee and tax each follow the gross amount's pattern of title, Float and text.
     */
    public String getPurchaseTotalDiscountAmountTitle() {
        return this.getPurchaseDiscountAmount().getCData("title");
    }

    public Float getPurchaseTotalDiscountAmountValue() {
        return this.getPurchaseDiscountAmount().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalDiscountAmount() {
        return this.getPurchaseDiscountAmount().getCData("value");
    }

    public String getPurchaseTotalFeeTitle() {
        return this.getPurchaseFeeAmount().getCData("title");
    }

    public Float getPurchaseTotalFeeValue() {
        return this.getPurchaseFeeAmount().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalFee() {
        return this.getPurchaseFeeAmount().getCData("value");
    }

    public String getPurchaseTotalTaxTitle() {
        return this.getPurchaseTaxAmount().getCData("title");
    }

    public Float getPurchaseTotalTaxValue() {
        return this.getPurchaseTaxAmount().getJSONObject("value").getFloat("value");
    }

    public String getPurchaseTotalTax() {
        return this.getPurchaseTaxAmount().getCData("value");
    }

    // Terms Convenience Methods

    public String getTermsTitle() {
        // Each terms getter returns the CDATA of one key of display_info.terms, ranging from the
        // short and partial forms to the full value and its description.
        return this.getDisplayInfoTerms().getCData("title");
    }

    public String getTermsHeader() {
        return this.getDisplayInfoTerms().getCData("header");
    }
    
    public String getTermsShort() {
        return this.getDisplayInfoTerms().getCData("short_value");
    }
    
    public String getTermsPartial() {
        return this.getDisplayInfoTerms().getCData("partial_value");
    }
    
    public String getTerms() {
        return this.getDisplayInfoTerms().getCData("value");
    }
    
    public String getTermsDescription() {
        return this.getDisplayInfoTerms().getCData("description");
    }

    // Opt In Convenience Methods

    public String getOptInMessage() {
        return this.getDisplayInfoOptIn().getCData("message");
    }

    public String getOptInErrorMessage() {
        return this.getDisplayInfoOptIn().getCData("error_message");
    }

    // Display Info Convenience Methods

    public String getPageTitle() {
        return this.getDisplayInfo().getCData("page_title");
    }

    public String getConfirmButtonText() {
        return this.getDisplayInfo().getCData("button");
    }

    public Boolean getHasOptIn() {
        // True only when display_info has an "opt_in" key; the opt-in message getters read that
        // object directly.
        return this.getDisplayInfo().has("opt_in");
    }

    // Item Info List Convenience

    // Lazily built list of item infos; null when the JSON has no "item_info"
    private final Lazy itemInfoListDelegate = LazyKt.lazy(new Function0<List<? extends PurchaseConfirmationItemInfo>>() {
        @Override
        public List<PurchaseConfirmationItemInfo> invoke() {
            // An absent "item_info" gives null rather than an empty list, and because this runs
            // inside the lazy block that null is cached as the result.
            if (!PurchaseConfirmationV1.this.jsonObject.has("item_info")) {
                return null;
            }

            JsonArray itemInfoSet = PurchaseConfirmationV1.this.getItemInfoSet();

            Iterable<JsonObject> iterable = (Iterable) itemInfoSet;

            // collectionSizeOrDefault presizes from the array's size when it is a Collection and
            // falls back to 10 otherwise.
            Collection<PurchaseConfirmationItemInfo> destination = new ArrayList<PurchaseConfirmationItemInfo>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (JsonObject it : iterable) {
                // Each array element becomes one PurchaseConfirmationItemInfo, kept in array
                // order.
                destination.add(new PurchaseConfirmationItemInfo(it));
            }
            return (List) destination;
        }
    });
    /**
     * Kotlin property metadata naming itemInfoList and its getter signature, indexed by
     * getItemInfoList.
     */
    static final KProperty[] delegatedProperties = new KProperty[] {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PurchaseConfirmationV1.class),
                    "itemInfoList",
                    "getItemInfoList()Ljava/util/List;"))
    };

    public final List<PurchaseConfirmationItemInfo> getItemInfoList() {
        Lazy delegate = this.itemInfoListDelegate;
        KProperty property = delegatedProperties[0];
        // The first call runs the lazy block and later calls return the same list; Kotlin's
        // default lazy mode synchronizes that first run.
        return (List<PurchaseConfirmationItemInfo>) delegate.getValue();
    }
}
