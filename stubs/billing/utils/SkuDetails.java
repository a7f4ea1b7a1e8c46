// Stand-in for the billing helper's product details (billing.utils.SkuDetails), because the
// billing service it talks to can't be had here. Written from its callers only.
package billing.utils;

/**
 * The store's details of one product.
 */
public class SkuDetails {
    private final String sku;
    private final String title;
    private final String description;

    public SkuDetails(String sku, String title, String description) {
        this.sku = sku;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
